/*
 * Plain data holder for one trading account's login flags, account numbers and contact details,
 * with every field public and assigned directly by callers.
 */
package LorriDor;

/**
 * It has no constructor or methods, so each field starts at Java's default (false, 0 or null)
 * until a caller assigns it.
 */
public class AccountsModal {
    public boolean ChangePW;
    public boolean DontLiquidate;
    public boolean ForceChangePassword;
    public boolean IsDemo;
    public boolean IsLocked;
    public boolean IsMargin;
    public boolean ReadOnlyLogin;
    public int AccountType;
    public int ClientID;
    public int ParentID;
    public long AccountID;
    public String Address;
    public String Country;
    public String Email;
    public String Fax;
    public String FirstName;
    public String LastName;
    public String Mobile;
    public String Name;
    public String POB;
    public String Password;
    public String Phone;
    public String SecondName;
    public String TelFax;
    public String TelPWD;
    public String ThirdName;
    public String UserDefinedDate;
    public String Username;
}
