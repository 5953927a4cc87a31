package DataAdapters.TreeStructure;

import LorriDor.TreeModal;

/**
 * Content of a tree node: the label shown on its row, the client it stands for (null for the
 * "Accounts" root) and the account id (0 when the node has no account).
 */
public class GroupNode {
    public String name;
    public TreeModal clientInfo;
    public long accountID;

    public GroupNode(String name, TreeModal clientInfo, long accountID) {
        this.name = name;
        this.clientInfo = clientInfo;
        this.accountID = accountID;
    }
}
