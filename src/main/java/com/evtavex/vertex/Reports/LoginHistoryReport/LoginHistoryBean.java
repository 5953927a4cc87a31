/*
 * Holds one login history row as Gson maps it from the report JSON. Status and Type are codes the
 * adapter turns into labels; a lone row whose Status is zero or less carries an error code.
 */
package com.evtavex.vertex.Reports.LoginHistoryReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginHistoryBean {
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("IP")
    @Expose
    private String iP;
    @SerializedName("LoginTime")
    @Expose
    private String loginTime;
    @SerializedName("LogoutTime")
    @Expose
    private String logoutTime;
    @SerializedName("IsAPI")
    @Expose
    private boolean isAPI;
    /**
     * 0 succeeded, 1 failed.
     */
    @SerializedName("Status")
    @Expose
    private int status;
    /**
     * 1 dealer, 2 client.
     */
    @SerializedName("Type")
    @Expose
    private int type;

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getIP() {
        return iP;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getLogoutTime() {
        return logoutTime;
    }

    public boolean getIsAPI() {
        return isAPI;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
