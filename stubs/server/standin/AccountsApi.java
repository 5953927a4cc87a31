/*
 * Back-office server stand-in (see BackOfficeStandIn): the accounts tree and client administration.
 * Creates answer the new id, updates the node's (or account's) own id, wrong input the error code the app maps.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.BackOfficeStandIn.d;
import static standin.BackOfficeStandIn.row;

public class AccountsApi {
    static void register(BackOfficeStandIn standIn) {
        State state = standIn.state;

        // create form: ParentID, AccountType, IsDemo, IsLocked, DontLiquidate, IsMargin, UserDefinedDate (sent raw)
        standIn.add("CreateAccount", r -> {
            if (r.session == null) return d(-201);
            State.Node owner = inTree(state, r, r.intParam("ParentID", 0));
            if (owner == null) return d(-242);
            State.Account account = new State.Account();
            int error = saveAccount(account, r);
            if (error < 0) return d(error);
            account.id = state.nextId();
            account.clientId = owner.id;
            state.accounts.put(account.id, account);
            return d(account.id);
        });

        // update form: ClientID, AccountId and the same flags under other names (isDemo, Islocked, DoNotLiquidate, ...)
        standIn.add("UpdateAccount", r -> {
            if (r.session == null) return d(-201);
            State.Account account = state.accounts.get(r.longParam("AccountId", 0));
            if (account == null || account.clientId != r.intParam("ClientID", 0) || inTree(state, r, account.clientId) == null) {
                return d(-202);
            }
            int error = saveAccount(account, r);
            return d(error < 0 ? error : account.id);
        });

        standIn.add("GetAccountByID", r -> {
            if (r.session == null) return d(-201);
            State.Account account = state.accounts.get(r.longParam("AccountId", 0));
            if (account == null || inTree(state, r, account.clientId) == null) return d(-202);
            return d(row("AccountID", account.id, "AccountType", account.type, "IsMargin", account.isMargin,
                    "DemoAccount", account.demo, "DontLiquidate", account.dontLiquidate,
                    "LockLiquidate", account.lockLiquidate));
        });

        standIn.add("CreateClient", r -> createNode(state, r, State.CLIENT));
        standIn.add("CreateOffice", r -> createNode(state, r, State.OFFICE));
        standIn.add("CreateGroup", r -> createNode(state, r, State.GROUP));
        standIn.add("UpdateClientInfo", r -> updateNode(state, r, State.CLIENT));
        standIn.add("UpdateOfficeInfo", r -> updateNode(state, r, State.OFFICE));
        standIn.add("UpdateGroupInfo", r -> updateNode(state, r, State.GROUP));

        // the private service: ClientID moves under ParentID (an office or a group), or to history for ParentID -3
        standIn.add("TransferClient", r -> {
            if (r.session == null) return d(-201);
            if (!r.param("PrivateKey").equals(privateKey(r.session.id))) return d(-241);
            State.Node node = inTree(state, r, r.intParam("ClientID", 0));
            if (node == null || node.id == r.session.clientId) return d(-242);
            int parentId = r.intParam("ParentID", 0);
            if (parentId == -3) {
                node.history = true;
                return d(node.id);
            }
            State.Node parent = inTree(state, r, parentId);
            if (parent == null || parent.type == State.CLIENT || state.subtree(node.id).contains(parent)) return d(-242);
            node.parentId = parent.id;
            return d(node.id);
        });

        // InheritValue true drops the client's own value of ParamType, so it takes its parent's; answers 1
        standIn.add("ChangeClientParam", r -> {
            if (r.session == null) return d(-201);
            State.Node node = inTree(state, r, r.intParam("ClientID", 0));
            if (node == null) return d(-242);
            if (r.intParam("ParamType", 0) <= 0) return d(-227);
            String key = r.param("ParamType").trim();
            if (Boolean.parseBoolean(r.param("InheritValue"))) {
                node.params.remove(key);
            } else {
                node.params.put(key, r.param("NewValue"));
            }
            return d(1);
        });

        // ClientID, Title and Message (URL-encoded); answers the message's id
        standIn.add("BroadcastMessage", r -> {
            if (r.session == null) return d(-201);
            State.Node node = inTree(state, r, r.intParam("ClientID", 0));
            if (node == null) return d(-242);
            State.Broadcast broadcast = new State.Broadcast();
            broadcast.title = r.param("Title");
            broadcast.message = r.param("Message");
            if (broadcast.title.trim().isEmpty() || broadcast.message.trim().isEmpty()) return d(-227);
            broadcast.id = state.nextId();
            broadcast.clientId = node.id;
            broadcast.time = new Date();
            state.broadcasts.add(broadcast);
            return d(broadcast.id);
        });
    }

    /** The node, when it is in the caller's tree and not in history; else null. */
    private static State.Node inTree(State state, BackOfficeStandIn.Request r, int id) {
        for (State.Node node : state.subtree(r.session.clientId)) {
            if (node.id == id) return node;
        }
        return null;
    }

    /** The value of the first of the names that the call carries; else the current one. */
    private static String value(BackOfficeStandIn.Request r, String current, String... names) {
        for (String name : names) {
            if (r.has(name)) return r.param(name);
        }
        return current;
    }

    /** A value the app sends unencoded, of which HttpClientService escapes only the spaces. */
    private static String plain(BackOfficeStandIn.Request r, String name) {
        return r.raw(name).replace("%20", " ");
    }

    /** The names the create and update calls of clients, offices and groups give the same field. */
    private static final String[] NAME = {"FirstName", "Name", "OfficeName", "GroupDescription"};
    private static final String[] USERNAME = {"Username", "UsernameAs", "GroupUsername"};

    private static String createNode(State state, BackOfficeStandIn.Request r, int type) {
        if (r.session == null) return d(-201);
        State.Node parent = inTree(state, r, r.intParam("ParentID", 0));
        if (parent == null || parent.type == State.CLIENT) return d(-242);
        State.Node node = new State.Node();
        node.type = type;
        int error = check(state, r, node);
        if (error < 0) return d(error);
        node.id = (int) state.nextId();
        node.parentId = parent.id;
        saveNode(node, r);
        state.nodes.put(node.id, node);
        return d(node.id);
    }

    private static String updateNode(State state, BackOfficeStandIn.Request r, int type) {
        if (r.session == null) return d(-201);
        State.Node node = inTree(state, r, r.intParam("ClientID", 0));
        if (node == null || node.type != type) return d(-242);
        int error = check(state, r, node);
        if (error < 0) return d(error);
        saveNode(node, r);
        return d(node.id);
    }

    /** 0 when the call's values fit the node; else the error code: a name (and a client's country) is needed,
     *  a client needs a username and a password, and a username is not another node's. */
    private static int check(State state, BackOfficeStandIn.Request r, State.Node node) {
        String userName = value(r, node.userName, USERNAME).trim();
        if (value(r, node.firstName, NAME).trim().isEmpty()) return -227;
        if (node.type == State.CLIENT) {
            if (value(r, node.country, "Country").trim().isEmpty()) return -227;
            if (userName.isEmpty()) return -240;
            if (node.password.isEmpty() && r.param("Password").isEmpty()) return -238;
        }
        for (State.Node other : state.nodes.values()) {
            if (other != node && !userName.isEmpty() && other.userName.equalsIgnoreCase(userName)) return -240;
        }
        return 0;
    }

    private static void saveNode(State.Node node, BackOfficeStandIn.Request r) {
        node.firstName = value(r, node.firstName, NAME);
        node.secondName = value(r, node.secondName, "SecondName");
        node.thirdName = value(r, node.thirdName, "ThirdName");
        node.lastName = value(r, node.lastName, "LastName");
        node.userName = value(r, node.userName, USERNAME).trim();
        // an update form leaves the password empty: the old one stays
        if (!r.param("Password").isEmpty()) node.password = r.param("Password");
        node.phone = value(r, node.phone, "Phone");
        node.mobile = value(r, node.mobile, "Mobile");
        node.email = value(r, node.email, "Email");
        node.fax = value(r, node.fax, "Fax");
        node.telFax = value(r, node.telFax, "TelFax");
        node.address = value(r, node.address, "Address");
        node.country = value(r, node.country, "Country");
        node.pop = value(r, node.pop, "POB");
        node.demo = Boolean.parseBoolean(value(r, String.valueOf(node.demo), "IsDemo"));
        node.readOnly = Boolean.parseBoolean(value(r, String.valueOf(node.readOnly),
                "ReadOnlyLogin", "ReadOnly", "isReadOnly", "Read_Only"));
        node.forceChangePW = Boolean.parseBoolean(value(r, String.valueOf(node.forceChangePW != 0),
                "ForceChangePassword", "ChangePW")) ? 1 : 0;
    }

    /**
     * Sets the account's type and flags from a create or update call; the date, when given, must be a date.
     * A new account opens on the create form's date, or now when it sends none.
     */
    private static int saveAccount(State.Account account, BackOfficeStandIn.Request r) {
        int type = r.intParam("AccountType", 0);
        if (type != 1 && type != 2) return -227;
        String date = plain(r, r.has("UserDefinedDate") ? "UserDefinedDate" : "DefinedDate").trim();
        Date given = null;
        if (!date.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy H:m:s");
            format.setLenient(false);
            try {
                given = format.parse(date);
            } catch (ParseException e) {
                return -209;
            }
        }
        if (account.openDate == null) account.openDate = given != null ? given : new Date();
        account.type = type;
        account.demo = Boolean.parseBoolean(r.param("IsDemo"));
        account.lockLiquidate = Boolean.parseBoolean(r.param("IsLocked"));
        account.dontLiquidate = Boolean.parseBoolean(r.param("DontLiquidate", "DoNotLiquidate"));
        account.isMargin = Boolean.parseBoolean(r.param("IsMargin"));
        return 0;
    }

    /** The key the app derives from its session id for the private service: the character codes but the last's. */
    private static String privateKey(String sessionId) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < sessionId.length() - 1; i++) {
            key.append((int) sessionId.charAt(i));
        }
        return key.toString();
    }
}
