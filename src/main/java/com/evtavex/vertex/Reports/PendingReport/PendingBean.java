/*
 * Holds one pending-order record as parsed by Gson. Each field is bound to its JSON key by
 * @SerializedName, and @Expose marks it for Gson instances that include only exposed fields. All
 * fields are boxed numbers or Strings, so a key missing from the JSON leaves the field null.
 * PendingAdapter reads the getters when it binds a row, and the setters only store the value they
 * are given.
 */
package com.evtavex.vertex.Reports.PendingReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PendingBean {

    @SerializedName("ClientID")
    @Expose
    private Integer clientID;
    @SerializedName("AccountID")
    @Expose
    private Integer accountID;
    @SerializedName("OrderID")
    @Expose
    private Integer orderID;
    /**
     * Order kind code; PendingAdapter shows labels only for 0, 2 and 3.
     */
    @SerializedName("Type")
    @Expose
    private Integer type;
    /**
     * Signed direction code: 1 and 2 are buy variants, -1 and -2 are sell variants, and 0 means
     * all, as PendingAdapter decodes them.
     */
    @SerializedName("BuySell")
    @Expose
    private Integer buySell;
    /**
     * Displayed with two decimals, while price, SL and TP use five.
     */
    @SerializedName("Amount")
    @Expose
    private Double amount;
    /**
     * Not shown in the row; the adapter displays symbolName instead.
     */
    @SerializedName("SymbolID")
    @Expose
    private Integer symbolID;
    @SerializedName("Price")
    @Expose
    private Double price;
    @SerializedName("SL")
    @Expose
    private Double sL;
    @SerializedName("TP")
    @Expose
    private Double tP;
    /**
     * Kept as the raw JSON string and displayed unchanged, with no parsing or reformatting.
     */
    @SerializedName("DateTime")
    @Expose
    private String dateTime;
    @SerializedName("SymbolName")
    @Expose
    private String symbolName;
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

    public Integer getOrderID() {
        return orderID;
    }

    public void setOrderID(Integer orderID) {
        this.orderID = orderID;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getSL() {
        return sL;
    }

    public void setSL(Double sL) {
        this.sL = sL;
    }

    public Double getTP() {
        return tP;
    }

    public void setTP(Double tP) {
        this.tP = tP;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

}
