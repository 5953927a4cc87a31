/*
 * Holds one online session record as parsed by Gson from the JSON object keys named in each
 * @SerializedName, plus a display name that the activity fills in afterwards. All values, numeric
 * ones included, are kept as strings and parsed by the callers.
 */
package com.evtavex.vertex.Sessions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SessionBean {

    /**
     * Compared against client IDs and checked for values <= 0 by the activity after
     * Integer.parseInt, so it must hold a numeric string.
     */
    @SerializedName("UserId")
    @Expose
    private String userId;
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("StartSession")
    @Expose
    private String startSession;
    @SerializedName("IP")
    @Expose
    private String iP;
    @SerializedName("DealerPriv")
    @Expose
    private String dealerPriv;
    /**
     * Parsed to an int by the adapter to choose a label and by the activity as the disconnect
     * session type.
     */
    @SerializedName("UserType")
    @Expose
    private String userType;

    /**
     * Has no JSON annotations; the activity sets it after parsing, from the matching client's
     * first and last name, or "" when no client matches.
     */
    private String name;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStartSession() {
        return startSession;
    }

    public void setStartSession(String startSession) {
        this.startSession = startSession;
    }

    public String getIP() {
        return iP;
    }

    public void setIP(String iP) {
        this.iP = iP;
    }

    public String getDealerPriv() {
        return dealerPriv;
    }

    public void setDealerPriv(String dealerPriv) {
        this.dealerPriv = dealerPriv;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
