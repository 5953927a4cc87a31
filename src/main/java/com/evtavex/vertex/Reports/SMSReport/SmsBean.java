/*
 * Holds one SMS log row as Gson maps it from the report JSON. SMSType and Status are codes the
 * adapter turns into labels; a lone row whose ClientID is zero or less carries an error code.
 */
package com.evtavex.vertex.Reports.SMSReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmsBean {
    @SerializedName("ClientID")
    @Expose
    private Integer clientID;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("Mobile")
    @Expose
    private String mobile;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("DateTime")
    @Expose
    private String dateTime;
    /**
     * 1 statement, 2 normal, 3 prices.
     */
    @SerializedName("SMSType")
    @Expose
    private int sMSType;
    /**
     * 2 sent, 3 failed.
     */
    @SerializedName("Status")
    @Expose
    private int status;

    public Integer getClientID() {
        return clientID;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMessage() {
        return message;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getSMSType() {
        return sMSType;
    }

    public int getStatus() {
        return status;
    }
}
