/*
 * Drives the app's dealer screens under Robolectric against a local HTTP server whose data is held
 * in standIn.state, covering money transactions, ticking quotes, live transactions, settled and
 * floating status, and the sessions list. Each test logs in with loginAsDealer, opens a screen
 * from the bottom bar or the drawer, and then uses waitUntil until the views match the server's
 * state, because the app loads and refreshes in the background. Some tests change standIn.state
 * while the app is running, or call the server directly with another session's cookie, to show
 * that polling picks up outside changes. The private helpers at the end perform the taps a person
 * would make and read row texts back through the adapters.
 */
package com.evtavex.vertex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.evtavex.vertex.Sessions.SessionsActivity;
import com.evtavex.vertex.vertexfxbackendmobile.LoginActivity;
import com.evtavex.vertex.vertexfxbackendmobile.MainActivity;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import Utilities.HttpClientService;
import standin.State;

/** Jobs 18-23: money management, quotes, live transactions, settled and floating status, sessions. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest extends AppTestSupport {

    @Test
    public void depositChangesTheBalanceAndShowsInLiveTransactions() {
        MainActivity main = loginAsDealer();
        // The form comes back with account 2001 already picked from the autocomplete list, so
        // submit only needs a type and an amount.
        View form = moneyForm(main, "2001");
        ((Spinner) form.findViewById(R.id.transaction_type)).setSelection(1);
        ((EditText) form.findViewById(R.id.transaction_amount)).setText("250");
        // A status text appears only once the server has answered, so every assertion below runs
        // against the server's reply.
        TextView status = submit(form);
        assertEquals("Money Transaction has been done successfully!", status.getText().toString());
        assertEquals(context().getResources().getColor(R.color.green), status.getCurrentTextColor());
        // The balance starts at 10000, the same value the refused test asserts stays untouched, so
        // a 250 deposit gives 10250.
        assertEquals(10250, standIn.state.accounts.get(2001L).balance, 0);
        assertEquals("Deposit", standIn.state.moneyTransactions.get(0).type);

        ListView live = bottom(main, R.id.bottom_navigation_live_transactions, R.id.live_transactions_Items);
        // The live list fills in the background, and its newest row is at position 0.
        waitUntil("the live transactions", () -> live.getCount() > 0);
        // a money row has no side
        assertEquals(List.of("Deposit", "2001", "250.00", ""), texts(live, 0, R.id.live_trans_type,
                R.id.live_trans_account, R.id.live_trans_amount, R.id.live_trans_buy_sell));
    }

    @Test
    public void refusedTransactionShowsInRedWithItsError() {
        MainActivity main = loginAsDealer();
        // The transaction type spinner is left at its first entry here, and the server refuses
        // that entry with the message asserted below.
        View form = moneyForm(main, "2001");
        ((EditText) form.findViewById(R.id.transaction_amount)).setText("250");
        TextView status = submit(form);
        assertEquals("Money Transaction Failed! due to, Not valid money trans type.", status.getText().toString());
        assertEquals(context().getResources().getColor(R.color.red), status.getCurrentTextColor());
        // The refusal must leave the balance at its starting 10000.
        assertEquals(10000, standIn.state.accounts.get(2001L).balance, 0);
    }

    @Test
    public void emptyAccountOrAmountIsRequired() {
        MainActivity main = loginAsDealer();
        // No account is picked and no amount is typed; the root view lets both input layouts be
        // found from the submit button.
        View form = bottom(main, R.id.bottom_navigation_money_management, R.id.submit).getRootView();
        form.findViewById(R.id.submit).performClick();
        assertEquals("Required", String.valueOf(((TextInputLayout) form.findViewById(R.id.money_select_account_layout)).getError()));
        assertEquals("Required", String.valueOf(((TextInputLayout) form.findViewById(R.id.money_amount_layout)).getError()));
        // The idle time gives any request a chance to reach the server, so the empty list shows
        // that nothing was sent.
        idleFor(500);
        assertTrue(standIn.state.moneyTransactions.isEmpty());
    }

    @Test
    public void quotesTick() {
        MainActivity main = loginAsDealer();
        drawerItem(main, R.id.side_navigation_quotes);
        ListView quotes = main.findViewById(R.id.quotes_items);
        // Four rows means one row for each symbol the server holds.
        waitUntil("the quotes", () -> quotes.getCount() == 4);
        String firstBid = texts(quotes, 0, R.id.quote_bid).get(0);
        // The assertion expects this symbol to be the one shown in row 0.
        State.Symbol eurusd = standIn.state.symbols.get(1);
        idleFor(500);
        // The bid must first change from the earlier reading, and then the whole row must match
        // the symbol's latest bid, high and low, which shows that a later poll drew the row again.
        waitUntil("a tick", () -> !texts(quotes, 0, R.id.quote_bid).get(0).equals(firstBid)
                && texts(quotes, 0, R.id.quote_bid, R.id.quote_high, R.id.quote_low).equals(
                        List.of(String.valueOf(eurusd.bid), "High: " + eurusd.high, "Low: " + eurusd.low)));
    }

    @Test
    public void liveTransactionDetailsAndNewEntries() throws Exception {
        MainActivity main = loginAsDealer();
        ListView live = bottom(main, R.id.bottom_navigation_live_transactions, R.id.live_transactions_Items);
        // Seven rows are the transactions the server starts with; the withdrawal added below
        // raises the count to eight.
        waitUntil("the live transactions", () -> live.getCount() == 7);
        int closed = rowOf(live, "Close Position", "EURUSD", R.id.live_trans_type, R.id.live_trans_symbol);
        // The row view is built fresh from the adapter and handed to performItemClick, so the
        // click reaches the list's item listener without any layout pass.
        live.performItemClick(live.getAdapter().getView(closed, null, live), closed, 0);
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(List.of("Close Position", "EURUSD", "1.098", "1.1", "400.0"),
                texts(details, R.id.trans_type, R.id.symbol_name, R.id.price, R.id.close_price, R.id.profit));

        // another dealer withdraws from Mary's account: the screen picks it up on its next poll
        State.Session other;
        // The session is added to the state that the server's request handling reads, so the
        // change is made under the state's lock.
        synchronized (standIn.state) {
            other = standIn.state.newSession(State.DEALER_USER_ID, State.DEALER_TREE_ROOT, "dealer2", true);
        }
        // TransType=-1 asks for a withdrawal; the call is made with the other session's cookie, so
        // the app's own session is not used for it.
        HttpURLConnection call = (HttpURLConnection) new URL(standIn.url()
                + "/live/BackOfficeService.asmx/MoneyTrans?AccountID=2003&TransType=-1&Amount=75").openConnection();
        call.setRequestProperty("Cookie", "ASP.NET_SessionId=" + other.id);
        assertEquals(200, call.getResponseCode());
        idleFor(1500);
        // The new withdrawal sorts first, at position 0, ahead of the seven existing rows.
        waitUntil("the withdrawal", () -> live.getCount() == 8);
        assertEquals(List.of("Withdrawal", "2003", "75.00"),
                texts(live, 0, R.id.live_trans_type, R.id.live_trans_account, R.id.live_trans_amount));

        // the polls run on the app's pool and leave no threads behind
        long threads = poolThreads();
        idleFor(4500);
        assertEquals(threads, poolThreads());
    }

    @Test
    public void settledStatusPerPeriodAndCustomPeriod() {
        // This position gets a close time on the single day the custom period below will cover, so
        // it appears only in that period.
        State.Position usdjpy = standIn.state.positions.get(3);
        usdjpy.closeTime = date("15/01/2024 12:00:00");
        MainActivity main = loginAsDealer();
        ListView rows = bottom(main, R.id.bottom_navigation_settled_status, R.id.settled_status_items);
        // With the default period only one settled row is shown.
        waitUntil("the last day", () -> rows.getCount() == 1);
        assertEquals(List.of("EURUSD", "400.0"), texts(rows, 0, R.id.settled_symbol, R.id.settled_net_pl));

        ((Spinner) main.findViewById(R.id.settle_period_info)).setSelection(7);
        waitUntil("the period dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog period = (AlertDialog) ShadowDialog.getLatestDialog();
        pickDate(period.findViewById(R.id.from_date));
        pickDate(period.findViewById(R.id.to_date));
        // Both pickers set the same day; the to field ends at 23:59:00, so the range covers that
        // whole day.
        assertEquals(List.of("15/01/2024 00:00:00", "15/01/2024 23:59:00"), texts(period.getWindow().getDecorView(), R.id.from_date, R.id.to_date));
        period.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the dialog's button callbacks run before the fetch is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fetchData).performClick();
        // The wait needs USDJPY in row 0, not only one row, because the previous period also
        // showed exactly one row.
        waitUntil("the custom period", () -> rows.getCount() == 1 && texts(rows, 0, R.id.settled_symbol).get(0).equals("USDJPY"));
        assertEquals("50000.0", texts(rows, 0, R.id.settled_net_pl).get(0));
    }

    @Test
    public void floatingStatusFollowsThePrices() throws Exception {
        MainActivity main = loginAsDealer();
        ListView rows = bottom(main, R.id.bottom_navigation_floating_status, R.id.floating_status_items);
        // Three rows are the open positions the server starts with.
        waitUntil("the open positions", () -> rows.getCount() == 3);
        // the EURUSD buy of 1 lot opened at 1.0950, at the bid of the stand-in's last tick
        State.Symbol eurusd = standIn.state.symbols.get(1);
        // The buy's P/L is the bid minus its 1.0950 open price, times 100000 for one lot; for
        // example a bid of 1.0962 gives about 120.
        Callable<String> pl = () -> String.valueOf(State.round((eurusd.bid - 1.0950) * 100000, 2));
        Callable<String> shown = () -> texts(rows, 0, R.id.floating_net_pl).get(0);
        assertEquals("EURUSD", texts(rows, 0, R.id.floating_symbol).get(0));
        String first = shown.call();
        idleFor(1000);
        // The shown value must change from the first reading and then equal the P/L worked out
        // from the symbol's current bid, which proves a later poll recalculated the row.
        waitUntil("the next poll's P/L", () -> !shown.call().equals(first) && shown.call().equals(pl.call()));

        // the polls run on the app's pool and leave no threads behind
        long threads = poolThreads();
        idleFor(3000);
        assertEquals(threads, poolThreads());
    }

    @Test
    public void disconnectedSessionLeavesTheList() {
        // Adds a client session, so the list holds two entries: this one and the dealer's own.
        standIn.state.newSession(3, 3, "john", false);
        MainActivity main = loginAsDealer();
        drawerItem(main, R.id.side_navigation_sessions);
        SessionsActivity sessions = follow(main, SessionsActivity.class);
        RecyclerView list = sessions.findViewById(R.id.rvSessions);
        waitUntil("the sessions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no view holders until it is measured and laid out, and without
        // this findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        View john = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(List.of("Client", "john", "John Smith"), texts(john, R.id.tvType, R.id.tvUserName, R.id.tvName));
        john.performClick();
        // The row's click opens a dialog; its close entry asks the server to end that session.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSessionClose).performClick();
        waitUntil("john gone", () -> list.getAdapter().getItemCount() == 1);
        // The session must be gone from the server state itself, not only from the list.
        assertFalse(standIn.state.sessions.values().stream().anyMatch(s -> s.userName.equals("john")));
    }

    @Test
    public void aRefusedDisconnectKeepsTheRowAndAClosedScreenStopsRefreshing() {
        standIn.state.newSession(3, 3, "john", false);
        MainActivity main = loginAsDealer();
        drawerItem(main, R.id.side_navigation_sessions);
        // The screen is built from the started intent with its own controller, rather than with
        // follow, so the test can drive its lifecycle to destroy.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<SessionsActivity> screen = Robolectric.buildActivity(SessionsActivity.class, intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.rvSessions);
        waitUntil("the sessions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // the dealer's session has ended: the server refuses the disconnect (-201) and john stays
        synchronized (standIn.state) {
            // Removing the dealer's own session from the server makes the disconnect call below be
            // refused.
            standIn.state.sessions.remove(LoginActivity.sessionID);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSessionClose).performClick();
        // aWhile gives the refused call time to come back before the count is checked; a drop to
        // one row would mean the row was removed in spite of the refusal.
        aWhile();
        assertEquals(2, list.getAdapter().getItemCount());

        // signed in again, the screen closed: no refresh reloads it any more
        HttpClientService.storeLoginData(context(), HttpClientService.reLogin(context()));
        RecyclerView.Adapter<?> shown = list.getAdapter();
        screen.pause().stop().destroy();
        // Waiting a full SESSION_TIME covers at least one refresh period after the screen is
        // destroyed.
        idleFor(SessionsActivity.SESSION_TIME);
        aWhile();
        // assertSame compares identity, so a refresh that set any new adapter, even one with the
        // same rows, would fail here.
        assertSame(shown, list.getAdapter());
    }

    // ---- the steps a person takes

    /** A second of the app's background work coming in, for checks that something did not happen. */
    private static void aWhile() {
        // The condition only turns true after one second of wall-clock time, so the wait always
        // lasts about that long, whatever the app does meanwhile.
        long end = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > end);
    }

    /** The threads of pools made with the default thread names, as a screen's own pool has them. */
    private static long poolThreads() {
        // Threads built by the default executor thread factory are named pool-N-thread-M, so this
        // counts them across every pool in the process.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }

    /** Taps the bottom item; returns the view of that id on the screen it opens. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T bottom(MainActivity main, int itemId, int viewId) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        // The screen's views load in the background, so the lookup waits until the view exists;
        // the unchecked cast fails at the caller if the type is wrong.
        waitUntil("the screen", () -> main.findViewById(viewId) != null);
        return (T) main.findViewById(viewId);
    }

    /** The money form with the account picked from its list, as typed and tapped. */
    private static View moneyForm(MainActivity main, String account) {
        View form = bottom(main, R.id.bottom_navigation_money_management, R.id.submit).getRootView();
        AutoCompleteTextView accounts = form.findViewById(R.id.accountid_client_info_auto);
        // A count above one means the account list has loaded unfiltered, before any typing
        // narrows it.
        waitUntil("the accounts", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 1);
        // The field is given focus before the text is set, as it would have while a person types.
        shadowOf(main).setCurrentFocus(accounts);
        accounts.setText(account);
        // The filter must leave exactly one entry, so the account text must match a single
        // account.
        waitUntil("the matching account", () -> accounts.getAdapter().getCount() == 1);
        // The listener is called with null parent and view and only the position, which picks the
        // one remaining entry.
        accounts.getOnItemClickListener().onItemClick(null, null, 0, 0);
        return form;
    }

    private static TextView submit(View form) {
        form.findViewById(R.id.submit).performClick();
        TextView status = form.findViewById(R.id.management_status_msg);
        // This relies on the status text being empty before submit; a text left over from an
        // earlier submit would end the wait at once.
        waitUntil("the answer", () -> status.getText().length() > 0);
        return status;
    }

    /** Opens the date field's picker and sets 15 January 2024 in it. */
    private static void pickDate(View field) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 0 is January.
        picker.updateDate(2024, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's set callback, which fills the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The place of the row showing those texts in those views. */
    private static int rowOf(ListView list, String text1, String text2, int id1, int id2) {
        for (int i = 0; i < list.getCount(); i++) {
            // The first row whose two texts match is returned.
            if (texts(list, i, id1, id2).equals(List.of(text1, text2))) return i;
        }
        throw new AssertionError("no row " + text1 + " " + text2);
    }

    /** The texts of those views in the list's row as its adapter shows it. */
    private static List<String> texts(ListView list, int position, int... ids) {
        // A new row view is built with no view to reuse, so the texts reflect the adapter's
        // current data even when the list has not been laid out.
        return texts(list.getAdapter().getView(position, null, list), ids);
    }

    private static List<String> texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        // Each id must name a TextView in the view: a missing id gives a NullPointerException, and
        // another view type gives a ClassCastException.
        for (int id : ids) texts.add(((TextView) view.findViewById(id)).getText().toString());
        return texts;
    }

    private static Date date(String text) {
        try {
            // The text is parsed in the default time zone with day-first order.
            return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(text);
        } catch (ParseException e) {
            // A bad date string fails the test as an assertion, so the test methods need no throws
            // clause.
            throw new AssertionError(e);
        }
    }
}
