/*
 * Describes one row of the transaction log report as Gson reads it from the server's JSON, with
 * each field mapped to an exact, case-sensitive key. The display activity fills a list of these
 * from the response array, and the adapter reads the getters to fill one row view per object.
 * Every numeric field is boxed, so a key absent from a row leaves that field null rather than
 * zero.
 */
package com.evtavex.vertex.Reports.TransactionLogReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransLogBean {

    /**
     * Besides being displayed, the activity reads this value: a lone row with a value of zero or
     * less here is treated as an error code rather than data.
     */
    @Expose
    @SerializedName("ClientID")
    private Integer clientID;
    /**
     * The activity drops the first row of a list when this value is 0, so that row never reaches
     * the adapter.
     */
    @Expose
    @SerializedName("AccountID")
    private Integer accountID;
    /**
     * Kept as the raw text from the server; the adapter shows it unchanged and does not parse it.
     */
    @Expose
    @SerializedName("Time")
    private String time;
    @Expose
    @SerializedName("TicketOrder")
    private Integer ticketOrder;
    /**
     * A numeric code carried as text; the adapter parses it and maps 1, 2 and 3 to labels, showing
     * "0" for anything else.
     */
    @Expose
    @SerializedName("Trans")
    private String trans;
    /**
     * A numeric code carried as text; the adapter maps 1 to 5 to type labels, and code 2 also
     * pulls in ticketOrder2.
     */
    @Expose
    @SerializedName("TransType")
    private String transType;
    @Expose
    @SerializedName("TransSubType")
    private String transSubType;
    /**
     * Only displayed when transType is 2, prefixed with "L-", so code 2 with value 57 reads
     * "L-57".
     */
    @Expose
    @SerializedName("TicketOrder2")
    private Integer ticketOrder2;
    /**
     * The adapter maps -1 to Sell and 1 to Buy; 0 leaves the row's label untouched.
     */
    @Expose
    @SerializedName("BuySell")
    private Integer buySell;
    /**
     * The adapter passes this and the other Double amounts through a pattern with two decimal
     * places, so 1234.5 shows as "1,234.50".
     */
    @Expose
    @SerializedName("Amount")
    private Double amount;
    @Expose
    @SerializedName("SymbolID")
    private Integer symbolID;
    @Expose
    @SerializedName("PriceSL")
    private Double priceSL;
    @Expose
    @SerializedName("ClosePriceTP")
    private Double closePriceTP;
    @Expose
    @SerializedName("Commission")
    private Double commission;
    @Expose
    @SerializedName("Interest")
    private Double interest;
    @Expose
    @SerializedName("RefPrice")
    private Double refPrice;
    @Expose
    @SerializedName("WhoType")
    private String whoType;
    /**
     * The JSON key here is lowercase, unlike most keys, so the server's casing must match exactly
     * for Gson to fill it.
     */
    @Expose
    @SerializedName("who")
    private String who;
    @Expose
    @SerializedName("Method")
    private String method;
    @Expose
    @SerializedName("IP")
    private String iP;
    /**
     * Also has a lowercase key, and is stored as text, so the adapter shows it as sent rather than
     * through the number pattern used for the Double fields.
     */
    @Expose
    @SerializedName("profit")
    private String profit;
    @Expose
    @SerializedName("SymbolName")
    private String symbolName;
    /**
     * Unlike the other ticket fields this one is text, and the adapter does not display it.
     */
    @Expose
    @SerializedName("TicketOrder3")
    private String ticketOrder3;
    @Expose
    @SerializedName("Comment")
    private String comment;

    public Integer getClientID() {
        return clientID;
    }

    public void setClientID(Integer clientID) {
        this.clientID = clientID;
    }

    public Integer getAccountID() {
        return accountID;
    }

    public void setAccountID(Integer accountID) {
        this.accountID = accountID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getTicketOrder() {
        return ticketOrder;
    }

    public void setTicketOrder(Integer ticketOrder) {
        this.ticketOrder = ticketOrder;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransSubType() {
        return transSubType;
    }

    public void setTransSubType(String transSubType) {
        this.transSubType = transSubType;
    }

    public Integer getTicketOrder2() {
        return ticketOrder2;
    }

    public void setTicketOrder2(Integer ticketOrder2) {
        this.ticketOrder2 = ticketOrder2;
    }

    public Integer getBuySell() {
        return buySell;
    }

    public void setBuySell(Integer buySell) {
        this.buySell = buySell;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Integer getSymbolID() {
        return symbolID;
    }

    public void setSymbolID(Integer symbolID) {
        this.symbolID = symbolID;
    }

    public Double getPriceSL() {
        return priceSL;
    }

    public void setPriceSL(Double priceSL) {
        this.priceSL = priceSL;
    }

    public Double getClosePriceTP() {
        return closePriceTP;
    }

    public void setClosePriceTP(Double closePriceTP) {
        this.closePriceTP = closePriceTP;
    }

    public Double getCommission() {
        return commission;
    }

    public void setCommission(Double commission) {
        this.commission = commission;
    }

    public Double getInterest() {
        return interest;
    }

    public void setInterest(Double interest) {
        this.interest = interest;
    }

    public Double getRefPrice() {
        return refPrice;
    }

    public void setRefPrice(Double refPrice) {
        this.refPrice = refPrice;
    }

    public String getWhoType() {
        return whoType;
    }

    public void setWhoType(String whoType) {
        this.whoType = whoType;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getIP() {
        return iP;
    }

    public void setIP(String iP) {
        this.iP = iP;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    public String getTicketOrder3() {
        return ticketOrder3;
    }

    public void setTicketOrder3(String ticketOrder3) {
        this.ticketOrder3 = ticketOrder3;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
