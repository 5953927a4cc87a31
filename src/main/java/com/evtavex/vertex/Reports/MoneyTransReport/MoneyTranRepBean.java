/*
 * Holds one money transaction row as Gson maps it from the report JSON. The ids are boxed, as the
 * adapter and display activity read them through intValue(); a lone row whose ClientID is zero or
 * less carries an error code.
 */
package com.evtavex.vertex.Reports.MoneyTransReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoneyTranRepBean {
    @SerializedName("ClientID")
    @Expose
    private Integer clientID;
    @SerializedName("AccountID")
    @Expose
    private Integer accountID;
    @SerializedName("TicketID")
    @Expose
    private Integer ticketID;
    /**
     * -3 credit out, -1 withdrawal, 1 deposit, 2 adjustment, 3 credit in.
     */
    @SerializedName("Type")
    @Expose
    private int type;
    @SerializedName("Amount")
    @Expose
    private double amount;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("DateTime")
    @Expose
    private String dateTime;

    public Integer getClientID() {
        return clientID;
    }

    public Integer getAccountID() {
        return accountID;
    }

    public Integer getTicketID() {
        return ticketID;
    }

    public int getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getDateTime() {
        return dateTime;
    }
}
