package com.evtavex.vertex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavex.vertex.vertexfxbackendmobile.LoginActivity;
import com.evtavex.vertex.vertexfxbackendmobile.MainActivity;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import Utilities.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.State;

/** Jobs 1-7: pick a server, log in, remember me, an expired session, log out, the drawer header, About. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

    @Test
    public void pickingAServerPointsTheAppAtIt() {
        LoginActivity login = startLogin();
        // The server list adapter holds one entry per row of State.SERVERS.
        assertEquals(State.SERVERS.length, ((android.widget.AutoCompleteTextView) login.findViewById(R.id.servers_info_auto)).getAdapter().getCount());
        pickServer(login, 1);
        assertEquals("demo", ((TextView) login.findViewById(R.id.servers_info_auto)).getText().toString());
        assertEquals(standIn.url() + "/demo/", Constants.SELECTED_SERVER.domainHostedUrl);
        assertTrue(Constants.API_END_POINT.startsWith(standIn.url() + "/demo/"));
    }

    @Test
    public void aServerPickedBeforeTheScreenIsRecreatedIsLoggedInto() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        AutoCompleteTextView servers = screen.get().findViewById(R.id.servers_info_auto);
        // The list is filled only after the server list arrives, so picking before the adapter
        // exists would fail.
        waitUntil("the server list", () -> servers.getAdapter() != null);
        pickServer(screen.get(), 0);
        // recreate() destroys the activity and builds a new one, so screen.get() afterwards
        // returns the new instance; logging in from it checks that the pick made before survives.
        screen.recreate();
        typeAndLogin(screen.get(), State.DEALER_USERNAME, State.DEALER_PASSWORD);
        follow(screen.get(), MainActivity.class);
        // Entry 0 is the live server, so the stored domainHostedUrl must end in "/live/".
        assertEquals(standIn.url() + "/live/", context().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("domainHostedUrl", ""));
    }

    @Test
    public void theDealerLogsInAndSeesTheAccountsTree() {
        MainActivity main = loginAsDealer();
        assertEquals(1, standIn.state.sessions.size());
        waitUntil("the tree", () -> treeShown(main));
        // Status 0 marks a successful attempt in the login history, unlike -207 for a wrong
        // password.
        assertEquals(0, standIn.state.loginHistory.get(0).status);
    }

    @Test
    public void thePasswordArrivesWholeOutOfUrlsAndIsKeptOnlyWhenRemembered() {
        // The password holds &, a space, # and %, which all have a meaning in a URL, so the login
        // must still succeed, and assertNoPasswordInUrls then checks that no request URL carried
        // it.
        standIn.state.dealerPassword = "dealer&1 #2%";
        LoginActivity login = startLogin();
        pickServer(login, 0);
        typeAndLogin(login, State.DEALER_USERNAME, standIn.state.dealerPassword);
        follow(login, MainActivity.class);
        assertNoPasswordInUrls();
        // Remember me was left unticked, so no password may be stored.
        assertNull(context().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("password", null));
        // The manifest must not allow backup, so the login preferences are not copied off the
        // device.
        assertEquals(0, context().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() {
        LoginActivity login = startLogin();
        pickServer(login, 0);
        typeAndLogin(login, State.DEALER_USERNAME, "wrong");
        // The error view must show the message the app maps to code -207.
        assertEquals(Constants.getErrorMessageList().get(-207), ((TextView) login.findViewById(R.id.errorTextView)).getText().toString());
        assertFalse(login.isFinishing());
        // No activity was started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(standIn.state.sessions.isEmpty());
        assertEquals(-207, standIn.state.loginHistory.get(0).status);
    }

    @Test
    public void rememberMeSkipsTheLoginScreenNextTime() {
        loginRemembered();
        // Clearing the static selection proves that the next screen restores the server from what
        // was remembered, not from memory.
        Constants.resetSelectedServer();

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a remembered login, LoginActivity finishes itself at once and starts MainActivity.
        assertTrue(again.isFinishing());
        follow(again, MainActivity.class);
        assertEquals(standIn.url() + "/live/", Constants.SELECTED_SERVER.domainHostedUrl);
    }

    @Test
    public void anExpiredSessionLogsInAgainWhenRemembered() {
        MainActivity first = loginRemembered();
        waitUntil("the tree", () -> treeShown(first));
        String expired = LoginActivity.sessionID;
        standIn.state.sessions.clear();

        // the refused tree call logs in again and opens the Accounts screen anew
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the tree after logging in again", () -> treeShown(main));
        assertEquals(1, standIn.state.sessions.size());
        assertNotEquals(expired, LoginActivity.sessionID);
        assertTrue(standIn.state.sessions.containsKey(LoginActivity.sessionID));
        assertNoPasswordInUrls();
    }

    @Test
    public void anExpiredSessionWhosePasswordNoLongerHoldsReturnsToLogin() {
        loginRemembered();
        // The remembered password no longer matches, so logging in again fails and MainActivity
        // finishes back to login.
        standIn.state.dealerPassword = "changed";
        standIn.state.sessions.clear();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the way back to login", again::isFinishing);
        follow(again, LoginActivity.class);
    }

    /** Logs the dealer in with Remember me ticked. */
    private MainActivity loginRemembered() {
        LoginActivity login = startLogin();
        pickServer(login, 0);
        ((CheckBox) login.findViewById(R.id.rememberMeCheckBox)).setChecked(true);
        typeAndLogin(login, State.DEALER_USERNAME, State.DEALER_PASSWORD);
        return follow(login, MainActivity.class);
    }

    private static boolean treeShown(MainActivity main) {
        RecyclerView tree = main.findViewById(R.id.recycleView);
        // True only once the tree list exists, has an adapter and holds at least one row; callers
        // poll it, because the tree is filled only after a server call.
        return tree != null && tree.getAdapter() != null && tree.getAdapter().getItemCount() > 0;
    }

    @Test
    public void anExpiredSessionReturnsToLoginOtherwise() {
        MainActivity main = loginAsDealer();
        // Without Remember me there is no stored password, so an expired session goes straight
        // back to login.
        standIn.state.sessions.clear();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the way back to login", again::isFinishing);
        follow(again, LoginActivity.class);
    }

    @Test
    public void logOutReturnsToTheLoginScreen() {
        MainActivity main = loginAsDealer();
        drawerItem(main, R.id.side_navigation_logout);
        assertTrue(main.isFinishing());
        // Logging out stores loggedOut as true in the login preferences.
        assertTrue(context().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getBoolean("loggedOut", false));
        follow(main, LoginActivity.class);
    }

    @Test
    public void theDrawerHeaderShowsTheLogoAndUserName() {
        MainActivity main = loginAsDealer();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(State.DEALER_USERNAME, ((TextView) nav.getHeaderView(0).findViewById(R.id.side_nav_username)).getText().toString());
        ImageView logo = nav.getHeaderView(0).findViewById(R.id.side_nav_imageView);
        // The logo appears only after it has been loaded, so the test waits for a BitmapDrawable
        // that holds a bitmap.
        waitUntil("the logo", () -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap() != null);
        assertEquals(64, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aboutShowsTheSelectedServersDetails() {
        MainActivity main = loginAsDealer();
        drawerItem(main, R.id.side_navigation_about);
        String[] server = State.SERVERS[0];
        assertEquals("Website: " + server[1], ((TextView) main.findViewById(R.id.about_site)).getText().toString());
        assertEquals("Email: " + server[3], ((TextView) main.findViewById(R.id.about_email)).getText().toString());
        assertEquals("Phone number: " + server[2], ((TextView) main.findViewById(R.id.about_phone)).getText().toString());
        assertEquals(server[4], ((TextView) main.findViewById(R.id.company_name)).getText().toString());
        // The address is columns 6, 7 and 8 joined by single spaces, so values "a", "b" and "c"
        // give "a b c".
        assertEquals(server[6] + " " + server[7] + " " + server[8], ((TextView) main.findViewById(R.id.address)).getText().toString());
        assertEquals("\u00a9 " + server[5], ((TextView) main.findViewById(R.id.copy_right)).getText().toString());
        ImageView logo = main.findViewById(R.id.about_imageView);
        waitUntil("the logo", () -> logo.getDrawable() != null);
        assertNotNull(logo.getDrawable());
    }
}
