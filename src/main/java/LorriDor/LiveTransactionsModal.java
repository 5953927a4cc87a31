/*
 * Turns JSON records of account transactions into display-ready objects. fromJson walks an array
 * and builds one object per element, and the constructor copies each field, formats the numbers as
 * text and derives readable labels. Amount goes through a two-decimal formatter, prices through
 * BigDecimal text, and the type label is chosen from TransLogType and TransLogSubType by
 * getTransactionLogType. Any exception during parsing is printed and leaves the remaining fields
 * at their defaults, so callers can receive partly filled objects.
 */
package LorriDor;

import android.util.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTransactionsModal {
    public long TransID;
    public String TicketID, TicketID2, TicketID3, Amount, Price_SL, ClosePrice_TP, Profit, Who, Method, TransactionType, BuySell,
            Comment, Commission, DateTime, Interest, IP, SymbolName, AccountID;
    public int TransLogType, TransLogSubType;
    /**
     * Pattern 0.00 always prints two decimals and at least one integer digit, e.g. 5 becomes
     * "5.00" and 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");


    LiveTransactionsModal(JSONObject object) {
        // Fields are read in this order; the first missing or mistyped key throws, the catch
        // prints it, and every field after that point stays null or 0.
        try {
            AccountID =  object.getString("AccountID");
            TicketID =  object.getString("Ticket");
            TicketID2 =  object.getString("Ticket2");
            TicketID3 =  object.getString("Ticket3");
            Double d = object.getDouble("Amount");
            Amount = df.format(d);
            Log.e("amt",d+":::"+Amount);
            Price_SL = convertToDecimalFormat(object.getDouble("Price"));
            ClosePrice_TP = convertToDecimalFormat(object.getDouble("ClosePrice"));
            Who =  object.getString("WhoID");
            Method =  object.getString("Method");
            TransID =  object.getLong("TransID");
            TransLogType = object.getInt("TransLogType");
            // Replaces the value set earlier: for TransLogType 3 the price column is blank,
            // otherwise it is the same Price text again.
            Price_SL = (TransLogType==3)?"":convertToDecimalFormat(object.getDouble("Price"));
            TransLogSubType = object.getInt("TransLogSubType");
            // Must come after both TransLogType and TransLogSubType are read, since the label
            // depends on the pair.
            TransactionType = getTransactionLogType(TransLogType, TransLogSubType);
            int b = object.getInt("BuySell");
            // Only 1 maps to Buy; 0, -1 or any other value gives Sell.
            BuySell = (b == 1) ? "Buy" : "Sell";
            Commission =  object.getString("Commission");
            DateTime =  object.getString("DateTime");
            Interest =  object.getString("Interest");
            IP =  object.getString("IP");
            Profit =  object.getString("Profit");
            SymbolName =  object.getString("SymbolName");
            Comment =  object.getString("Comment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Elements that are not JSON objects are skipped with a printed trace; the result keeps the
     * order of the rest and is empty for an empty array.
     */
    public static ArrayList<LiveTransactionsModal> fromJson(JSONArray array) {
        ArrayList<LiveTransactionsModal> transactionModals = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject transactionJson;
            try {
                transactionJson = array.getJSONObject(i);
                transactionModals.add(new LiveTransactionsModal(transactionJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return transactionModals;
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 1.5 gives "1.5" and 2 gives "2.0"; NaN
     * or an infinite value makes it throw, and the fallback returns the plain double text such as
     * "NaN".
     */
    private String convertToDecimalFormat(double value){
        try {
            BigDecimal bd = BigDecimal.valueOf(value);
            return bd.toString();
        }catch (Exception e){
            return "" + value;
        }

    }

    /**
     * Types 1, 2 and 4 ignore the subtype. Type 3 picks a balance label from the subtype, with
     * anything other than 1, -1, 2 or 3 giving Credit Out. Any other type, 0 or 5 included, picks
     * an order label, e.g. (5, 2) gives Buy Stop and (5, 7) gives Sell Stop.
     */
    private String getTransactionLogType(int transLogType, int transLogSubType) {
        if (transLogType == 1) {
            return "New Position";
        } else if (transLogType == 2) {
            return "Close Position";
        } else if (transLogType == 3) {
            if (transLogSubType == 1) {
                return "Deposit";
            } else if (transLogSubType == -1) {
                return "Withdrawal";
            } else if (transLogSubType == 2) {
                return "Adjusment";
            } else if (transLogSubType == 3) {
                return "Credit In";
            } else {
                return "Credit Out";
            }
        }  else if (transLogType == 4) {
            return "TP/SL";
        } else {
            if (transLogSubType == 1) {
                return "Buy Limit";
            } else if (transLogSubType == -1) {
                return "Sell Limit";
            } else if (transLogSubType == 2) {
                return "Buy Stop";
            } else {
                return "Sell Stop";
            }
        }
    }
}
