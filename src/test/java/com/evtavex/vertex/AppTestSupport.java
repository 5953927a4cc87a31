package com.evtavex.vertex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.vertexfxbackendmobile.LoginActivity;
import com.evtavex.vertex.vertexfxbackendmobile.MainActivity;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.BackOfficeStandIn;
import standin.State;

/**
 * What the tests share: a fresh back-office stand-in per test, the app's server-list setting pointed at it,
 * and the steps a person takes on the device (pick a server, log in, open the drawer, follow a started screen).
 */
public abstract class AppTestSupport {
    protected BackOfficeStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = BackOfficeStandIn.start();
        System.setProperty("backoffice.serverList", standIn.serverListUrl());
        context().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void stopStandIn() {
        if (standIn != null) standIn.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(15);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets posted and delayed work of the main looper run, as that much time passes. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** LoginActivity as the launcher starts it, with its server list loaded from the stand-in. */
    protected LoginActivity startLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final AutoCompleteTextView servers = login.findViewById(R.id.servers_info_auto);
        waitUntil("the server list", () -> servers.getAdapter() != null && servers.getAdapter().getCount() > 0);
        return login;
    }

    /** Picks the server at that place in the list, as a tap on the drop-down does. */
    protected static void pickServer(LoginActivity login, int position) {
        AutoCompleteTextView servers = login.findViewById(R.id.servers_info_auto);
        servers.getOnItemClickListener().onItemClick(null, null, position, 0);
    }

    /** Types the credentials and taps Login; returns once the app has answered. */
    protected static void typeAndLogin(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.usernameEditText)).setText(username);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        final TextView error = login.findViewById(R.id.errorTextView);
        waitUntil("the login answer", () -> login.isFinishing() || error.getText().length() > 0);
    }

    /** The next screen the activity started, created and shown as the device would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        return controller.setup().get();
    }

    /** Logs the seeded dealer in on the first server and returns the main screen with its tree loaded. */
    protected MainActivity loginAsDealer() {
        LoginActivity login = startLogin();
        pickServer(login, 0);
        typeAndLogin(login, State.DEALER_USERNAME, State.DEALER_PASSWORD);
        MainActivity main = follow(login, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** No request line that the stand-in logged carries a password (they travel in POST bodies). */
    protected void assertNoPasswordInUrls() {
        for (String line : standIn.accessLog) {
            assertFalse(line, line.toLowerCase().matches(".*(password|telpw).*"));
        }
    }

    /** Opens the drawer, as a swipe does, and taps the item. */
    protected static void drawerItem(MainActivity main, int itemId) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settleDrawer(main, () -> drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer moves only while its window is drawn. */
    protected static void settleDrawer(Activity activity, Callable<Boolean> condition) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                decor.draw(canvas);
                idleFor(16);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in, opens the drawer's Reports, waits for its loads (symbols, then clients) and taps the report's entry. */
    protected <T extends Activity> T openReport(int entryId, Class<T> form) {
        MainActivity main = loginAsDealer();
        drawerItem(main, R.id.side_navigation_reports);
        ReportsActivity reports = follow(main, ReportsActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the reports' symbols and clients", () -> !loading.isShowing());
        reports.findViewById(entryId).performClick();
        return follow(reports, form);
    }

    /** Types into the picker until one entry is left, and taps it. */
    protected static void pick(Activity form, int id, String text) {
        AutoCompleteTextView field = form.findViewById(id);
        waitUntil("the entries of the picker", () -> field.getAdapter() != null);
        field.requestFocus();
        field.setText(text);
        waitUntil("the one entry matching " + text, () -> field.getAdapter().getCount() == 1);
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** Selects the label in the spinner; the label's TextView shows it once the spinner has laid out. */
    @SuppressWarnings("unchecked")
    protected static void choose(Activity form, int spinnerId, int labelId, String label) {
        Spinner spinner = form.findViewById(spinnerId);
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(label));
        TextView shown = form.findViewById(labelId);
        waitUntil(label + " chosen", () -> {
            idleFor(20);
            return label.equals(shown.getText().toString());
        });
    }

    protected static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Taps Submit and returns the display screen once it shows its rows or its error text. */
    protected static <T extends Activity> T submit(Activity form, Class<T> displayClass) {
        form.findViewById(R.id.btnSubmit).performClick();
        T display = follow(form, displayClass);
        RecyclerView list = display.findViewById(R.id.rvReports);
        TextView error = display.findViewById(R.id.tvError);
        waitUntil("the report", () -> list.getAdapter() != null || error.getVisibility() == View.VISIBLE);
        return display;
    }

    /** The text of that view in each row of the list. */
    protected static List<String> column(Activity display, int id) {
        RecyclerView list = display.findViewById(R.id.rvReports);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView view = list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
            texts.add(view.getText().toString());
        }
        return texts;
    }
}
