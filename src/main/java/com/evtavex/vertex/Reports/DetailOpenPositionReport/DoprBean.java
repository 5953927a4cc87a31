/*
 * Holds one detailed open position row as Gson maps it from the report JSON, after the display
 * activity has rewritten BuySell into text and added the ClosePrice and Profit/Loss strings.
 * Wrapper-typed fields stay null when a key is missing.
 */
package com.evtavex.vertex.Reports.DetailOpenPositionReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DoprBean {
    @SerializedName("TicketID")
    @Expose
    private Integer ticketID;
    @SerializedName("ClientID")
    @Expose
    private Integer clientID;
    @SerializedName("AccountID")
    @Expose
    private Integer accountID;
    @SerializedName("SymbolName")
    @Expose
    private String symbolName;
    /**
     * Holds "Buy", "Sell" or "0" as set by the display activity before mapping.
     */
    @SerializedName("BuySell")
    @Expose
    private String buySell;
    @SerializedName("Amount")
    @Expose
    private Double amount;
    @SerializedName("Price")
    @Expose
    private Double price;
    @SerializedName("Time")
    @Expose
    private String time;
    @SerializedName("Commission")
    @Expose
    private Double commission;
    @SerializedName("Interest")
    @Expose
    private Double interest;
    /**
     * Both are formatted text written by the display activity, not numbers from the server.
     */
    @SerializedName("ClosePrice")
    @Expose
    private String closePrice;
    @SerializedName("Profit/Loss")
    @Expose
    private String profitLoss;

    public Integer getTicketID() {
        return ticketID;
    }

    /**
     * A value of zero or less in a single-row result is an error code.
     */
    public Integer getClientID() {
        return clientID;
    }

    public Integer getAccountID() {
        return accountID;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public String getBuySell() {
        return buySell;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public Double getCommission() {
        return commission;
    }

    public Double getInterest() {
        return interest;
    }

    public String getClosePrice() {
        return closePrice;
    }

    public String getProfitLoss() {
        return profitLoss;
    }
}
