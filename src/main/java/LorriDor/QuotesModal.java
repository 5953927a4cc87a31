/*
 * Builds quote rows from a JSON array of symbols: fromJson creates one object per element, and the
 * constructor keeps only the time part of the quote timestamp, turns bid, ask, low and high into
 * text, and sets both background colours to green.
 */
package LorriDor;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotesModal {
    public int id;
    public String lastQuoteTime, symbolName, bidWithSpread, askWithSpread, low, high, bidbgColor, askbgColor;

    public QuotesModal(JSONObject object) {
        try {
            lastQuoteTime = object.getString("LastQuoteTime");
            // Keeps what follows the first space, e.g. "day 12:30:05" becomes "12:30:05"; with no
            // space indexOf gives -1, so the whole string is kept.
            lastQuoteTime = lastQuoteTime.substring(lastQuoteTime.indexOf(" ") + 1);
            symbolName = object.getString("Name");
            bidWithSpread = convertToDecimalFormat(object.getDouble("BidWithSpread"));
            low = "Low: " + convertToDecimalFormat(object.getDouble("Low"));
            askWithSpread = convertToDecimalFormat(object.getDouble("AskWithSpread"));
            high = "High: " + convertToDecimalFormat(object.getDouble("High"));
            // A JSONException at any step stops the rest, leaving later fields null and id 0.
            id = object.getInt("ID");
            bidbgColor = "green";
            askbgColor = "green";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<QuotesModal> fromJson(JSONArray array) {
        ArrayList<QuotesModal> quotesList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject quoteJson;
            try {
                quoteJson = array.getJSONObject(i);
                quotesList.add(new QuotesModal(quoteJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return quotesList;
    }

    /**
     * Double.toString text via BigDecimal, e.g. 1.25 stays "1.25"; NaN or infinity throws and
     * falls back to the raw double text.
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
