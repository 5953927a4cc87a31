/*
 * Holds one symbol types report row as Gson maps it from the report JSON: an account's totals for
 * one symbol type. A lone row whose ClientID is zero or less carries an error code.
 */
package com.evtavex.vertex.Reports.SymbolTypeReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SymbolTypeBean {
    @SerializedName("ClientID")
    @Expose
    private Integer clientID;
    @SerializedName("AccountId")
    @Expose
    private Integer accountId;
    @SerializedName("SymbolName")
    @Expose
    private String symbolName;
    @SerializedName("Amount")
    @Expose
    private double amount;
    @SerializedName("Commission")
    @Expose
    private double commission;
    @SerializedName("Interest")
    @Expose
    private double interest;
    @SerializedName("PL")
    @Expose
    private double pL;

    public Integer getClientID() {
        return clientID;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public double getAmount() {
        return amount;
    }

    public double getCommission() {
        return commission;
    }

    public double getInterest() {
        return interest;
    }

    public double getPL() {
        return pL;
    }
}
