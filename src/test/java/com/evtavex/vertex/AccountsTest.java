/*
 * Drives MainActivity under Robolectric as a user would, by tapping and long-pressing rows of the
 * Accounts tree, filling forms and pressing their buttons, then checks both what the screen shows
 * and what has changed in standIn.state. Each test starts from accounts(), which logs in as a
 * dealer and waits until the tree's TreeViewAdapter exists. row() opens any closed parents by
 * tapping them and lays out the RecyclerView so the row's view exists; menu() long-presses that
 * row and fires a popup item; open() then waits for the form fragment. Answers arrive later than
 * the clicks, so results are awaited with waitUntil or idleFor before asserting. backAtTree()
 * waits for the tree to come back focused on a node.
 */
package com.evtavex.vertex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import com.evtavex.vertex.Utils.ErrorConstants;
import com.evtavex.vertex.vertexfxbackendmobile.AccountFragment;
import com.evtavex.vertex.vertexfxbackendmobile.BroadcastMessageFragment;
import com.evtavex.vertex.vertexfxbackendmobile.CreateAccountFragment;
import com.evtavex.vertex.vertexfxbackendmobile.CreateClientFragment;
import com.evtavex.vertex.vertexfxbackendmobile.CreateGroupFragment;
import com.evtavex.vertex.vertexfxbackendmobile.CreateOfficeFragment;
import com.evtavex.vertex.vertexfxbackendmobile.MainActivity;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.List;

import DataAdapters.TreeStructure.GroupNode;
import DataAdapters.TreeStructure.TreeNode;
import DataAdapters.TreeStructure.TreeViewAdapter;
import standin.State;

/** Jobs 8-17: the Accounts screen's tree, its search and its long-press menu, against the stand-in; and the
 *  money form's account field (job 18). */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestSupport {

    @Test
    public void tapsExpandAndCollapseTheTree() {
        // At first only the root row is in displayNodes.
        MainActivity main = accounts();
        assertEquals(List.of("Accounts"), shown(main));
        // Tapping the root and then 1001 shows 1001's three children, in the order asserted.
        row(main, "Accounts").performClick();
        row(main, "1001: Head Office").performClick();
        assertEquals(List.of("Accounts", "1001: Head Office", "1002: Retail", "1003: Branch Office"), shown(main));
        row(main, "1003: Branch Office").performClick();
        assertTrue(shown(main).contains("2004: Ali"));
        // Collapsing 1001 also hides the row just opened under 1003, so only two rows remain.
        row(main, "1001: Head Office").performClick();
        assertEquals(List.of("Accounts", "1001: Head Office"), shown(main));
    }

    @Test
    public void searchOpensTheTreeAtTheClient() {
        MainActivity main = accounts();
        AutoCompleteTextView search = main.findViewById(R.id.tree_client_info_auto);
        // the device's focus, which Robolectric keeps apart from the views
        shadowOf(main).setCurrentFocus(search);
        search.setText("2003");
        // The dropdown filters asynchronously, so the test polls until exactly one entry matches
        // "2003".
        waitUntil("the matching entry", () -> search.getAdapter().getCount() == 1);
        // The listener is called with null views and position 0, so it may rely only on the
        // position.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        main.findViewById(R.id.searchTree).performClick();
        // The search button marks the found node as focused and opens every ancestor, as the next
        // assert checks.
        assertEquals("2003: Mary", focused(main));
        assertTrue(shown(main).containsAll(List.of("1001: Head Office", "1002: Retail", "2003: Mary")));
    }

    @Test
    public void createsAndEditsAnAccount() {
        MainActivity main = accounts();
        // Account forms open from a client's menu.
        View form = open(main, "2003: Mary", R.id.createAccount, CreateAccountFragment.class);
        ((Spinner) form.findViewById(R.id.account_type)).setSelection(2);
        ((CheckBox) form.findViewById(R.id.account_demo)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.account_locked)).setChecked(true);
        form.findViewById(R.id.create_account).performClick();
        String label = backAtTree(main);
        // The new account is read back as the second account held for key 4 in standIn.state.
        State.Account created = standIn.state.accountsOf(4).get(1);
        // The tree labels the new account with its id, a colon and the client's first name.
        assertEquals(created.id + ": Mary", label);
        // Spinner position 2 must be stored as type 2, and only the two ticked boxes may be set.
        assertTrue(created.type == 2 && created.demo && created.lockLiquidate && !created.dontLiquidate);

        form = open(main, label, R.id.editAccount, CreateAccountFragment.class);
        Spinner type = form.findViewById(R.id.account_type);
        // The edit form fills its fields after an answer arrives, so the test waits for the
        // spinner to reach the stored type.
        waitUntil("the account's details", () -> type.getSelectedItemPosition() == 2);
        assertTrue(((CheckBox) form.findViewById(R.id.account_demo)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.account_locked)).isChecked());
        assertFalse(((CheckBox) form.findViewById(R.id.account_donotliquidate)).isChecked());
        type.setSelection(1);
        form.findViewById(R.id.create_account).performClick();
        assertEquals(label, backAtTree(main));
        // Changing only the type leaves the flags set earlier unchanged.
        assertTrue(created.type == 1 && created.lockLiquidate && !created.dontLiquidate);
    }

    @Test
    public void createsAndEditsAClient() {
        MainActivity main = accounts();
        View form = open(main, "1002: Retail", R.id.createClient, CreateClientFragment.class);
        type(form, R.id.client_first_name, "Nina");
        type(form, R.id.client_username, "nina");
        type(form, R.id.client_password, "secret");
        type(form, R.id.client_country, "Peru");
        form.findViewById(R.id.client_create).performClick();
        assertEquals("Nina", backAtTree(main));
        // The new client must sit under the node whose menu created it.
        assertEquals("1002: Retail", parentOf(main, "Nina"));
        // Nodes are found by username, since the id is handed out when the client is created.
        State.Node nina = node("nina");
        assertTrue(nina.type == State.CLIENT && nina.country.equals("Peru") && nina.password.equals("secret"));

        form = open(main, "2003: Mary", R.id.editClient, CreateClientFragment.class);
        EditText firstName = form.findViewById(R.id.client_first_name);
        assertEquals("Mary", firstName.getText().toString());
        firstName.setText("Maria");
        form.findViewById(R.id.client_create).performClick();
        // Renaming keeps the id, so the label changes only after the colon.
        assertEquals("2003: Maria", backAtTree(main));
        assertEquals("Maria", standIn.state.nodes.get(4).firstName);
        assertNoPasswordInUrls();
    }

    @Test
    public void createsAndEditsAnOffice() {
        MainActivity main = accounts();
        View form = open(main, "1001: Head Office", R.id.createOffice, CreateOfficeFragment.class);
        type(form, R.id.office_name, "East Office");
        type(form, R.id.office_username, "east");
        ((CheckBox) form.findViewById(R.id.office_readonly)).setChecked(true);
        form.findViewById(R.id.office_create).performClick();
        assertEquals("East Office", backAtTree(main));
        assertEquals("1001: Head Office", parentOf(main, "East Office"));
        // The read-only box is stored as the node's readOnly flag.
        assertTrue(node("east").type == State.OFFICE && node("east").readOnly);

        form = open(main, "East Office", R.id.editOffice, CreateOfficeFragment.class);
        EditText name = form.findViewById(R.id.office_name);
        assertEquals("East Office", name.getText().toString());
        assertTrue(((CheckBox) form.findViewById(R.id.office_readonly)).isChecked());
        name.setText("West Office");
        form.findViewById(R.id.office_create).performClick();
        assertEquals("West Office", backAtTree(main));
        // The office is looked up by its unchanged username; renaming must keep readOnly.
        assertTrue(node("east").firstName.equals("West Office") && node("east").readOnly);
        assertNoPasswordInUrls();
    }

    @Test
    public void createsAndEditsAGroup() {
        MainActivity main = accounts();
        View form = open(main, "1003: Branch Office", R.id.createGroup, CreateGroupFragment.class);
        type(form, R.id.group_name, "VIP");
        type(form, R.id.group_username, "vip");
        type(form, R.id.group_address, "12 Hill Road");
        ((CheckBox) form.findViewById(R.id.group_force_changepassword)).setChecked(true);
        form.findViewById(R.id.group_create).performClick();
        assertEquals("VIP", backAtTree(main));
        assertEquals("1003: Branch Office", parentOf(main, "VIP"));
        // The force-password box is stored as the number 1.
        assertTrue(node("vip").type == State.GROUP && node("vip").forceChangePW == 1);

        form = open(main, "VIP", R.id.editGroup, CreateGroupFragment.class);
        EditText name = form.findViewById(R.id.group_name);
        assertEquals("VIP", name.getText().toString());
        assertEquals("12 Hill Road", ((EditText) form.findViewById(R.id.group_address)).getText().toString());
        name.setText("VIP Desk");
        form.findViewById(R.id.group_create).performClick();
        assertEquals("VIP Desk", backAtTree(main));
        // Editing only the name must keep the address saved at creation.
        assertTrue(node("vip").firstName.equals("VIP Desk") && node("vip").address.equals("12 Hill Road"));
        assertNoPasswordInUrls();
    }

    @Test
    public void transfersAClientUnderAnotherNode() {
        MainActivity main = accounts();
        // A transfer takes two picks: transferClient marks the client, then transferHere on the
        // target node moves it.
        menu(main, "2004: Ali", R.id.transferClient);
        menu(main, "1002: Retail", R.id.transferHere);
        // The tree redraws after the answer arrives, so the test polls for the new parent.
        waitUntil("Ali under Retail", () -> "1002: Retail".equals(parentOf(main, "2004: Ali")));
        assertEquals(2, standIn.state.nodes.get(6).parentId);
    }

    @Test
    public void transferOntoAClientIsRefused() {
        MainActivity main = accounts();
        menu(main, "2004: Ali", R.id.transferClient);
        // Choosing a client as the target must show the error toast and leave both standIn.state
        // and the tree as they were.
        menu(main, "2003: Mary", R.id.transferHere);
        waitUntil("the refusal", () -> "Some Error occured".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, standIn.state.nodes.get(6).parentId);
        assertEquals("1003: Branch Office", parentOf(main, "2004: Ali"));
    }

    @Test
    public void movesAClientToHistory() {
        MainActivity main = accounts();
        menu(main, "2003: Mary", R.id.transferHistory);
        // The node leaves the tree only after the answer; the sibling check shows the rest of the
        // tree is kept.
        waitUntil("Mary gone from the tree", () -> find(main, "2003: Mary") == null);
        assertTrue(standIn.state.nodes.get(4).history);
        assertNotNull(find(main, "2001: John"));
    }

    @Test
    public void inheritsParameters() {
        // The node gets its own value under key "55", so a successful inherit shows up as that key
        // being removed.
        standIn.state.nodes.get(3).params.put("55", "own value");
        MainActivity main = accounts();
        menu(main, "2001: John", R.id.inheritParam);
        waitUntil("the inherit answer", () -> "Inherited Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(standIn.state.nodes.get(3).params.containsKey("55"));

        // an error code with a 1 in it (-201: the session ended) is no success
        standIn.state.sessions.clear();
        menu(main, "2001: John", R.id.inheritParam);
        View progress = main.findViewById(R.id.accounts_progressBar);
        // A failure shows no success toast, so the test waits for the progress bar to hide
        // instead.
        waitUntil("the inherit answer", () -> progress.getVisibility() == View.GONE);
        // The single toast is the earlier success, so the failed call added none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void broadcastsAMessage() {
        MainActivity main = accounts();
        // A transfer is started but never finished, to check that the broadcast does not complete
        // it.
        menu(main, "2004: Ali", R.id.transferClient);
        View form = open(main, "1002: Retail", R.id.editBroadcast, BroadcastMessageFragment.class);
        // The title and message contain &, # and =, which carry meaning in URL queries; the assert
        // checks that they arrive unaltered.
        type(form, R.id.etTitle, "Q&A at 5");
        type(form, R.id.etMessage, "Room #2 = main hall");
        form.findViewById(R.id.btnSend).performClick();
        assertEquals("1002: Retail", backAtTree(main));
        State.Broadcast sent = standIn.state.broadcasts.get(0);
        assertEquals(List.of(2, "Q&A at 5", "Room #2 = main hall"), List.of(sent.clientId, sent.title, sent.message));
        // the broadcast alone: the client picked for a transfer stays where it was
        assertEquals(5, standIn.state.nodes.get(6).parentId);
    }

    @Test
    public void backFromBroadcastReturnsToTheTree() {
        MainActivity main = accounts();
        View form = open(main, "1002: Retail", R.id.editBroadcast, BroadcastMessageFragment.class);
        // back while the message is on its way: its answer finds the form gone
        type(form, R.id.etTitle, "News");
        type(form, R.id.etMessage, "Hello");
        form.findViewById(R.id.btnSend).performClick();
        main.onBackPressed();
        assertEquals("1002: Retail", backAtTree(main));
        waitUntil("the message", () -> standIn.state.broadcasts.size() == 1);
        // The 500 ms idle lets the late answer be handled; the activity must survive it, not
        // finish.
        idleFor(500);
        assertFalse(main.isFinishing());
    }

    @Test
    public void refusedBroadcastSaysWhyAndStays() {
        MainActivity main = accounts();
        View form = open(main, "1002: Retail", R.id.editBroadcast, BroadcastMessageFragment.class);
        type(form, R.id.etTitle, "News");
        type(form, R.id.etMessage, "Hello");
        // Sessions are cleared after the form opens, so only the send itself is refused.
        standIn.state.sessions.clear();
        form.findViewById(R.id.btnSend).performClick();
        waitUntil("the refusal", () -> ("Sending the message failed, due to " + ErrorConstants.LoginRequiredError)
                .equals(ShadowToast.getTextOfLatestToast()));
        // A refused send keeps the form open, so the user can try again.
        assertTrue(shownFragment(main) instanceof BroadcastMessageFragment);
    }

    @Test
    public void broadcastNeedsTitleAndMessageOfTwoCharacters() {
        MainActivity main = accounts();
        View form = open(main, "1002: Retail", R.id.editBroadcast, BroadcastMessageFragment.class);
        // " a " has one visible character; spaces do not count toward the two-character minimum.
        type(form, R.id.etTitle, " a ");
        type(form, R.id.etMessage, "Hello");
        form.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter valid Title", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etTitle, "News");
        type(form, R.id.etMessage, "b");
        form.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter valid Message", ShadowToast.getTextOfLatestToast());
        // Neither rejected form may send a message.
        assertTrue(standIn.state.broadcasts.isEmpty());
    }

    @Test
    public void emptyClientFormShowsRequired() {
        MainActivity main = accounts();
        int nodes = standIn.state.nodes.size();
        View form = open(main, "1002: Retail", R.id.createClient, CreateClientFragment.class);
        // Submitting with all fields empty must mark each of the four required fields.
        form.findViewById(R.id.client_create).performClick();
        for (int layout : new int[]{R.id.client_first_name_layout, R.id.client_username_layout,
                R.id.client_password_layout, R.id.client_country_layout}) {
            // getError returns a CharSequence; String.valueOf makes it comparable, and a null
            // error would read "null" and fail.
            assertEquals("Required", String.valueOf(((TextInputLayout) form.findViewById(layout)).getError()));
        }
        // Idling shows that no request went out later: the node count stays the same.
        idleFor(500);
        assertEquals(nodes, standIn.state.nodes.size());
    }

    @Test
    public void emptyOfficeNameShowsRequired() {
        MainActivity main = accounts();
        int nodes = standIn.state.nodes.size();
        View form = open(main, "1001: Head Office", R.id.createOffice, CreateOfficeFragment.class);
        // Only the name is missing here, so the office name alone must be marked.
        type(form, R.id.office_username, "east");
        form.findViewById(R.id.office_create).performClick();
        assertEquals("Required", String.valueOf(((TextInputLayout) form.findViewById(R.id.office_name_layout)).getError()));
        idleFor(500);
        assertEquals(nodes, standIn.state.nodes.size());
    }

    @Test
    public void takenUsernameShowsTheServersError() {
        MainActivity main = accounts();
        View form = open(main, "1002: Retail", R.id.createClient, CreateClientFragment.class);
        type(form, R.id.client_first_name, "Another John");
        // The username "john" is already taken, so the server's InvalidUsername error must show in
        // the status line and the form must stay open.
        type(form, R.id.client_username, "john");
        type(form, R.id.client_password, "secret");
        type(form, R.id.client_country, "Peru");
        form.findViewById(R.id.client_create).performClick();
        TextView status = form.findViewById(R.id.client_status_msg);
        waitUntil("the answer", () -> status.getText().length() > 0);
        assertEquals("Creating the Client failed, due to " + ErrorConstants.InvalidUsername, status.getText().toString());
        assertTrue(shownFragment(main) instanceof CreateClientFragment);
    }

    @Test
    public void moneyGoesToTheTypedAccount() {
        MainActivity main = loginAsDealer();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.bottom_navigation_money_management);
        // The money form is built after the tab switch, so the test waits for its submit button.
        waitUntil("the money form", () -> main.findViewById(R.id.submit) != null);
        // typed, not picked from the list
        ((EditText) main.findViewById(R.id.accountid_client_info_auto)).setText("2001");
        ((Spinner) main.findViewById(R.id.transaction_type)).setSelection(1);
        ((EditText) main.findViewById(R.id.transaction_amount)).setText("250");
        main.findViewById(R.id.submit).performClick();
        TextView status = main.findViewById(R.id.management_status_msg);
        waitUntil("the answer", () -> status.getText().length() > 0);
        // Account 2001 must end at 10250, its earlier balance plus the 250 sent, which shows the
        // typed id chose the account; the delta of 0 asks for an exact match.
        assertEquals(10250, standIn.state.accounts.get(2001L).balance, 0);
    }

    // ---- the steps a person takes on the Accounts screen

    /** Logs in; the Accounts screen is the first, with its tree loaded. */
    private MainActivity accounts() {
        MainActivity main = loginAsDealer();
        // The adapter is null until the tree fragment has its view and its list, so waitUntil can
        // poll this.
        waitUntil("the tree", () -> adapter(main) != null);
        return main;
    }

    private static Fragment shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    private static RecyclerView list(MainActivity main) {
        Fragment shown = shownFragment(main);
        // A null result means some other fragment is showing or the view does not exist yet, which
        // lets callers wait instead of failing.
        return shown instanceof AccountFragment && shown.getView() != null
                ? (RecyclerView) shown.getView().findViewById(R.id.recycleView) : null;
    }

    private static TreeViewAdapter adapter(MainActivity main) {
        RecyclerView list = list(main);
        return list == null ? null : (TreeViewAdapter) list.getAdapter();
    }

    private static String label(TreeNode node) {
        // Every tree node's content is a GroupNode whose name is its label.
        return ((GroupNode) node.getContent()).name;
    }

    /** The labels of the rows the tree shows now. */
    private static List<String> shown(MainActivity main) {
        List<String> labels = new ArrayList<>();
        // displayNodes holds only the rows now visible, in screen order.
        for (TreeNode node : adapter(main).displayNodes) labels.add(label(node));
        return labels;
    }

    private static String focused(MainActivity main) {
        for (TreeNode node : adapter(main).displayNodes) if (node.isFocus()) return label(node);
        return null;
    }

    /** The node with that label anywhere in the tree, open or not. */
    private static TreeNode find(MainActivity main, String label) {
        // The search starts from the first shown row, the root, and follows child lists, so it
        // also finds nodes whose parents are closed.
        return find(adapter(main).displayNodes.subList(0, 1), label);
    }

    private static TreeNode find(List<TreeNode> nodes, String label) {
        for (TreeNode node : nodes) {
            // Depth-first search that returns the first node carrying that label.
            TreeNode found = label(node).equals(label) ? node : find(node.getChildList(), label);
            if (found != null) return found;
        }
        return null;
    }

    private static String parentOf(MainActivity main, String label) {
        TreeNode node = find(main, label);
        return node == null ? null : label(node.getParent());
    }

    /** The row of that node, its closed parents opened by taps first. */
    private static View row(MainActivity main, String label) {
        TreeNode node = find(main, label);
        assertNotNull(label + " is in the tree", node);
        // row() calls itself for the parent, so closed ancestors open from the top down, one tap
        // each.
        if (node.getParent() != null && !node.getParent().isExpand()) {
            row(main, label(node.getParent())).performClick();
        }
        RecyclerView list = list(main);
        // The list is measured and laid out at a fixed size so the rows get view holders;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        // A row's index in displayNodes is its adapter position.
        return list.findViewHolderForAdapterPosition(adapter(main).displayNodes.indexOf(node)).itemView;
    }

    /** Long-presses the node and picks the item of its menu, which must be offered there. */
    private static void menu(MainActivity main, String label, int itemId) {
        row(main, label).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        // Fails when the menu of that node hides the item.
        assertTrue(item.getTitle() + " is offered on " + label, item.isVisible());
        // The item's listener is called directly, and the main looper is then idled so that work
        // it posts runs before the caller goes on.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the menu item and returns the form it opens. */
    private static View open(MainActivity main, String label, int itemId, Class<? extends Fragment> form) {
        menu(main, label, itemId);
        // Forms replace the tree asynchronously, so the test waits until the expected fragment
        // class is shown.
        waitUntil(form.getSimpleName(), () -> form.isInstance(shownFragment(main)));
        return shownFragment(main).getView();
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Waits for the tree again after a form; returns the label of the node it opens at. */
    private static String backAtTree(MainActivity main) {
        // A focused node shows the tree has reloaded at the node just changed.
        waitUntil("the tree at the changed node", () -> adapter(main) != null && focused(main) != null);
        return focused(main);
    }

    private State.Node node(String userName) {
        // Linear scan by username; returns null when no node has it.
        for (State.Node node : standIn.state.nodes.values()) if (node.userName.equals(userName)) return node;
        return null;
    }
}
