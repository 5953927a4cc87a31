/*
 * Holds one row of the Account Status Report as Gson builds it from the server's JSON, with each
 * field bound to a JSON key by @SerializedName. The display activity parses each array element
 * into this class and checks ClientID to spot error rows. The adapter then reads the getters to
 * fill a list item. Any key missing from the JSON leaves the Java default, 0 or null.
 */
package com.evtavex.vertex.Reports.AccountStatusReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountStatusReportBean {

    @SerializedName("ClientID")
    @Expose
    private int clientID;
    @SerializedName("AccountID")
    @Expose
    private long accountID;
    @SerializedName("Balance")
    @Expose
    private double balance;
    @SerializedName("Credit")
    @Expose
    private double credit;
    @SerializedName("FLTPL")
    @Expose
    private double fLTPL;
    @SerializedName("MarginReq")
    @Expose
    private double marginReq;
    @SerializedName("Commission")
    @Expose
    private double commission;
    @SerializedName("ProfitLoss")
    @Expose
    private double profitLoss;
    @SerializedName("BOPercent")
    @Expose
    private double bOPercent;
    @SerializedName("Equity")
    @Expose
    private double equity;
    @SerializedName("MarginLevel")
    @Expose
    private String marginLevel;
    @SerializedName("FreeMargin")
    @Expose
    private double freeMargin;
    @SerializedName("NetCredit")
    @Expose
    private double netCredit;
    @SerializedName("NetEquity")
    @Expose
    private double netEquity;

    public int getClientID() {
        return clientID;
    }

    public void setClientID(int clientID) {
        this.clientID = clientID;
    }

    public long getAccountID() {
        return accountID;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public double getFLTPL() {
        return fLTPL;
    }

    public void setFLTPL(double fLTPL) {
        this.fLTPL = fLTPL;
    }

    public double getMarginReq() {
        return marginReq;
    }

    public void setMarginReq(double marginReq) {
        this.marginReq = marginReq;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getProfitLoss() {
        return profitLoss;
    }

    public void setProfitLoss(double profitLoss) {
        this.profitLoss = profitLoss;
    }

    public double getBOPercent() {
        return bOPercent;
    }

    public void setBOPercent(double bOPercent) {
        this.bOPercent = bOPercent;
    }

    public double getEquity() {
        return equity;
    }

    public void setEquity(double equity) {
        this.equity = equity;
    }

    public String getMarginLevel() {
        return marginLevel;
    }

    public void setMarginLevel(String marginLevel) {
        this.marginLevel = marginLevel;
    }

    public double getFreeMargin() {
        return freeMargin;
    }

    /**
     * Takes an Integer, which is unboxed and widened to double on assignment.
     */
    public void setFreeMargin(Integer freeMargin) {
        this.freeMargin = freeMargin;
    }

    public double getNetCredit() {
        return netCredit;
    }

    public void setNetCredit(double netCredit) {
        this.netCredit = netCredit;
    }

    public double getNetEquity() {
        return netEquity;
    }

    public void setNetEquity(double netEquity) {
        this.netEquity = netEquity;
    }

}
