/*
 * Holds one net open position row as Gson maps it from the report JSON, including the ClosePrice
 * and Profit/Loss strings the display activity adds before mapping. Wrapper-typed fields stay null
 * when a key is missing, while the primitive amount falls back to 0.
 */
package com.evtavex.vertex.Reports.NetOpenPosReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoprBean {
    @SerializedName("SymbolID")
    @Expose
    private Integer symbolID;
    @SerializedName("ClientID")
    @Expose
    private Integer clientID;
    @SerializedName("AccountId")
    @Expose
    private Integer accountId;
    /**
     * Holds "Buy", "Sell" or "0" as set by the display activity before mapping.
     */
    @SerializedName("BuySell")
    @Expose
    private String buySell;
    @SerializedName("Amount")
    @Expose
    private double amount;

    @SerializedName("AvgPrice")
    @Expose
    private Double avgPrice;

    @SerializedName("SymbolName")
    @Expose
    private String symbolName;


    /**
     * The key contains a slash, matching the name the activity writes; the value is formatted
     * text, not a number.
     */
    @SerializedName("Profit/Loss")
    @Expose
    String profitLoss;

     @SerializedName("ClosePrice")
    @Expose
    String closePrice;



    public String getProfitLoss() {
        return profitLoss;
    }

    public void setProfitLoss(String profitLoss) {
        this.profitLoss = profitLoss;
    }

    public String getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(String closePrice) {
        this.closePrice = closePrice;
    }

    /**
     * A value of zero or less in a single-row result tells the activity to show an error instead
     * of the list.
     */
    public Integer getClientID() {
        return clientID;
    }

    public void setClientID(Integer clientID) {
        this.clientID = clientID;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getBuySell() {
        return buySell;
    }

    public void setBuySell(String buySell) {
        this.buySell = buySell;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Integer getSymbolID() {
        return symbolID;
    }

    public void setSymbolID(Integer symbolID) {
        this.symbolID = symbolID;
    }

    public Double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(Double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }
}
