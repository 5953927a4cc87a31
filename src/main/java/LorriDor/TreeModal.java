/*
 * Models a client tree node with its contact details and the accounts under it. The JSON
 * constructor reads the client fields and builds an AccountsInfo for each element of the
 * AccountsInfo array. The no-argument constructor makes an entry named All that takes its ClientID
 * from LoginActivity.dealerTreePriv. The copy constructor duplicates the fields but shares the
 * account list, and both classes are Serializable.
 */
package LorriDor;

import com.evtavex.vertex.vertexfxbackendmobile.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreeModal implements Serializable {
    public boolean Demo, Read_Only;
    public int ParentID, ClientID, ClientType, ForceChangePW;
    public long AccountID;
    public String Address, Country, Email, Fax, FirstName, lastName, Mobile, Phone, BOPercent,
            Pop, SecondName, TelFax, ThirdName, UserName;
    /**
     * Starts as an empty list, so a node whose JSON fails before the accounts are read still has a
     * non-null, empty list.
     */
    public List<AccountsInfo> AccountsInfoList = new ArrayList<AccountsInfo>();

    public TreeModal() {
        // The static value is read once, at construction; later changes to it do not update this
        // object.
        ClientID = LoginActivity.dealerTreePriv;
        FirstName = "All";
    }

    public TreeModal(TreeModal treeModal) {
        this.ThirdName = treeModal.ThirdName;
        this.UserName = treeModal.UserName;
        this.Phone = treeModal.Phone;
        this.Email = treeModal.Email;
        this.BOPercent = treeModal.BOPercent;
        this.Address = treeModal.Address;
        this.Country = treeModal.Country;
        this.FirstName = treeModal.FirstName;
        this.SecondName = treeModal.SecondName;
        this.lastName = treeModal.lastName;
        this.ClientID = treeModal.ClientID;
        this.Mobile = treeModal.Mobile;
        this.TelFax = treeModal.TelFax;
        this.Pop = treeModal.Pop;
        this.Fax = treeModal.Fax;
        this.Demo = treeModal.Demo;
        this.Read_Only = treeModal.Read_Only;
        this.ParentID = treeModal.ParentID;
        this.ClientType = treeModal.ClientType;
        this.ForceChangePW = treeModal.ForceChangePW;
        this.AccountID = treeModal.AccountID;
        // Copies the reference, so adding or removing accounts through either node changes both.
        this.AccountsInfoList = treeModal.AccountsInfoList;
    }

    /**
     * AccountID is not read here and stays 0. The accounts array is read last, so a failure
     * partway through it keeps the accounts already added.
     */
    public TreeModal(JSONObject object) {
        try {
            ThirdName = object.getString("ThirdName");
            UserName = object.getString("UserName");
            Phone = object.getString("Phone");
            Email = object.getString("Email");
            BOPercent = object.getString("BOPercent");
            Address = object.getString("Address");
            Country = object.getString("Country");
            FirstName = object.getString("FirstName");
            SecondName = object.getString("SecondName");
            lastName = object.getString("lastName");
            ClientID = object.getInt("ClientID");
            Mobile = object.getString("Mobile");
            TelFax = object.getString("TelFax");
            Pop = object.getString("Pop");
            Fax = object.getString("Fax");
            Demo = object.getBoolean("Demo");
            Read_Only = object.getBoolean("Read_Only");
            ParentID = object.getInt("ParentID");
            ClientType = object.getInt("ClientType");
            ForceChangePW = object.getInt("ForceChangePW");
            JSONArray accountArray = object.getJSONArray("AccountsInfo");
            for (int i = 0; i < accountArray.length(); i++) {
                JSONObject accountObj = accountArray.getJSONObject(i);
                AccountsInfoList.add(new AccountsInfo(accountObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class, so each instance holds a reference to its enclosing TreeModal, and
     * serializing an account also serializes that node.
     */
    public class AccountsInfo implements Serializable {
        public boolean IsMargin, DemoAccount, DontLiquidate, LockLiquidate;
        public long AccountID;
        public int AccountType;

        public AccountsInfo(JSONObject object) {
            // A JSONException leaves the fields after the failing key at 0 or false.
            try {
                AccountID = object.getLong("AccountID");
                AccountType = object.getInt("AccountType");
                IsMargin = object.getBoolean("IsMargin");
                DemoAccount = object.getBoolean("DemoAccount");
                DontLiquidate = object.getBoolean("DontLiquidate");
                LockLiquidate = object.getBoolean("LockLiquidate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
