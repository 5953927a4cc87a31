/*
 * Holds one row of the market order history report as Gson fills it from a JSON object. Each field
 * is bound to the key named in its @SerializedName, so the Java names and casing can differ from
 * the JSON. The display activity builds one instance per array element, and the adapter reads the
 * getters to fill one list row. Every field is a boxed type, so a key missing from the JSON leaves
 * the field null rather than zero.
 */
package com.evtavex.vertex.Reports.MarketOrderHistoryReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarketOrdHisBean {

    @SerializedName("AccountID")
    @Expose
    private Integer accountID;
    @SerializedName("OldPrice")
    @Expose
    private Double oldPrice;
    /**
     * Gson matches this field on the key "IP", so the lower-case i in the field name does not
     * affect parsing.
     */
    @SerializedName("IP")
    @Expose
    private String iP;
    @SerializedName("SymbolID")
    @Expose
    private Integer symbolID;
    /**
     * All four time fields stay as the raw strings received and are shown unparsed, so their
     * format is whatever the server sends.
     */
    @SerializedName("RequestedTime")
    @Expose
    private String requestedTime;
    @SerializedName("SymbolName")
    @Expose
    private String symbolName;
    /**
     * Price and OldPrice are printed by string concatenation, so 1.5 shows as "1.5" and a missing
     * value as "null".
     */
    @SerializedName("Price")
    @Expose
    private Double price;
    /**
     * The adapter recognises only "CP", "OP" and "DL", in any letter case.
     */
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("TicketID")
    @Expose
    private Integer ticketID;
    @SerializedName("DealerTime")
    @Expose
    private String dealerTime;
    /**
     * When the decoded array holds exactly one row and this value is zero or less, the activity
     * treats it as an error code and shows a message instead of the list.
     */
    @SerializedName("ClientID")
    @Expose
    private Integer clientID;
    @SerializedName("Amount")
    @Expose
    private Double amount;
    @SerializedName("DeliveryItem")
    @Expose
    private String deliveryItem;
    @SerializedName("OrderID")
    @Expose
    private Integer orderID;
    @SerializedName("ClientTime")
    @Expose
    private String clientTime;
    @SerializedName("CatchTime")
    @Expose
    private String catchTime;
    /**
     * The adapter unboxes this field, so the key must be present. A value of 1 renders as "Buy"
     * and any other value as "Sell".
     */
    @SerializedName("BuySell")
    @Expose
    private Integer buySell;
    /**
     * The adapter unboxes this field to int and labels only 20, 21, 44 and 45, so the key must be
     * present in every row.
     */
    @SerializedName("Status")
    @Expose
    private Integer status;
    @SerializedName("WhoID")
    @Expose
    private String whoID;

    /**
     * @return The clientID
     */
    public Integer getClientID() {
        return clientID;
    }

    /**
     * @param clientID The clientID
     */
    public void setClientID(Integer clientID) {
        this.clientID = clientID;
    }

    /**
     * @return The accountID
     */
    public Integer getAccountID() {
        return accountID;
    }

    /**
     * @param accountID The AccountID
     */
    public void setAccountID(Integer accountID) {
        this.accountID = accountID;
    }

    /**
     * @return The orderID
     */
    public Integer getOrderID() {
        return orderID;
    }

    /**
     * @param orderID The OrderID
     */
    public void setOrderID(Integer orderID) {
        this.orderID = orderID;
    }

    /**
     * @return The ticketID
     */
    public Integer getTicketID() {
        return ticketID;
    }

    /**
     * @param ticketID The TicketID
     */
    public void setTicketID(Integer ticketID) {
        this.ticketID = ticketID;
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The Type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @param status The Status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * @return The BuySell
     */
    public Integer getBuySell() {
        return buySell;
    }

    /**
     * @param buySell The BuySell
     */
    public void setBuySell(Integer buySell) {
        this.buySell = buySell;
    }

    /**
     * @return The Amount
     */
    public Double getAmount() {
        return amount;
    }

    /**
     * @param amount The Amount
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * @return The symbolID
     */
    public Integer getSymbolID() {
        return symbolID;
    }

    /**
     * @param symbolID The SymbolID
     */
    public void setSymbolID(Integer symbolID) {
        this.symbolID = symbolID;
    }

    /**
     * @return The Price
     */
    public Double getPrice() {
        return price;
    }

    /**
     * @param price The Price
     */
    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * @return The OldPrice
     */
    public Double getOldPrice() {
        return oldPrice;
    }

    /**
     * @param oldPrice The OldPrice
     */
    public void setOldPrice(Double oldPrice) {
        this.oldPrice = oldPrice;
    }

    /**
     * @return The WhoID
     */
    public String getWhoID() {
        return whoID;
    }

    /**
     * @param whoID The WhoID
     */
    public void setWhoID(String whoID) {
        this.whoID = whoID;
    }

    /**
     * @return The RequestedTime
     */
    public String getRequestedTime() {
        return requestedTime;
    }

    /**
     * @param requestedTime The RequestedTime
     */
    public void setRequestedTime(String requestedTime) {
        this.requestedTime = requestedTime;
    }

    /**
     * @return The CatchTime
     */
    public String getCatchTime() {
        return catchTime;
    }

    /**
     * @param catchTime The CatchTime
     */
    public void setCatchTime(String catchTime) {
        this.catchTime = catchTime;
    }

    /**
     * @return The DealerTime
     */
    public String getDealerTime() {
        return dealerTime;
    }

    /**
     * @param dealerTime The DealerTime
     */
    public void setDealerTime(String dealerTime) {
        this.dealerTime = dealerTime;
    }

    /**
     * @return The ClientTime
     */
    public String getClientTime() {
        return clientTime;
    }

    /**
     * @param clientTime The ClientTime
     */
    public void setClientTime(String clientTime) {
        this.clientTime = clientTime;
    }

    /**
     * @return The iP
     */
    public String getIP() {
        return iP;
    }

    /**
     * @param iP The iP
     */
    public void setIP(String iP) {
        this.iP = iP;
    }

    /**
     * @return The SymbolName
     */
    public String getSymbolName() {
        return symbolName;
    }

    /**
     * @param symbolName The SymbolName
     */
    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    /**
     * @return The DeliveryItem
     */
    public String getDeliveryItem() {
        return deliveryItem;
    }

    /**
     * @param deliveryItem The DeliveryItem
     */
    public void setDeliveryItem(String deliveryItem) {
        this.deliveryItem = deliveryItem;
    }

}
