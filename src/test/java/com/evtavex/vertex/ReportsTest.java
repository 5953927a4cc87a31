/*
 * Opens each report from the drawer's Reports screen, fills its form the way a person would and
 * checks the display screen's columns against figures worked out from the server's data. The
 * helpers openReport, pick, choose, type, submit, column and follow come from AppTestSupport; the
 * order is always open, fill, then submit, which starts the display activity that the column reads
 * read from. Some tests change standIn.state after the forms have opened, stop the server, or read
 * a private field by reflection, to show what the reports fetch and when. Form validation is
 * checked through the last toast and the lack of any started activity.
 */
package com.evtavex.vertex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.evtavex.vertex.Reports.AccountInfoReport.AccountInfoRepActivity;
import com.evtavex.vertex.Reports.AccountInfoReport.AccountInfoReportDisplayActivity;
import com.evtavex.vertex.Reports.AccountStatusReport.AccountStatusRepActivity;
import com.evtavex.vertex.Reports.AccountStatusReport.AccountStatusReportDisplayActivity;
import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.Reports.DetailOpenPositionReport.DetailOpenPositionReport;
import com.evtavex.vertex.Reports.DetailOpenPositionReport.DetailedOpenPosRepActivity;
import com.evtavex.vertex.Reports.LoginHistoryReport.LoginHistoryRepActivity;
import com.evtavex.vertex.Reports.MaintenanceMarginReport.MaintenanceMarginReportActivity;
import com.evtavex.vertex.Reports.MaintenanceMarginReport.MaintenanceMarginReportDisplayActivity;
import com.evtavex.vertex.Reports.NetOpenPosReport.NetOpenPositionRep;
import com.evtavex.vertex.Reports.NetOpenPosReport.NetOpenPositionReportDispActivity;
import com.evtavex.vertex.Reports.PendingReport.PendingRepActivity;
import com.evtavex.vertex.Reports.PendingReport.PendingReportDispActivity;
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

/** Jobs 24-26 and 30-32: the drawer's Reports, each report's form and its display screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTestSupport {

    @Test
    public void accountStatusListsTheNormalAccountsBelowTheClient() {
        Activity form = openReport(R.id.tvAccountStatus, AccountStatusRepActivity.class);
        pick(form, R.id.acAccountId, "Retail");
        choose(form, R.id.spnAccountType, R.id.tvAccountType, "Normal Account");
        Activity display = submit(form, AccountStatusReportDisplayActivity.class);
        // Only the Normal Account type is chosen, so 2001 and 2003 are listed and the coverage
        // account seen in the information report is left out.
        assertEquals(List.of("2001", "2003"), column(display, R.id.tvAcId));
        // Mary's gold sell: 2 lots x 100 x (2010.00 - 2000.50 ask)
        assertEquals(List.of("500.00", "1,900.00"), column(display, R.id.tvFltPl));
        // Equity is balance plus floating P/L: 10,000 + 500 gives 10,500 for 2001, and 20,000 +
        // 1,900 gives 21,900 for 2003.
        assertEquals(List.of("10,500.00", "21,900.00"), column(display, R.id.tvEquity));
    }

    @Test
    public void accountInformationListsTheAccountsWithTheClientsTelFax() {
        // The fax is set on the client node before the report loads; the fourth row, account 2003,
        // is expected to show that client's value.
        standIn.state.nodes.get(4).telFax = "555 0199";
        Activity form = openReport(R.id.tvAccountInfo, AccountInfoRepActivity.class);
        pick(form, R.id.acAccountId, "Retail");
        Activity display = submit(form, AccountInfoReportDisplayActivity.class);
        assertEquals(List.of("1002", "2001", "2002", "2003"), column(display, R.id.tvAcId));
        assertEquals("555 0199", column(display, R.id.tvTelPw).get(3));
        assertEquals("Coverage Account Type", column(display, R.id.tvAcType).get(2));

        ImageView arrow = display.findViewById(R.id.ivArrowNav);
        arrow.performClick();
        // The first tap turns the arrow up and the second turns it back down, and
        // getCreatedFromResId tells which drawable is showing.
        assertEquals(R.drawable.ic_arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        arrow.performClick();
        assertEquals(R.drawable.ic_arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void detailedOpenPositionsListsTheSellsWithTheirProfit() {
        Activity form = openReport(R.id.tvDetailedOpenPosition, DetailedOpenPosRepActivity.class);
        pick(form, R.id.acAccountId, "Head Office");
        choose(form, R.id.spnAccountType, R.id.tvAccountType, "Normal Account");
        choose(form, R.id.spnBs, R.id.tvBs, "Sell");
        Activity display = submit(form, DetailOpenPositionReport.class);
        assertEquals(List.of("2003"), column(display, R.id.tvAccount));
        assertEquals(List.of("XAUUSD"), column(display, R.id.tvSymbol));
        assertEquals(List.of("Sell"), column(display, R.id.tvBs));
        // The close price is the ask the sell would close at, the figure used in the 1,900 profit
        // shown in the account status report.
        assertEquals(List.of("2000.5"), column(display, R.id.tvClosePrice));
        assertEquals(List.of(Utils.formatNumber(1900.0)), column(display, R.id.tvProfitLoss));
    }

    @Test
    public void maintenanceMarginListsTheAccountsMargins() {
        Activity form = openReport(R.id.tvMaintenanceMargin, MaintenanceMarginReportActivity.class);
        pick(form, R.id.acAccountId, "Branch");
        choose(form, R.id.spnAccountType, R.id.tvAccountType, "Normal Account");
        Activity display = submit(form, MaintenanceMarginReportDisplayActivity.class);
        assertEquals(List.of("2004"), column(display, R.id.tvAcId));
        // Ali's 0.5 lots of GBPUSD opened at 1.2650: margin 632.50, equity 15,000 + 250 floating
        assertEquals(List.of("316.25"), column(display, R.id.tvMaintenanceMargin));
        // The margin level uses the full margin: 15,250 / 632.50 is about 24.1107, shown as
        // 2411.07%.
        assertEquals(List.of("2411.07%"), column(display, R.id.tvMarginLvl));
    }

    @Test
    public void netOpenPositionsListsTheSymbolsPositionsWithTheClientsCommission() throws Exception {
        Activity form = openReport(R.id.tvNetOpenPosition, NetOpenPositionRep.class);
        pick(form, R.id.acAccountId, "Head Office");
        // The commission is a private field of the form, read by reflection so the test can wait
        // until it is loaded before submitting.
        Field commission = NetOpenPositionRep.class.getDeclaredField("commission");
        commission.setAccessible(true);
        waitUntil("the client's commission", () -> commission.getLong(form) == 5);
        pick(form, R.id.atvSymbol, "EUR");
        choose(form, R.id.spnAccountType, R.id.tvAccountType, "Normal Account");
        choose(form, R.id.spnBs, R.id.tvBs, "All");
        Activity display = submit(form, NetOpenPositionReportDispActivity.class);
        assertEquals(List.of("2001"), column(display, R.id.tvAccount));
        assertEquals(List.of("EURUSD"), column(display, R.id.tvSymbol));
        assertEquals(List.of("Buy"), column(display, R.id.tvBs));
        // The display screen gets the commission through its intent extra.
        assertEquals(5, display.getIntent().getLongExtra("commission", 0));
    }

    @Test
    public void pendingOrdersListsTheBuyLimitsOfThePeriod() {
        Activity form = openReport(R.id.tvPending, PendingRepActivity.class);
        pick(form, R.id.acAccountId, "Head Office");
        // The from time is one hour earlier, 3600000 ms, formatted the way the form expects.
        type(form, R.id.etSelectFromTime, Utils.getFormatedDate(new Date(System.currentTimeMillis() - 3600000L)));
        choose(form, R.id.spnBS, R.id.tvBS, "Buy Limit(Buy)");
        Activity display = submit(form, PendingReportDispActivity.class);
        assertEquals(List.of("2003"), column(display, R.id.tvAccount));
        assertEquals(List.of("EURUSD"), column(display, R.id.tvSymbol));
        assertEquals(List.of("Buy/Buy Limit"), column(display, R.id.tvBuySell));
        assertEquals(List.of("Limit/Stop"), column(display, R.id.tvType));
    }

    @Test
    public void aFilterThatMatchesNothingShowsTheErrorText() {
        Activity form = openReport(R.id.tvDetailedOpenPosition, DetailedOpenPosRepActivity.class);
        pick(form, R.id.acAccountId, "John");
        choose(form, R.id.spnAccountType, R.id.tvAccountType, "Normal Account");
        choose(form, R.id.spnBs, R.id.tvBs, "Sell");
        Activity display = submit(form, DetailOpenPositionReport.class);
        TextView error = display.findViewById(R.id.tvError);
        // The display shows the error text and hides the list when the server returns no rows.
        assertEquals("Request returned 0 data in list", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, display.findViewById(R.id.rvReports).getVisibility());
    }

    @Test
    public void positionsOnASymbolAddedAfterTheReportsLoadedAreListed() {
        Activity form = openReport(R.id.tvDetailedOpenPosition, DetailedOpenPosRepActivity.class);
        Activity net = openReport(R.id.tvNetOpenPosition, NetOpenPositionRep.class);
        // Symbol 5 and its two positions are added after both forms have opened, so the assertions
        // show that the reports still list rows on a symbol the forms did not know when they
        // loaded.
        standIn.state.symbol(5, "XAGUSD", 2, "Metals", 25.00, 0.05, 2, 5000);
        standIn.state.position(2001, 5, true, 1, 24.00, System.currentTimeMillis());
        standIn.state.position(2003, 5, false, 1, 26.00, System.currentTimeMillis());
        pick(form, R.id.acAccountId, "Retail");
        choose(form, R.id.spnAccountType, R.id.tvAccountType, "Normal Account");
        choose(form, R.id.spnBs, R.id.tvBs, "All");
        Activity display = submit(form, DetailOpenPositionReport.class);
        assertEquals(List.of("EURUSD", "XAUUSD", "XAGUSD", "XAGUSD"), column(display, R.id.tvSymbol));
        // The added rows do not move the gold sell's P/L at index 1.
        assertEquals(Utils.formatNumber(1900.0), column(display, R.id.tvProfitLoss).get(1));

        pick(net, R.id.acAccountId, "Retail");
        choose(net, R.id.spnAccountType, R.id.tvAccountType, "Normal Account");
        choose(net, R.id.spnBs, R.id.tvBs, "All");
        display = submit(net, NetOpenPositionReportDispActivity.class);
        assertEquals(List.of("EURUSD", "XAUUSD", "XAGUSD", "XAGUSD"), column(display, R.id.tvSymbol));
    }

    @Test
    public void pickersSearchAllTheirEntriesAfterANarrowerOrAClearedSearch() {
        Activity form = openReport(R.id.tvLoginHistory, LoginHistoryRepActivity.class);
        choose(form, R.id.spnSelectWho, R.id.tvSelectWho, "Client");
        // A narrower search, a wider one and then a cleared one are used in turn; each must draw
        // from the full list, not from the previous result.
        offers(form, R.id.atvWhoId, "Sm", 1);
        offers(form, R.id.atvWhoId, "Office", 2);
        // An empty search must offer every client in ReportsActivity.clientInfoList.
        offers(form, R.id.atvWhoId, "", ReportsActivity.clientInfoList.size());

        Activity net = openReport(R.id.tvNetOpenPosition, NetOpenPositionRep.class);
        AutoCompleteTextView symbol = net.findViewById(R.id.atvSymbol);
        waitUntil("the symbols", () -> symbol.getAdapter() != null);
        // Only one symbol starts with XA here; the symbol added in the other test does not exist
        // in this one.
        offers(net, R.id.atvSymbol, "XA", 1);
        offers(net, R.id.atvSymbol, "USD", 4);
        // All and the four symbols
        offers(net, R.id.atvSymbol, "", 5);
    }

    /** Types into the picker and waits until it offers that many entries. */
    private static void offers(Activity form, int id, String text, int count) {
        AutoCompleteTextView field = form.findViewById(id);
        field.requestFocus();
        field.setText(text);
        // Typing alone does not make the adapter count change at once, so the count is polled
        // until it matches.
        waitUntil(count + " entries for '" + text + "'", () -> field.getAdapter().getCount() == count);
    }

    @Test
    public void accountInformationAndStatusAskForAClient() {
        Activity form = openReport(R.id.tvAccountInfo, AccountInfoRepActivity.class);
        form.findViewById(R.id.btnSubmit).performClick();
        // With no account picked, submit shows a toast and starts nothing.
        assertEquals("Please select account id", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        form = openReport(R.id.tvAccountStatus, AccountStatusRepActivity.class);
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select account id", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void theArrowWaitsForRowsThatNeverCame() {
        Activity status = openReport(R.id.tvAccountStatus, AccountStatusRepActivity.class);
        pick(status, R.id.acAccountId, "Retail");
        Activity info = openReport(R.id.tvAccountInfo, AccountInfoRepActivity.class);
        pick(info, R.id.acAccountId, "Retail");
        Activity detailed = openReport(R.id.tvDetailedOpenPosition, DetailedOpenPosRepActivity.class);
        pick(detailed, R.id.acAccountId, "Retail");
        choose(detailed, R.id.spnBs, R.id.tvBs, "All");
        // The forms were filled while the server was up; once it stops, each display gets no rows.
        standIn.stop();
        tapArrowWithoutRows(status, AccountStatusReportDisplayActivity.class);
        tapArrowWithoutRows(info, AccountInfoReportDisplayActivity.class);
        tapArrowWithoutRows(detailed, DetailOpenPositionReport.class);
    }

    private static void tapArrowWithoutRows(Activity form, Class<? extends Activity> displayClass) {
        form.findViewById(R.id.btnSubmit).performClick();
        ImageView arrow = follow(form, displayClass).findViewById(R.id.ivArrowNav);
        arrow.performClick();
        // One tap with no rows must leave the arrow pointing down, unlike the information report
        // above, where the first tap turns it up.
        assertEquals(R.drawable.ic_arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pendingOrdersAsksForATimeAndAnAmount() {
        Activity form = openReport(R.id.tvPending, PendingRepActivity.class);
        pick(form, R.id.acAccountId, "Head Office");
        // An empty from time is refused first; the amount is only checked once the time is valid.
        type(form, R.id.etSelectFromTime, "");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter Valid From Time", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etSelectFromTime, Utils.getFormatedDate(new Date()));
        // An amount of a single space is refused like an empty one.
        type(form, R.id.atvAmount, " ");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Valid Amount", ShadowToast.getTextOfLatestToast());
        // Neither refused submit starts the display screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
