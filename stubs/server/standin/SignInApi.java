/*
 * Back-office server stand-in (see BackOfficeStandIn): sign-in and the dealer's client tree.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.BackOfficeStandIn.d;
import static standin.BackOfficeStandIn.row;

public class SignInApi {
    static void register(BackOfficeStandIn standIn) {
        State state = standIn.state;

        // username, password and the PrivateKey that the app derives from the username (its character codes)
        standIn.add("BackofficeLogin", r -> {
            String username = r.param("username");
            StringBuilder privateKey = new StringBuilder();
            for (char c : username.toCharArray()) {
                privateKey.append((int) c);
            }
            State.LoginEntry entry = new State.LoginEntry();
            entry.id = state.nextId();
            entry.userName = username;
            entry.clientId = State.DEALER_TREE_ROOT;
            entry.who = "Dealer";
            entry.time = new Date();
            int userId;
            String sessionId = "";
            if (!r.param("PrivateKey").equals(privateKey.toString())) {
                userId = -1;
            } else if (!username.equals(State.DEALER_USERNAME) || !r.param("password").equals(state.dealerPassword)) {
                userId = -207;
            } else {
                userId = State.DEALER_USER_ID;
                sessionId = state.newSession(userId, State.DEALER_TREE_ROOT, username, true).id;
                state.event("5");
            }
            entry.status = userId < 0 ? userId : 0;
            state.loginHistory.add(entry);
            return d(row("sessionid", sessionId, "UserId", userId,
                    "DealerTreePriv", userId < 0 ? 0 : State.DEALER_TREE_ROOT));
        });

        // the tree below ClientID, parents before children; [-201] for an unknown session
        standIn.add("GetClientsInfo", r -> {
            if (r.session == null) return d(Collections.singletonList(-201));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Node node : state.subtree(r.intParam("ClientID", State.DEALER_TREE_ROOT))) {
                rows.add(clientRow(state, node));
            }
            return d(rows);
        });
    }

    /** A node as GetClientsInfo gives it (the keys that LorriDor.TreeModal reads), with its accounts. */
    static Map<String, Object> clientRow(State state, State.Node node) {
        List<Map<String, Object>> accounts = new ArrayList<>();
        for (State.Account account : state.accountsOf(node.id)) {
            accounts.add(row("AccountID", account.id, "AccountType", account.type, "IsMargin", account.isMargin,
                    "DemoAccount", account.demo, "DontLiquidate", account.dontLiquidate,
                    "LockLiquidate", account.lockLiquidate));
        }
        if (accounts.isEmpty()) {
            // a node without accounts comes with one row of AccountID 0: the tree shows it by that row
            accounts.add(row("AccountID", 0, "AccountType", 0, "IsMargin", false, "DemoAccount", false,
                    "DontLiquidate", false, "LockLiquidate", false));
        }
        return row("ClientID", node.id, "ParentID", node.parentId, "ClientType", node.type,
                "FirstName", node.firstName, "SecondName", node.secondName, "ThirdName", node.thirdName,
                "lastName", node.lastName, "UserName", node.userName, "Phone", node.phone, "Mobile", node.mobile,
                "Email", node.email, "Fax", node.fax, "TelFax", node.telFax, "Address", node.address,
                "Country", node.country, "Pop", node.pop, "BOPercent", node.boPercent, "Demo", node.demo,
                "Read_Only", node.readOnly, "ForceChangePW", node.forceChangePW, "AccountsInfo", accounts);
    }
}
