/*
 * Holds one trading symbol's settings and live prices. It is filled either as a placeholder entry
 * with id 0 and name "All", or from one JSON object. Each setter only stores its value, so the
 * JSON constructor is the only place that maps keys to fields. The report screen later reads the
 * prices, symbol factor, reference symbol and both price-case values to work out profit and loss.
 */
package com.evtavex.vertex.Reports.Beans;

import android.util.Log;

import org.json.JSONObject;

public class SymbolBean {
    private String name;
    private int id, type;
    private Boolean HasPriv = false, IsUsed = false;
    /**
     * Prices start at 0, but the JSON constructor overwrites them with optDouble, which gives NaN
     * rather than 0 when a key is missing.
     */
    private double AskWithSpread = 0d, BidWithSpread = 0d, PriceCase = 0d, RefPriceCase = 0d, SymbolFactor = 0d, Ask = 0d, Bid = 0d;
    private int RefSymbol = 0;

    public SymbolBean()
    {
        setId(0);
        setName("All");
    }
    /**
     * Missing keys fall back to the org.json defaults: 0 for ints, an empty string for Name and
     * false for the two flags.
     */
    public SymbolBean(JSONObject object)
    {
        setId(object.optInt("ID"));
        setName(object.optString("Name"));
        setType(object.optInt("Type"));
        setHasPriv(object.optBoolean("HasPriv"));
        setUsed(object.optBoolean("IsUsed"));
        setBidWithSpread(object.optDouble("BidWithSpread"));
        setAskWithSpread(object.optDouble("AskWithSpread"));
        setSymbolFactor(object.optDouble("SymbolFactor"));
        setAsk(object.optDouble("Ask"));
        setBid(object.optDouble("Bid"));
        setRefPriceCase(object.optDouble("RefPriceCase"));
        // PriceCase is read as an int and widened to double, so a missing key stores 0.
        // RefPriceCase is read as a double, so a missing key stores NaN. The profit code compares
        // both of them to 1 and -1.
        setPriceCase(object.optInt("PriceCase"));
        setRefSymbol(object.optInt("RefSymbol"));

        if(getId() == 57)
        {
            Log.e("THIS", object.toString() + "");
        }

    }

    public int getRefSymbol() {
        return RefSymbol;
    }

    public void setRefSymbol(int refSymbol) {
        RefSymbol = refSymbol;
    }

    public double getBid() {
        return Bid;
    }

    public void setBid(double bid) {
        Bid = bid;
    }

    public double getPriceCase() {
        return PriceCase;
    }

    public void setPriceCase(double priceCase) {
        PriceCase = priceCase;
    }

    public double getRefPriceCase() {
        return RefPriceCase;
    }

    public void setRefPriceCase(double refPriceCase) {
        RefPriceCase = refPriceCase;
    }

    public double getSymbolFactor() {
        return SymbolFactor;
    }

    public void setSymbolFactor(double symbolFactor) {
        SymbolFactor = symbolFactor;
    }

    public double getAsk() {
        return Ask;
    }

    public void setAsk(double ask) {
        Ask = ask;
    }

    public double getAskWithSpread() {
        return AskWithSpread;
    }

    public void setAskWithSpread(double askWithSpread) {
        AskWithSpread = askWithSpread;
    }

    public double getBidWithSpread() {
        return BidWithSpread;
    }

    public void setBidWithSpread(double bidWithSpread) {
        BidWithSpread = bidWithSpread;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Boolean getHasPriv() {
        return HasPriv;
    }

    public void setHasPriv(Boolean hasPriv) {
        HasPriv = hasPriv;
    }

    public Boolean getUsed() {
        return IsUsed;
    }

    public void setUsed(Boolean used) {
        IsUsed = used;
    }


}
