/*
 * Holds the branding and contact details of a server entry, built either directly from nine
 * strings or from a JSON object. fromJson turns a JSON array into a list of them, skipping
 * elements that are not objects.
 */
package LorriDor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerModel {
    public String address, site, domainName, domainHostedUrl, phoneNumber, email, logoUrl, companyName, copyRightText;

    /**
     * Argument order differs from field order, with domainName first and address last, so callers
     * must match this parameter list rather than the field declaration.
     */
    public ServerModel(String domainName, String domainHostedUrl, String site, String email, String phoneNumber, String logoUrl, String companyName, String copyRightText, String address) {
        this.site = site;
        this.domainName = domainName;
        this.logoUrl = logoUrl;
        this.domainHostedUrl = domainHostedUrl;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.companyName = companyName;
        this.copyRightText = copyRightText;
        this.address = address;
    }

    /**
     * Any missing key stops parsing at that point. The three address parts are read last, so a
     * missing address key still leaves the earlier fields set but address null.
     */
    public ServerModel(JSONObject object) {
        try {
            site = object.getString("site");
            domainName = object.getString("domainName");
            logoUrl = object.getString("logoUrl");
            domainHostedUrl = object.getString("domainHostedUrl");
            phoneNumber = object.getString("phoneNumber");
            email = object.getString("email");
            companyName = object.getString("companyName");
            copyRightText = object.getString("copyRightText");
            // Joins with single spaces whatever the parts contain, e.g. "A", "B" and "" give "A B
            // ".
            address = object.getString("address1") + " " + object.getString("address2") + " " + object.getString("address3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list for an empty array and keeps array order for the elements it converts.
     */
    public static ArrayList<ServerModel> fromJson(JSONArray array) {
        ArrayList<ServerModel> serverList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject serverJson;
            try {
                serverJson = array.getJSONObject(i);
                serverList.add(new ServerModel(serverJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return serverList;
    }
}
