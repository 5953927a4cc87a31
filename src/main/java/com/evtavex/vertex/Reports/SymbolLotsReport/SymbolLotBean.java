/*
 * Holds one row of the symbol lots report, as Gson fills it from each element of the server's "d"
 * array and as the list adapter reads it back for display. Each field is a boxed type, so a key
 * that is missing from the JSON leaves the field null instead of zero. The class only stores
 * values; it does no checks or arithmetic of its own.
 */
package com.evtavex.vertex.Reports.SymbolLotsReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SymbolLotBean {

    /**
     * The serialized names fix the exact JSON keys, including their capitals; renaming a Java
     * field changes nothing, but changing a key string breaks parsing.
     */
    @Expose
    @SerializedName("ClientID")
    private Integer clientID;
    @Expose
    @SerializedName("AccountID")
    private Integer accountID;
    @Expose
    @SerializedName("SymbolID")
    private Integer symbolID;
    @Expose
    @SerializedName("Amount")
    private Double amount;
    @Expose
    @SerializedName("Commission")
    private Double commission;
    @Expose
    @SerializedName("Interest")
    private Double interest;
    /**
     * The JSON key "PL" maps onto the field pL, and the accessors getPL and setPL expose it.
     */
    @Expose
    @SerializedName("PL")
    private Double pL;
    @Expose
    @SerializedName("SymbolName")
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

    public Integer getSymbolID() {
        return symbolID;
    }

    public void setSymbolID(Integer symbolID) {
        this.symbolID = symbolID;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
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

    public Double getPL() {
        return pL;
    }

    public void setPL(Double pL) {
        this.pL = pL;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

}
