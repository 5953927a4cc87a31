/*
 * Shows the client hierarchy fetched from the server as an expandable tree of client and account
 * nodes. It offers a search box and button that focus and scroll to a node, and a long-press menu
 * that opens create/edit fragments or calls the transfer and inherit endpoints. onCreateView reads
 * optional arguments, wires the search controls and starts GetClientInfoData. Its onPostExecute
 * parses the reply into clientIdsListWithAccountsInfo, calls setTreeStructure to build the nodes
 * and adapter, and fills the autocomplete dropdown. The handlers share fragment state: from,
 * returnedClientId/returnedAccountId, selectedNode, originalNodeList and transferClientId. A -201
 * reply leads to ReLoginTask or a return to LoginActivity.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import DataAdapters.DropdownDataAdapter;
import DataAdapters.TreeStructure.DirectoryNodeBinder;
import DataAdapters.TreeStructure.FileNodeBinder;
import DataAdapters.TreeStructure.GroupNode;
import DataAdapters.TreeStructure.TreeNode;
import DataAdapters.TreeStructure.TreeViewAdapter;

import LorriDor.TreeModal;

import Utilities.Constants;
import Utilities.HttpClientService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountFragment extends Fragment {

    private AutoCompleteTextView treeClientInfo;
    private String searchText;
    /**
     * Client ID the search looks for when from is not "Accounts". It comes from the "NewClientId"
     * argument or from picking a dropdown entry, and is compared with each node's
     * clientInfo.ClientID.
     */
    private int returnedClientId;
    /**
     * Account ID the search looks for when from equals "Accounts". It is parsed from the
     * "NewAccountID" argument and compared with each node's accountID.
     */
    private long returnedAccountId;
    private TreeViewAdapter adapter;
    /**
     * Flat client list parsed from the server. setTreeStructure nests it by ParentID.
     */
    private List<TreeModal> clientIdsListWithAccountsInfo;
    /**
     * Client IDs already placed during one tree build. It is checked before adding, so each client
     * is placed once even though both the root loop and the recursion scan the whole list. It is
     * cleared at the start of every build.
     */
    private List<Integer> addedTreeStructureList;
    private DropdownDataAdapter clientInfoAdapter;
    RecyclerView recyclerView;
    private ProgressBar loadingProgress;
    /**
     * Chooses what the search compares: "Accounts" matches account IDs and any other non-null
     * value matches client IDs. While it is null, setTreeStructure runs no search after building.
     */
    private String from;
    private HttpClientService httpClientService;
    private ArrayList<TreeModal> clientIdsListWithAccountsDropdownOriginalList;
    /**
     * Holds one entry per account of each client, each a copy of the client with AccountID set. A
     * dropdown position therefore maps back to a single client/account pair.
     */
    private ArrayList<TreeModal> clientIdsListWithAccountsDropdown;
    /**
     * Shallow copy of the top-level list, which holds only the root. Focus reset, button searches
     * and adapter.refresh all start from it.
     */
    ArrayList<TreeNode> originalNodeList;
    /**
     * First node matched by the search. Once it is set, later matches are ignored, so the search
     * button clears it before searching again.
     */
    private TreeNode selectedNode;
    /**
     * Reset to false before each search. The scrolling runnable checks it to stop rescheduling
     * itself.
     */
    public static boolean isFocusableNodeFound = false;
    /**
     * Client chosen with "transfer client". While it is positive, the long-press menu offers
     * "transfer here" instead. Both server tasks set it to -1 when they finish.
     */
    private int transferClientId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The collections are created once per fragment instance, before the view callbacks and
        // the async load use them.
        clientIdsListWithAccountsInfo = new ArrayList<>();
        addedTreeStructureList = new ArrayList<>();
        httpClientService = new HttpClientService();
        clientIdsListWithAccountsDropdown = new ArrayList<>();
        originalNodeList = new ArrayList<>();

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        getActivity().setTitle("Accounts");
        if (getArguments() != null) {
            from = getArguments().getString("from");
            // When arguments exist, "from" must be present. "Accounts" parses NewAccountID as a
            // long; any other value parses NewClientId as an int, which throws if it is not
            // numeric.
            if (from.equals("Accounts")) {
                returnedAccountId = Long.parseLong(getArguments().getString("NewAccountID"));
            } else {
                returnedClientId = Integer.parseInt(getArguments().getString("NewClientId"));
            }
        } else {
            from = null;
        }
        loadingProgress = view.findViewById(R.id.accounts_progressBar);
        // Stays visible until the finally block of GetClientInfoData.onPostExecute hides it.
        loadingProgress.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final Button searchButton = view.findViewById(R.id.searchTree);
        treeClientInfo = view.findViewById(R.id.tree_client_info_auto);
        treeClientInfo.setThreshold(1); //will start working from first character

        // Opens the full dropdown on touch, before anything is typed. Returning false lets the
        // normal touch handling (focus, cursor) still run.
        treeClientInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                treeClientInfo.showDropDown();
                return false;
            }
        });
        treeClientInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the clicked entry by position in the same list the adapter was built
                // from.
                TreeModal client = clientIdsListWithAccountsDropdown.get(position);
                returnedClientId = client.ClientID;
                // Uses the same text format as the tree labels: account 5012 of client "Ann" shows
                // "5012: Ann", and an entry without a positive account shows only the name.
                if (client.AccountID > 0) {
                    treeClientInfo.setText(client.AccountID + ": " + client.FirstName);
                } else {
                    treeClientInfo.setText(client.FirstName);
                }

                InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the window token of whichever view currently holds
                // focus.
                in.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        });
        // A button search always matches by client ID. It forces from to "Client", then clears the
        // old selection, focus and expansion before walking the tree from the root.
        searchButton.setOnClickListener(view1 -> {
            from = "Client";
            selectedNode = null;
            isFocusableNodeFound = false;
            removeFocusToNodes(originalNodeList);
            searchNewCreatedTreeNode(originalNodeList);
        });

        // Runs on the thread pool so the load does not wait behind other AsyncTasks started with
        // execute().
        new GetClientInfoData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }
///////////////////////////////////////Tree Structure Functions/////////////////////////////////////////////////

    private void addTreeChildList(int clientId, TreeNode parentNode) {
        // Attaches under parentNode every not-yet-placed client whose ParentID equals clientId,
        // creating one node per account. Recursion continues beneath the last account node created
        // for that child, and stops at clients of ClientType 1. Example: client 7 with accounts
        // 100 and 101 gets nodes "100: X" and "101: X", and its own children hang under "101: X".
        for (TreeModal client : clientIdsListWithAccountsInfo) {
            // A client is recorded before its children are searched. A ParentID loop back to an
            // already placed client is therefore skipped instead of recursing again.
            if (addedTreeStructureList.indexOf(client.ClientID) < 0 && client.ParentID == clientId) {
                TreeNode childNode = null;
                for (TreeModal.AccountsInfo account : client.AccountsInfoList) {
                    String label = "";
                    if (account.AccountID > 0) {
                        label = account.AccountID + ": " + client.FirstName;
                    } else {
                        label = client.FirstName;
                    }
                    childNode = new TreeNode<>(new GroupNode(label, client, account.AccountID));
                    parentNode.addChild(childNode);
                }
                // Recorded after its account nodes are added but before recursing, so the
                // recursion below cannot add it a second time.
                addedTreeStructureList.add(client.ClientID);
                if (client.ClientType != 1)
                    addTreeChildList(client.ClientID, childNode);
            }
        }
    }

    /**
     * Builds a single "Accounts" root. Every client not yet placed by an earlier recursion becomes
     * a direct child of the root, and addTreeChildList attaches its descendants. List order
     * matters: a child listed before its parent lands at root level and is then skipped under its
     * parent.
     */
    private void setTreeStructure() {
        ArrayList<TreeNode> nodes = new ArrayList<>();
        // The root's content has null clientInfo and account 0. Long-press returns early on it,
        // and client-ID search skips it through the null check.
        TreeNode rootNode = new TreeNode<>(new GroupNode("Accounts", null, 0));
        // Cleared so that a rebuild after a transfer places every client again.
        addedTreeStructureList.clear();
        for (TreeModal client : clientIdsListWithAccountsInfo) {
            if (addedTreeStructureList.indexOf(client.ClientID) < 0) {
                TreeNode childNode = null;
                for (TreeModal.AccountsInfo account : client.AccountsInfoList) {
                    String label = "";
                    if (account.AccountID > 0) {
                        label = account.AccountID + ": " + client.FirstName;
                    } else {
                        label = client.FirstName;
                    }
                    childNode = new TreeNode<>(new GroupNode(label, client, account.AccountID));
                    rootNode.addChild(childNode);
                }
                addedTreeStructureList.add(client.ClientID);
                addTreeChildList(client.ClientID, childNode);
            }
        }

        nodes.add(rootNode);
        // Shallow clone that shares the same root node object. Expand and focus changes made
        // through either list are seen by both.
        originalNodeList = (ArrayList<TreeNode>) nodes.clone();
        adapter = new TreeViewAdapter(nodes, Arrays.asList(new FileNodeBinder(), new DirectoryNodeBinder()));
        recyclerView.setAdapter(adapter);

        // whether collapse child nodes when their parent node was close.
        adapter.ifCollapseChildWhileCollapseParent(false);

        // Runs the search automatically when the fragment was opened with arguments or after a
        // button search, so the target node is focused in the new tree.
        if (from != null) {
            isFocusableNodeFound = false;
            searchNewCreatedTreeNode(adapter.displayNodes);
        }
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                if (!node.isLeaf()) {
                    //Update and toggle the node.
                    onToggle(!node.isExpand(), holder);
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
                ImageView ivArrow = dirViewHolder.getIvArrow();
                // Rotates the arrow by 90 degrees relative to its current angle. Expand and
                // collapse calls must alternate for the arrow to stay aligned.
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree).start();
            }

            @Override
            public boolean onLongClick(TreeNode node, RecyclerView.ViewHolder holder, View nestedTreeView) {
                PopupMenu popup = new PopupMenu(getActivity(), nestedTreeView, Gravity.CENTER);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_accounts_menu, popup.getMenu());
                // The menu depends on transfer state: with a client remembered, only "transfer
                // here" is shown, otherwise only "transfer client".
                if (transferClientId > 0) {
                    popup.getMenu().findItem(R.id.transferHere).setVisible(true);
                    popup.getMenu().findItem(R.id.transferClient).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.transferHere).setVisible(false);
                    popup.getMenu().findItem(R.id.transferClient).setVisible(true);
                }


                // Content is read after the menu is inflated. The root node has no clientInfo, so
                // it returns before any menu appears.
                final TreeModal clientInfo = ((GroupNode) node.getContent()).clientInfo;
                final long accountId = ((GroupNode) node.getContent()).accountID;
                if (clientInfo == null)
                    return false;

                Menu menu = popup.getMenu();
                setupMenuFunctionalityBySelection(clientInfo, accountId, menu);
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.createAccount:
                                setFragment(new CreateAccountFragment(), "Create", clientInfo, accountId);
                                break;
                            case R.id.editAccount:
                                setFragment(new CreateAccountFragment(), "Update", clientInfo, accountId);
                                break;
                            case R.id.createClient:
                                setFragment(new CreateClientFragment(), "Create", clientInfo, accountId);
                                break;
                            case R.id.editClient:
                                setFragment(new CreateClientFragment(), "Update", clientInfo, accountId);
                                break;
                            case R.id.createOffice:
                                setFragment(new CreateOfficeFragment(), "Create", clientInfo, accountId);
                                break;
                            case R.id.editOffice:
                                setFragment(new CreateOfficeFragment(), "Update", clientInfo, accountId);
                                break;
                            case R.id.createGroup:
                                setFragment(new CreateGroupFragment(), "Create", clientInfo, accountId);
                                break;
                            case R.id.editGroup:
                                setFragment(new CreateGroupFragment(), "Update", clientInfo, accountId);
                                break;
                            case R.id.transferClient:
                                // First step of a two-step transfer. It remembers the client, so
                                // the next long-press offers "transfer here" on the target.
                                transferClientId = clientInfo.ClientID;
                                break;
                            case R.id.transferHistory:
                                // Sends -3 as the parent ID, together with the key built from the
                                // session.
                                new transferClient(clientInfo.ClientID, -3, true, getPrivateKey()).execute();
                                break;
                            case R.id.editBroadcast:
                                setFragment(new BroadcastMessageFragment(), "Update", clientInfo, accountId);
                                break;
                            case R.id.transferHere:
                                // Second step: moves the remembered client under the long-pressed
                                // client. onPostExecute resets transferClientId whatever the
                                // outcome.
                                new transferClient(transferClientId, clientInfo.ClientID, false, getPrivateKey()).execute();
                                break;
                            case R.id.inheritParam:
                                new inheritClient(clientInfo.ClientID).execute();
                                break;
                            default:
                                break;

                        }
                        return true;
                    }
                });

                return false;
            }
        });
    }

    /**
     * Builds the key by appending the decimal code of each session-ID character except the last.
     * For example, "AB9" gives 'A'=65 and 'B'=66, so the key is "6566". A session ID of one
     * character or none gives no digits.
     */
    private String getPrivateKey() {
        String privateKey = "";
        String sessionID = getContext().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
                .getString("sessionID", "");
        char[] chars = new char[sessionID.length()];
        sessionID.getChars(0, sessionID.length(), chars, 0);
        for (int i = 0; i < chars.length - 1; i++) {
            privateKey += (int) chars[i];
        }
        return privateKey;
    }

    /**
     * Depth-first search: each node is compared and, if it does not match, its children are
     * searched recursively. The first match gets focus, all its ancestors are expanded, and the
     * adapter is refreshed from the root list. break only ends the loop at the current depth;
     * outer levels keep scanning, but a set selectedNode blocks any further selection.
     */
    private void searchNewCreatedTreeNode(List<TreeNode> displayList) {
        for (int i = 0; i < displayList.size(); i++) {
            boolean isSearchedNode = false;
            // from must be non-null here; both callers set or check it first.
            if (from.equals("Accounts")) {
                isSearchedNode = ((GroupNode) displayList.get(i).getContent()).accountID == returnedAccountId;
            } else {
                isSearchedNode = ((GroupNode) displayList.get(i).getContent()).clientInfo != null && ((GroupNode) displayList.get(i).getContent()).clientInfo.ClientID == returnedClientId;
            }

            if (isSearchedNode) {
                if (selectedNode == null) {
                    selectedNode = displayList.get(i);
                    displayList.get(i).setFocus(true);
                    // Expands from the match up to the root so every ancestor is open and the node
                    // becomes visible.
                    TreeNode tempNode = selectedNode;
                    while (tempNode != null) {
                        tempNode.expand();
                        tempNode = tempNode.getParent();
                    }
                    // Refreshes from a clone of the root list so the rows rebuild with the newly
                    // expanded ancestors.
                    final ArrayList<TreeNode> newList = (ArrayList<TreeNode>) originalNodeList.clone();

                    adapter.refresh(newList);
                    break;
                }
            } else {
                searchNewCreatedTreeNode(displayList.get(i).getChildList());
            }
        }

        if (selectedNode != null) {
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                int count = 0;

                @Override
                public void run() {
                    // Scrolls one position further every 10 ms until count reaches the item count.
                    // Because of ++count, the first scroll goes to position 1.
                    if (count < adapter.getItemCount()) {
                        recyclerView.scrollToPosition(++count);
                        handler.postDelayed(this, 10);
                    }
                    // Once the flag is true, posting and then calling removeCallbacks drops every
                    // pending run of this runnable, which ends the loop.
                    if (isFocusableNodeFound) {
                        handler.postDelayed(this, 10);
                        handler.removeCallbacks(this);
                    }

                }
            };
            handler.postDelayed(r, 10);
        }
    }

    /**
     * Recursively clears focus and collapses every node, so the next search starts from a fully
     * collapsed tree.
     */
    private void removeFocusToNodes(List<TreeNode> nodeList) {
        for (int i = 0; i < nodeList.size(); i++) {
            nodeList.get(i).setFocus(false);
            nodeList.get(i).setCloseExpand();
            removeFocusToNodes(nodeList.get(i).getChildList());
        }
    }

    /**
     * Hides every create and edit item first, then shows items by ClientType. Types other than 1,
     * 2 and 3 leave them all hidden. Transfer, history, broadcast and inherit items are not
     * touched here.
     */
    private void setupMenuFunctionalityBySelection(TreeModal clientInfo, long accountId, Menu menu) {
        menu.findItem(R.id.createAccount).setVisible(false);
        menu.findItem(R.id.createClient).setVisible(false);
        menu.findItem(R.id.createGroup).setVisible(false);
        menu.findItem(R.id.createOffice).setVisible(false);

        menu.findItem(R.id.editAccount).setVisible(false);
        menu.findItem(R.id.editClient).setVisible(false);
        menu.findItem(R.id.editGroup).setVisible(false);
        menu.findItem(R.id.editOffice).setVisible(false);

        if (clientInfo.ClientType == 1) {
            menu.findItem(R.id.createAccount).setVisible(true);
            // "Edit account" needs a positive account ID on the pressed node.
            menu.findItem(R.id.editAccount).setVisible(accountId > 0);
            menu.findItem(R.id.editClient).setVisible(true);
        } else if (clientInfo.ClientType == 2) { // client type = 2
            // For type 2, "create account" appears only on a node without a positive account ID,
            // and "edit account" only on one with it.
            menu.findItem(R.id.createAccount).setVisible(!(accountId > 0));
            menu.findItem(R.id.createClient).setVisible(true);
            menu.findItem(R.id.createOffice).setVisible(true);
            menu.findItem(R.id.createGroup).setVisible(true);
            menu.findItem(R.id.editAccount).setVisible(accountId > 0);
            menu.findItem(R.id.editOffice).setVisible(true);
        } else if (clientInfo.ClientType == 3) {
            menu.findItem(R.id.createClient).setVisible(true);
            menu.findItem(R.id.createGroup).setVisible(true);
            menu.findItem(R.id.createOffice).setVisible(true);
            menu.findItem(R.id.editGroup).setVisible(true);
        }
    }

    /**
     * Passes the mode, the client (put as Serializable) and the account ID as a string, then swaps
     * the target into main_frame. No addToBackStack call is made.
     */
    private void setFragment(Fragment fragment, String operationType, final TreeModal ClientInfo, long accountId) {
        FragmentTransaction fr = getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putString("ModeOfOperation", operationType);
        args.putSerializable("ClientInfo", ClientInfo);
        args.putString("AccountID", Long.toString(accountId));
        fragment.setArguments(args);
        fr.replace(R.id.main_frame, fragment);
        fr.commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /////////////////////////////////Get Client Info//////////////////////////////////////////////
    private class GetClientInfoData extends AsyncTask<Void, Void, String> {

        public GetClientInfoData() {
            // The constructor runs on the calling UI thread, so the progress bar appears before
            // the background work starts.
            loadingProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            // Requests the client list, using LoginActivity.dealerTreePriv as the ClientID.
            String apiAddress = "/GetClientsInfo?ClientID=" + LoginActivity.dealerTreePriv;
            String apiEndPoint = Constants.API_END_POINT;
            StringBuilder builder = new StringBuilder();
            builder.append(apiEndPoint).append(apiAddress);
            try {
                return httpClientService.processAPICall(builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Expects an object whose "d" field is a string that holds a JSON array. Each array
         * element becomes a TreeModal.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            JSONArray clientsArray = null;
            try {
                ArrayList<TreeModal> clients = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);
                // "d" is read as text and parsed a second time, because the array is carried
                // inside a string.
                JSONArray jsonArray = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                clientsArray = jsonArray;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject e = jsonArray.getJSONObject(i);
                    TreeModal client = new TreeModal(e);
                    clients.add(client);
                }
                // The parsed list replaces the old one before the tree is rebuilt, since
                // setTreeStructure reads this field.
                clientIdsListWithAccountsInfo = clients;
                setTreeStructure();
                ArrayList<TreeModal> list = (ArrayList<TreeModal>) clients.clone();
                // Adds one dropdown entry per account. Each entry is a copy of the client with
                // that account's ID set.
                for (TreeModal client : list) {
                    for (TreeModal.AccountsInfo accountID : client.AccountsInfoList) {
                        TreeModal tempClient = new TreeModal(client);
                        tempClient.AccountID = accountID.AccountID;
                        clientIdsListWithAccountsDropdown.add(tempClient);
                    }
                }
                clientIdsListWithAccountsDropdownOriginalList = (ArrayList<TreeModal>) clientIdsListWithAccountsDropdown.clone();
                // The fragment may be detached when the task finishes, so the dropdown adapter is
                // set only while an activity is attached.
                if (getActivity() != null) {
                    clientInfoAdapter = new DropdownDataAdapter(getActivity(), R.layout.item_dropdown_list, clientIdsListWithAccountsDropdown);
                    clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    treeClientInfo.setAdapter(clientInfoAdapter);
                }
            } catch (JSONException parseException) {
                parseException.printStackTrace();
                try {
                    // Reached when the reply is an array whose element is not an object, such as
                    // ["-201"]. With the saved-login flag it re-logs in; otherwise it clears the
                    // stored login and opens the login screen.
                    if (clientsArray != null && Integer.parseInt(clientsArray.getString(0)) == -201) {
                        if (getActivity() != null) {
                            SharedPreferences preferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            if (preferences.getBoolean("saveLogin", false)) {
                                new ReLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                navigateToLoginPage();
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } finally {
                // Hides the progress bar on success and on parse failure alike.
                loadingProgress.setVisibility(View.GONE);
            }
        }
    }

    ///////////////////////////////Relogin Functions////////////////////////////////////////////////////
    private void navigateToLoginPage() {
        // Returns without acting when the fragment is detached. Otherwise it clears every
        // loginPrefs entry, including sessionID and saveLogin, then starts LoginActivity and
        // finishes the host activity.
        if (getActivity() == null)
            return;
        SharedPreferences settings = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Replaces this fragment with a new AccountFragment that has no arguments. from is then null,
     * and no automatic search runs after the reload.
     */
    private void reloadFragment() {
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.main_frame, new AccountFragment());
        fr.commit();
    }

    private class ReLoginTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            try {
                // Runs the re-login with the host activity. Exceptions are logged and leave the
                // result as "".
                result = httpClientService.reLogin(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // storeLoginData's return decides the next step: -1 goes to the login page, and any
            // other value reloads this fragment.
            int result = httpClientService.storeLoginData(getActivity(), s);
            if (result == -1) {
                navigateToLoginPage();
            } else {
                reloadFragment();
            }
        }
    }

    private class transferClient extends AsyncTask<Void, Void, String> {
        int clientIdToMove;
        int parentId;
        boolean moveToHistory;
        String privateKey;

        public transferClient(int clientIdToMove, int parent, boolean moveToHistory, String priv) {
            this.clientIdToMove = clientIdToMove;
            parentId = parent;
            this.moveToHistory = moveToHistory;
            this.privateKey = priv;
            loadingProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            String apiAddress = "/TransferClient";
            String apiEndPoint = Constants.PRIVATE_API_ENDPOINT;
            StringBuilder builder = new StringBuilder();
            builder.append(apiEndPoint).append(apiAddress);
            // The query carries only ints and the digit-only key from getPrivateKey.
            builder.append("?ClientID=").append(clientIdToMove);
            builder.append("&ParentID=").append(parentId);
            builder.append("&PrivateKey=").append(privateKey);
            try {
                return httpClientService.processAPICall(builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                Log.e("result", "" + s);
                // A reply with a minus sign anywhere, such as a negative code, shows the error
                // toast. Any other reply reloads the tree from the server.
                if (s.contains("-")) {
                    Toast.makeText(getContext(), "Some Error occured", Toast.LENGTH_SHORT).show();
                } else {
                    // Uses execute(), the default serial executor, unlike the thread-pool start in
                    // onCreateView.
                    new GetClientInfoData().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clears transfer mode whatever the outcome, so the next long-press offers
                // "transfer client" again.
                transferClientId = -1;
                loadingProgress.setVisibility(View.GONE);
            }
        }
    }

    private class inheritClient extends AsyncTask<Void, Void, String> {
        int clientId;

        public inheritClient(int clientId) {
            this.clientId = clientId;
            loadingProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            String apiAddress = "/ChangeClientParam";
            String apiEndPoint = Constants.API_END_POINT;
            StringBuilder builder = new StringBuilder();
            builder.append(apiEndPoint).append(apiAddress);
            builder.append("?ClientID=").append(clientId);
            // Sends fixed values: ParamType 55, InheritValue true, an empty NewValue and SymbolIDs
            // -1.
            builder.append("&ParamType=").append(55);
            builder.append("&InheritValue=").append(true);
            builder.append("&NewValue=").append("");
            builder.append("&SymbolIDs=").append(-1);

            Log.e("URL", "" + builder.toString());
            try {
                return httpClientService.processAPICall(builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                Log.e("result", "" + s);
                // The server answers 1 for success, else an error code. No message is shown
                // otherwise.
                if (Integer.parseInt(new JSONTokener(new JSONObject(s).getString("d")).nextValue().toString()) == 1) {
                    Toast.makeText(getContext(), "Inherited Successfully", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Also resets transferClientId, so finishing an inherit cancels any pending
                // two-step transfer.
                transferClientId = -1;
                loadingProgress.setVisibility(View.GONE);
            }
        }
    }
}
