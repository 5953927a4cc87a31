/*
 * Converts per-symbol position summaries from JSON into strings for display. fromJson builds one
 * object per array element, and the constructor reads lot sizes, open and close prices and profit
 * figures for normal and cov deals, converting each number to BigDecimal text. Ask and BidPrice
 * start as "0" and are not read from JSON, and both colour fields start as green.
 */
package LorriDor;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusModal {
    /**
     * Ask and BidPrice are initialised to the text "0" rather than null because the constructor
     * never fills them.
     */
    public String BuyAmount, NormalBuyOpen, CovBuyOpen, NormalBuyClose, CovBuyClose, NetAmount, Normal_Profit_Loss,
            Cov_Profit_Loss, NetProfit_Loss, SellAmounts, NormalSellOpen, CovSellOpen, NormalSellClose, CovSellClose,
            Ask=0+"", BidPrice=0+"", bidbgColor, askbgColor, CovDeal, NormalDeal, Symbol, SellPriceAverage, Floating_BuyAmount,
            NormalBuyPriceAverage, CovBuyPriceAverage;
    public int SymbolID;

    /**
     * Catches every Exception, so a missing key or a non-numeric value stops parsing there and
     * leaves the later fields null.
     */
    StatusModal(JSONObject object) {
        try {
            Symbol = object.getString("Symbol");
            SymbolID = object.getInt("SymbolID");
            NormalDeal = object.getString("NormalDeal");
            CovDeal = object.getString("CovDeal");
            // Keys such as NormalSelllot and NormalbuyClose are looked up by exact name, so their
            // spelling must match the JSON character for character.
            SellAmounts = convertToDecimalFormat(object.getDouble("NormalSelllot"));
            NormalSellOpen = convertToDecimalFormat(object.getDouble("NormalSellPrice"));
            CovSellOpen = convertToDecimalFormat(object.getDouble("CovSellPrice"));
            NormalSellClose = convertToDecimalFormat(object.getDouble("NormalSellClose"));
            CovSellClose = convertToDecimalFormat(object.getDouble("CovSellClose"));
            BuyAmount = convertToDecimalFormat(object.getDouble("NormalBuyLot"));
            NormalBuyOpen = convertToDecimalFormat(object.getDouble("NormalBuyPrice"));
            CovBuyOpen = convertToDecimalFormat(object.getDouble("CovBuyPrice"));
            NormalBuyClose = convertToDecimalFormat(object.getDouble("NormalbuyClose"));
            CovBuyClose = convertToDecimalFormat(object.getDouble("CovBuyClose"));
            NetAmount = convertToDecimalFormat(object.getDouble("TotalNetLots"));
            Normal_Profit_Loss = convertToDecimalFormat(object.getDouble("NormalprofitLoss"));
            Cov_Profit_Loss = convertToDecimalFormat(object.getDouble("CovProfitLoss"));
            NetProfit_Loss = convertToDecimalFormat(object.getDouble("NetProfit"));
            // Reads the same key as NormalSellOpen, so the two fields always hold the same text;
            // the same holds for the two buy averages below and their open-price fields.
            SellPriceAverage = convertToDecimalFormat(object.getDouble("NormalSellPrice"));
            // Reads TotalNormalBuyLot, unlike BuyAmount, which reads NormalBuyLot.
            Floating_BuyAmount = convertToDecimalFormat(object.getDouble("TotalNormalBuyLot"));
            NormalBuyPriceAverage = convertToDecimalFormat(object.getDouble("NormalBuyPrice"));
            CovBuyPriceAverage = convertToDecimalFormat(object.getDouble("CovBuyPrice"));
            bidbgColor = "green";
            askbgColor = "green";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<StatusModal> fromJson(JSONArray array) {
        ArrayList<StatusModal> statusModals = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject statusJson;
            try {
                statusJson = array.getJSONObject(i);
                statusModals.add(new StatusModal(statusJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusModals;
    }

    /**
     * E.g. 0.1 gives "0.1" rather than the long binary expansion that new BigDecimal(0.1) would
     * give; NaN or infinity throws and falls back to the plain double text.
     */
    private String convertToDecimalFormat(double value){
        try {
            BigDecimal bd = BigDecimal.valueOf(value);
            return bd.toString();
        }catch (Exception e){
            return "" + value;
        }

    }
}
