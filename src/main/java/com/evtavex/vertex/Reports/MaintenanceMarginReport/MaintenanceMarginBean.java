/*
 * Holds one row of the Maintenance Margin Report as Gson builds it from the server's JSON. The
 * display activity checks ClientID to spot error rows, and the adapter reads the getters to fill a
 * list item. Any key missing from the JSON leaves the Java default, 0 or null.
 */
package com.evtavex.vertex.Reports.MaintenanceMarginReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaintenanceMarginBean {
    @SerializedName("ClientID")
    @Expose
    private int clientID;
    @SerializedName("AccountID")
    @Expose
    private long accountID;
    @SerializedName("Balance")
    @Expose
    private double balance;
    @SerializedName("Equity")
    @Expose
    private double equity;
    @SerializedName("MarginReq")
    @Expose
    private double marginReq;
    @SerializedName("MaintenanceMargin")
    @Expose
    private double maintenanceMargin;
    @SerializedName("MarginLevel")
    @Expose
    private String marginLevel;

    public int getClientID() {
        return clientID;
    }

    public long getAccountID() {
        return accountID;
    }

    public double getBalance() {
        return balance;
    }

    public double getEquity() {
        return equity;
    }

    public double getMarginReq() {
        return marginReq;
    }

    public double getMaintenanceMargin() {
        return maintenanceMargin;
    }

    public String getMarginLevel() {
        return marginLevel;
    }
}
