/*
 * Runs each history report end to end, as a dealer would: `openReport` logs in and opens a
 * report's form, the helpers fill its pickers, spinners and time fields, and `submit` follows to
 * the display screen, whose rows `column` reads back. Data comes from the state seeded in
 * `standIn` for each test; some tests add to it first, by adding to `standIn.state` or by making a
 * deposit through the app's own HTTP client. The order matters: anything added must be in place
 * before the Submit tap whose request should see it. `pickTime` and `recycled` cover what the
 * shared helpers do not: the date and time dialogs, and a row view that is reused.
 */
package com.evtavex.vertex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Utilities.Constants;
import Utilities.HttpClientService;

import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.Reports.LoginHistoryReport.LoginHistoryRepActivity;
import com.evtavex.vertex.Reports.LoginHistoryReport.LoginHistoryReportDisplayActivity;
import com.evtavex.vertex.Reports.MarketOrderHistoryReport.MarketOrderHistoryDisplayActivity;
import com.evtavex.vertex.Reports.MarketOrderHistoryReport.MarketOrderHistoryRepActivity;
import com.evtavex.vertex.Reports.MoneyTransReport.MoneyTransRepActivity;
import com.evtavex.vertex.Reports.MoneyTransReport.MoneyTransRepDisplayActivity;
import com.evtavex.vertex.Reports.PendingReport.PendingRepActivity;
import com.evtavex.vertex.Reports.PendingReport.PendingReportDispActivity;
import com.evtavex.vertex.Reports.SMSReport.SmsRepActivity;
import com.evtavex.vertex.Reports.SMSReport.SmsRepDisplayActivity;
import com.evtavex.vertex.Reports.SymbolLotsReport.SymbolLotRepDisplayActivity;
import com.evtavex.vertex.Reports.SymbolLotsReport.SymbolLotsRep;
import com.evtavex.vertex.Reports.SymbolTypeReport.SymbolTypeRepDisplayActivity;
import com.evtavex.vertex.Reports.SymbolTypeReport.SymbolTypesRepActivity;
import com.evtavex.vertex.Reports.TransactionLogReport.TransactionLogRepDisplayActivity;
import com.evtavex.vertex.Reports.TransactionLogReport.TransactionLogReportActivity;
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.MainActivity;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.State;

/** Jobs 27-29 and 33-36: the history reports, from the drawer's Reports through each form to its display screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryReportsTest extends AppTestSupport {
    /**
     * One hour in milliseconds (60 × 60 × 1000); From times are set back by multiples of it, so 96
     * * HOUR is four days.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void loginHistoryListsTheDealersLogin() {
        // `openReport` itself logs the dealer in, which adds the one succeeded dealer login that
        // the single-row lists below expect.
        Activity form = openReport(R.id.tvLoginHistory, LoginHistoryRepActivity.class);
        pick(form, R.id.acAccountId, "Head Office");
        choose(form, R.id.spnSuccessFail, R.id.tvSuccessFail, "Succeeded login");
        Activity display = submit(form, LoginHistoryReportDisplayActivity.class);
        assertEquals(List.of("dealer"), column(display, R.id.tvUserName));
        assertEquals(List.of("Succeeded"), column(display, R.id.tvSucceesFail));
        assertEquals(List.of("Dealer"), column(display, R.id.tvDealerClient));
    }

    @Test
    public void loginHistoryOfATypedClientAccountListsThatClientsLogins() {
        // Added to the login history before `openReport`, so the report request made on Submit
        // already sees it.
        State.LoginEntry john = new State.LoginEntry();
        john.clientId = 3;
        john.userName = "john";
        john.who = "Client";
        john.time = new Date();
        standIn.state.loginHistory.add(john);
        Activity form = openReport(R.id.tvLoginHistory, LoginHistoryRepActivity.class);
        pick(form, R.id.acAccountId, "Head Office");
        choose(form, R.id.spnSelectWho, R.id.tvSelectWho, "Client");
        // The who-id is typed as plain text, not picked. The entry above has clientId 3, and the
        // test expects account 2001 to select it, with a single row.
        type(form, R.id.atvWhoId, "2001");
        Activity display = submit(form, LoginHistoryReportDisplayActivity.class);
        assertEquals(List.of("john"), column(display, R.id.tvUserName));
    }

    @Test
    public void loginHistoryOfFailedLoginsShowsTheErrorTextWhenThereAreNone() {
        Activity form = openReport(R.id.tvLoginHistory, LoginHistoryRepActivity.class);
        pick(form, R.id.acAccountId, "Head Office");
        // Only failed logins are asked for. The seeded history has none, so the display should
        // fall back to its error text.
        choose(form, R.id.spnSuccessFail, R.id.tvSuccessFail, "Failed login");
        Activity display = submit(form, LoginHistoryReportDisplayActivity.class);
        TextView error = display.findViewById(R.id.tvError);
        assertEquals("Request returned 0 data in list", error.getText().toString());
        // When no rows come back, the list is hidden and the error text is shown instead.
        assertEquals(View.GONE, display.findViewById(R.id.rvReports).getVisibility());
    }

    @Test
    public void moneyTransactionsListADepositOfTheDay() {
        Activity form = openReport(R.id.tvMoneyTrans, MoneyTransRepActivity.class);
        // The deposit comes after `openReport`, so it follows the login, and before the To time is
        // typed, so its time is no later than that bound.
        deposit(2003, 250);
        type(form, R.id.etSelectToTime, Utils.getFormatedDate(new Date()));
        pick(form, R.id.acAccountId, "Retail");
        // Tapping the radio button selects the daily period, as a tap on the device would.
        form.findViewById(R.id.rbDaily).performClick();
        Activity display = submit(form, MoneyTransRepDisplayActivity.class);
        assertEquals(List.of("2003"), column(display, R.id.tvAccount));
        assertEquals(List.of("Deposit"), column(display, R.id.tvType));
        assertEquals(List.of("250.00"), column(display, R.id.tvAmount));
    }

    @Test
    public void marketOrdersHistoryListsTheSells() {
        Activity form = openReport(R.id.tvMarketOrder, MarketOrderHistoryRepActivity.class);
        pick(form, R.id.acAccountId, "Head Office");
        // The From time is four days back; both sells are expected, listed with account 2003
        // first.
        type(form, R.id.etSelectFromTime, Utils.getFormatedDate(new Date(System.currentTimeMillis() - 96 * HOUR)));
        choose(form, R.id.spnBS, R.id.tvBS, "Sell");
        Activity display = submit(form, MarketOrderHistoryDisplayActivity.class);
        assertEquals(List.of("2003", "2001"), column(display, R.id.tvAccount));
        assertEquals(List.of("Sell 2.0 XAUUSD", "Sell 1.0 USDJPY"), column(display, R.id.tvTrade));
        assertEquals(List.of("Accepted", "Accepted"), column(display, R.id.tvStatus));
    }

    @Test
    public void symbolTypesTotalTheDealsClosedInThePeriod() {
        Activity form = openReport(R.id.tvSymbolTypes, SymbolTypesRepActivity.class);
        pick(form, R.id.acAccountId, "Head Office");
        // The From time is one hour back, so only deals closed within the last hour count toward
        // the total.
        type(form, R.id.etSelectFromTime, Utils.getFormatedDate(new Date(System.currentTimeMillis() - HOUR)));
        Activity display = submit(form, SymbolTypeRepDisplayActivity.class);
        assertEquals(List.of("2003"), column(display, R.id.tvAccount));
        assertEquals(List.of("Currencies"), column(display, R.id.tvType));
        // Mary's 2 lots of EURUSD from 1.0980 to 1.1000
        assertEquals(List.of("400.00"), column(display, R.id.tvPl));
    }

    @Test
    public void symbolLotsTotalTheDealsClosedPerSymbol() {
        Activity form = openReport(R.id.tvSymbolLots, SymbolLotsRep.class);
        pick(form, R.id.acAccountId, "Retail");
        // Two days before now, at the current hour and minute. It is set through the dialogs with
        // `pickTime`, not typed.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -2);
        pickTime(form, R.id.etSelectFromTime, from);
        Activity display = submit(form, SymbolLotRepDisplayActivity.class);
        assertEquals(List.of("2001", "2003"), column(display, R.id.tvAccount));
        assertEquals(List.of("USDJPY", "EURUSD"), column(display, R.id.tvSymbol));
        // The amounts are shown with a two-digit whole part, so 1 lot reads "01.00".
        assertEquals(List.of("01.00", "02.00"), column(display, R.id.tvAmount));
    }

    @Test
    public void smsReportListsTheMessagesSentToTheClients() {
        Activity form = openReport(R.id.tvSms, SmsRepActivity.class);
        pick(form, R.id.acAccountId, "Head Office");
        type(form, R.id.etSelectFromTime, Utils.getFormatedDate(new Date(System.currentTimeMillis() - 2 * HOUR)));
        Activity display = submit(form, SmsRepDisplayActivity.class);
        assertEquals(List.of("John Smith"), column(display, R.id.tvClient));
        assertEquals(List.of("+1 555 0111"), column(display, R.id.tvMobile));
        assertEquals(List.of("Sent"), column(display, R.id.tvStatus));
    }

    @Test
    public void transactionLogListsTheMoneyTransactionsOfTheDay() {
        Activity form = transactionLogOfRetailAfterADeposit();
        // This spinner label selects the money-transaction types, so the single deposit is the
        // only row expected.
        choose(form, R.id.spnType, R.id.tvType, "DP/WD/AJ/CI/CO");
        Activity display = submit(form, TransactionLogRepDisplayActivity.class);
        assertEquals(List.of("2003"), column(display, R.id.tvAccount));
        assertEquals(List.of("Money Transaction"), column(display, R.id.tvType));
        assertEquals(List.of("250.00"), column(display, R.id.tvAmount));
    }

    /** The Transaction Log form for Retail over the last hour, after a deposit of 250 to account 2003. */
    private Activity transactionLogOfRetailAfterADeposit() {
        // The order matters: log in and open the form, then deposit, then type the To time so that
        // it is not earlier than the deposit.
        Activity form = openReport(R.id.tvTransactionLog, TransactionLogReportActivity.class);
        deposit(2003, 250);
        type(form, R.id.etSelectToTime, Utils.getFormatedDate(new Date()));
        pick(form, R.id.acAccountId, "Retail");
        // The From time is one hour back, which takes in the deposit just made.
        type(form, R.id.etSelectFromTime, Utils.getFormatedDate(new Date(System.currentTimeMillis() - HOUR)));
        return form;
    }

    @Test
    public void transactionLogOfTheDealerLeavesTheClientsTradesOut() {
        Activity form = transactionLogOfRetailAfterADeposit();
        // Submitted with the form's default who filter, so the clients' trades are listed as well.
        Activity everyone = submit(form, TransactionLogRepDisplayActivity.class);
        // Mary's liquidation, then the deposit, which has no side
        assertEquals(List.of("Buy", ""), recycled(everyone, R.id.tvBs));
        // The same form is submitted again; `follow` takes the next screen that this form started,
        // which is the second display.
        choose(form, R.id.spnWho, R.id.tvWho, "Dealer");
        Activity dealer = submit(form, TransactionLogRepDisplayActivity.class);
        assertEquals(List.of("Money Transaction"), column(dealer, R.id.tvType));
    }

    /** With the server gone each display screen says so, and its arrow does nothing. */
    @Test
    @SuppressWarnings("unchecked")
    public void reportsThatCannotBeFetchedShowBadConnection() {
        // The same steps as `openReport` up to the loading dialog, with no entry tapped yet.
        MainActivity main = loginAsDealer();
        drawerItem(main, R.id.side_navigation_reports);
        ReportsActivity reports = follow(main, ReportsActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the reports' symbols and clients", () -> !loading.isShowing());
        // Stopped only after the symbols and clients have loaded, so only the report requests
        // themselves fail.
        standIn.stop();
        Object[][] screens = {
                {R.id.tvMarketOrder, MarketOrderHistoryRepActivity.class, MarketOrderHistoryDisplayActivity.class},
                {R.id.tvPending, PendingRepActivity.class, PendingReportDispActivity.class},
                {R.id.tvSms, SmsRepActivity.class, SmsRepDisplayActivity.class},
                {R.id.tvTransactionLog, TransactionLogReportActivity.class, TransactionLogRepDisplayActivity.class}};
        for (Object[] screen : screens) {
            // Each form is submitted with its defaults; only the failed fetch on its display
            // screen matters here.
            reports.findViewById((Integer) screen[0]).performClick();
            Activity form = follow(reports, (Class<Activity>) screen[1]);
            form.findViewById(R.id.btnSubmit).performClick();
            Activity display = follow(form, (Class<Activity>) screen[2]);
            // The arrow is tapped before waiting, and the error text must still read "Bad
            // connection" afterward.
            display.findViewById(R.id.ivArrowNav).performClick();
            TextView error = display.findViewById(R.id.tvError);
            waitUntil("the error text", () -> error.getVisibility() == View.VISIBLE);
            assertEquals("Bad connection", error.getText().toString());
        }
    }

    @Test
    public void theFormsAskForTheTimesAndTheirFilters() {
        Activity form = openReport(R.id.tvMarketOrder, MarketOrderHistoryRepActivity.class);
        // "1/1" is not a full date, so the From time check fails first.
        type(form, R.id.etSelectFromTime, "1/1");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter Valid From Time", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etSelectFromTime, Utils.getFormatedDate(new Date()));
        // With a valid From time, an empty To time is the next field to be rejected.
        type(form, R.id.etSelectToTime, "");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter Valid To Time", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etSelectToTime, Utils.getFormatedDate(new Date()));
        // A single space in the order field is refused as an order id.
        type(form, R.id.atvOrder, " ");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Valid Order Id", ShadowToast.getTextOfLatestToast());
        // None of the three refused taps started a display screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** A deposit as money management makes it, through the app's client, to the stand-in. */
    private static void deposit(long accountId, double amount) {
        // The query is built by concatenation; `amount` is a double, so 250 is sent as "250.0".
        // `UserDefinedDate` is left empty, and the call's result is not used.
        new HttpClientService().processAPICall(Constants.API_END_POINT + "/MoneyTrans?AccountID=" + accountId
                + "&TransType=1&Amount=" + amount + "&Description=Top up&UserDefinedDate=");
    }

    /** The text of that view in each row, bound in turn into one row view, as a scrolled list reuses it. */
    @SuppressWarnings("unchecked")
    private static List<String> recycled(Activity display, int id) {
        RecyclerView list = display.findViewById(R.id.rvReports);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A single holder of view type 0 is created and then reused for every position, as a
        // scrolled list does.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding into the same holder shows any text left over from the row bound before it.
            adapter.bindViewHolder(row, i);
            texts.add(((TextView) row.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the time field and sets the day, then the hour and minute, in the dialogs it opens. */
    private static void pickTime(Activity form, int id, Calendar time) {
        form.findViewById(id).performClick();
        // The tap opens the date dialog first; its month follows `Calendar`'s zero-based
        // numbering, as `updateDate` expects.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run the work that follows the date, so the time dialog is the
        // latest one when it is read.
        idleFor(10);
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }
}
