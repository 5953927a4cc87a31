/*
 * Data holder that Gson fills from one JSON row of the account information report, keyed by the
 * @SerializedName strings rather than by the field names. Numbers and flags use boxed types, so a
 * key missing from the row leaves its field null instead of 0 or false. The display activity reads
 * ClientID to detect an error row, and the adapter reads the other fields to fill a card. @Expose
 * matters only when the Gson instance excludes unannotated fields. The getters and setters store
 * and return values without any checks.
 */
package com.evtavex.vertex.Reports.AccountInfoReport;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcInfoRepBean {

    /**
     * When its client list is non-empty, the display activity writes a "ReadOnly" key of "Yes" or
     * "No" into each row before conversion, and that value lands here.
     */
    @SerializedName("ReadOnly")
    @Expose
    private String ReadOnly;
    @SerializedName("TelPw")
    @Expose
    private String TelPw;
    /**
     * When this is the only row, the display activity treats a value of 0 or below as an error
     * code and passes it to displayError.
     */
    @SerializedName("ClientID")
    @Expose
    private Integer clientID;
    /**
     * Besides being shown on the card, the raw row's AccountID is matched against the client list
     * to decide the ReadOnly value.
     */
    @SerializedName("AccountID")
    @Expose
    private Integer accountID;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Tel")
    @Expose
    private String tel;
    @SerializedName("Mobile")
    @Expose
    private String mobile;
    /**
     * The adapter shows 1 as a normal account and every other value as coverage.
     */
    @SerializedName("AccountType")
    @Expose
    private Integer accountType;
    /**
     * The key is spelled "CLientType" with a capital L, and the JSON key must match it exactly
     * because Gson compares names case-sensitively.
     */
    @SerializedName("CLientType")
    @Expose
    private Integer cLientType;
    /**
     * Boxed so that absence stays distinguishable: the adapter writes the Real/Demo label only
     * when this is non-null.
     */
    @SerializedName("IsDemo")
    @Expose
    private Boolean isDemo;
    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("OpenDate")
    @Expose
    private String openDate;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("Country")
    @Expose
    private String country;
    /**
     * The adapter shows this flag as "Yes" or "No".
     */
    @SerializedName("DontLiquidate")
    @Expose
    private Boolean dontLiquidate;
    @SerializedName("Locked")
    @Expose
    private Boolean locked;
    @SerializedName("LiqPoint")
    @Expose
    private String liqPoint;
    @SerializedName("LiqType")
    @Expose
    private String liqType;
    @SerializedName("Parent")
    @Expose
    private String parent;

    public String getReadOnly() {
        return ReadOnly;
    }

    public void setReadOnly(String readOnly) {
        ReadOnly = readOnly;
    }

    public String getTelPw() {
        return TelPw;
    }

    public void setTelPw(String telPw) {
        TelPw = telPw;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getAccountType() {
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public Integer getCLientType() {
        return cLientType;
    }

    public void setCLientType(Integer cLientType) {
        this.cLientType = cLientType;
    }

    public Boolean getIsDemo() {
        return isDemo;
    }

    public void setIsDemo(Boolean isDemo) {
        this.isDemo = isDemo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Boolean getDontLiquidate() {
        return dontLiquidate;
    }

    public void setDontLiquidate(Boolean dontLiquidate) {
        this.dontLiquidate = dontLiquidate;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public String getLiqPoint() {
        return liqPoint;
    }

    public void setLiqPoint(String liqPoint) {
        this.liqPoint = liqPoint;
    }

    public String getLiqType() {
        return liqType;
    }

    public void setLiqType(String liqType) {
        this.liqType = liqType;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
