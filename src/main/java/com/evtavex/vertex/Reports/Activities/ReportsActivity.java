/*
 * Shows a menu of report screens and, behind a blocking progress dialog, loads dealer symbols and
 * client info from the API into two static lists. init() wires every report TextView to onClick,
 * which maps the view id to an opener that starts the matching report activity with the API base
 * URL as the "api" extra. Loading runs as a chain: GetSymbolInfoData fetches and parses the
 * symbols, and only on success starts GetClientInfoData, whose completion closes the dialog. Both
 * responses are read as a JSON object whose "d" field holds a JSON array encoded as a string.
 */
package com.evtavex.vertex.Reports.Activities;

import LorriDor.TreeModal;

import Utilities.Constants;
import Utilities.HttpClientService;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evtavex.vertex.BaseActivity;
import com.evtavex.vertex.Reports.AccountInfoReport.AccountInfoRepActivity;
import com.evtavex.vertex.Reports.AccountStatusReport.AccountStatusRepActivity;
import com.evtavex.vertex.Reports.Beans.SymbolBean;
import com.evtavex.vertex.Reports.DetailOpenPositionReport.DetailedOpenPosRepActivity;
import com.evtavex.vertex.Reports.LoginHistoryReport.LoginHistoryRepActivity;
import com.evtavex.vertex.Reports.MaintenanceMarginReport.MaintenanceMarginReportActivity;
import com.evtavex.vertex.Reports.MarketOrderHistoryReport.MarketOrderHistoryRepActivity;
import com.evtavex.vertex.Reports.MoneyTransReport.MoneyTransRepActivity;
import com.evtavex.vertex.Reports.NetOpenPosReport.NetOpenPositionRep;
import com.evtavex.vertex.Reports.PendingReport.PendingRepActivity;
import com.evtavex.vertex.Reports.SMSReport.SmsRepActivity;
import com.evtavex.vertex.Reports.SymbolLotsReport.SymbolLotsRep;
import com.evtavex.vertex.Reports.SymbolTypeReport.SymbolTypesRepActivity;
import com.evtavex.vertex.Reports.TransactionLogReport.TransactionLogReportActivity;
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.LoginActivity;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is its own click listener for all thirteen report entries; an id wired in init()
 * without a case in onClick falls to default and does nothing.
 */
public class ReportsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Report menu entries, one per report screen, each bound in init() and dispatched by view id
     * in onClick.
     */
    TextView tvAccountStatus, tvAccountInfo, tvDetailedOpenPosition, tvLoginHistory, tvMoneyTrans, tvMarketOrder,
            tvMaintenanceMargin, tvNetOpenPosition, tvPending, tvSymbolTypes, tvSymbolLots, tvSms, tvTransactionLog;

    /**
     * Base API URL copied from Constants in init(); used to build both request URLs and handed to
     * every report screen.
     */
    String apiUrl;

    private SharedPreferences loginPreferences;
    private HttpClientService httpClientService;

    /**
     * Static, so it outlives this activity; reset to a new list at the start of each symbol parse,
     * and a parse error part-way leaves it empty or partly filled.
     */
    public static ArrayList<SymbolBean> symbolBeanArrayList;
    /**
     * Static list rebuilt by GetClientInfoData on each load; a parse error leaves only the entries
     * added before the failure.
     */
    public static ArrayList<TreeModal> clientInfoList;
    /**
     * Non-cancelable spinner that covers the whole load chain; closed by GetSymbolInfoData on a
     * parse error or by GetClientInfoData when it finishes.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_listing);
        init();
    }

    /**
     * Order matters: views and listeners first, then the client id and HTTP service that the load
     * tasks use, then the dialog.
     */
    private void init() {
        initBack();
        apiUrl = Constants.API_END_POINT;

        tvAccountStatus = findViewById(R.id.tvAccountStatus);
        tvAccountInfo = findViewById(R.id.tvAccountInfo);
        tvDetailedOpenPosition = findViewById(R.id.tvDetailedOpenPosition);
        tvLoginHistory = findViewById(R.id.tvLoginHistory);
        tvMoneyTrans = findViewById(R.id.tvMoneyTrans);
        tvMarketOrder = findViewById(R.id.tvMarketOrder);
        tvMaintenanceMargin = findViewById(R.id.tvMaintenanceMargin);
        tvNetOpenPosition = findViewById(R.id.tvNetOpenPosition);
        tvPending = findViewById(R.id.tvPending);
        tvSymbolTypes = findViewById(R.id.tvSymbolTypes);
        tvSymbolLots = findViewById(R.id.tvSymbolLots);
        tvSms = findViewById(R.id.tvSms);
        tvTransactionLog = findViewById(R.id.tvTransactionLog);

        tvAccountStatus.setOnClickListener(this);
        tvAccountInfo.setOnClickListener(this);
        tvDetailedOpenPosition.setOnClickListener(this);
        tvLoginHistory.setOnClickListener(this);
        tvMoneyTrans.setOnClickListener(this);
        tvMarketOrder.setOnClickListener(this);
        tvMaintenanceMargin.setOnClickListener(this);
        tvNetOpenPosition.setOnClickListener(this);
        tvPending.setOnClickListener(this);
        tvSymbolTypes.setOnClickListener(this);
        tvSymbolLots.setOnClickListener(this);
        tvSms.setOnClickListener(this);
        tvTransactionLog.setOnClickListener(this);

        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // The stored value must be an integer in decimal text; Integer.parseInt throws
        // NumberFormatException otherwise, which stops init() before the load starts.
        Utils.clientId = Integer.parseInt(loginPreferences.getString("dealerTreePriv", ""));
        httpClientService = new HttpClientService();
        // Starting the task before the dialog exists still works: onPostExecute is posted to the
        // main thread, which is busy in init(), so progressDialog is assigned before any callback
        // can reach it.
        new GetSymbolInfoData().execute();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Please Wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user can't leave the wait until the load chain dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each case calls one opener and nothing else.
        switch (v.getId()) {
            case R.id.tvAccountStatus:
                openAccountStatusReport();
                break;
            case R.id.tvAccountInfo:
                openAccountInfoReport();
                break;
            case R.id.tvDetailedOpenPosition:
                openDetailedOpenPositionReport();
                break;
            case R.id.tvLoginHistory:
                openLoginHistoryReport();
                break;
            case R.id.tvMoneyTrans:
                openMoneyTransReport();
                break;
            case R.id.tvMarketOrder:
                openMarketOrderReport();
                break;
            case R.id.tvMaintenanceMargin:
                openMaintenanceMarginReport();
                break;
            case R.id.tvNetOpenPosition:
                openNetopenPositionReport();
                break;
            case R.id.tvPending:
                openPendingReport();
                break;
            case R.id.tvSymbolTypes:
                openSymbolTypesReport();
                break;
            case R.id.tvSymbolLots:
                openSymbolLotsReport();
                break;
            case R.id.tvSms:
                openSmsReports();
                break;
            case R.id.tvTransactionLog:
                opneTransactionLogRep();
                break;

            default:
                break;
        }
    }

    /**
     * Every opener follows one pattern, an explicit Intent to one report activity carrying apiUrl
     * under the "api" key; a new report needs an opener, a case in onClick and a listener in
     * init().
     */
    private void opneTransactionLogRep() {
        Intent intent = new Intent(this, TransactionLogReportActivity.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }

    private void openSmsReports() {
        Intent intent = new Intent(this, SmsRepActivity.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }

    private void openSymbolLotsReport() {
        Intent intent = new Intent(this, SymbolLotsRep.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }

    private void openSymbolTypesReport() {
         Intent intent = new Intent(this, SymbolTypesRepActivity.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }

    private void openPendingReport() {
        Intent intent = new Intent(this, PendingRepActivity.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }

    private void openNetopenPositionReport() {
        Intent intent = new Intent(this, NetOpenPositionRep.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }

    private void openMaintenanceMarginReport() {
        Intent intent = new Intent(this, MaintenanceMarginReportActivity.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }

    private void openMarketOrderReport() {
         Intent intent =new Intent(this, MarketOrderHistoryRepActivity.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }

    private void openMoneyTransReport() {
         Intent intent = new Intent(this, MoneyTransRepActivity.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }

    private void openLoginHistoryReport() {
        Intent intent = new Intent(this, LoginHistoryRepActivity.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }

    private void openDetailedOpenPositionReport() {
        Intent intent = new Intent(this, DetailedOpenPosRepActivity.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }

    private void openAccountInfoReport() {
        Intent intent = new Intent(this, AccountInfoRepActivity.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }

    private void openAccountStatusReport() {
        Intent intent = new Intent(this, AccountStatusRepActivity.class);
        intent.putExtra("api", apiUrl);
        startActivity(intent);
    }


    /**
     * First step of the load chain: fetches the dealer symbols off the main thread, then parses
     * them into symbolBeanArrayList on the main thread.
     */
    private class GetSymbolInfoData extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String symbolId = "0";
            // The symbol id query value is fixed at "0" for this request.
            String targetURL = apiUrl + "/GetDealerSymbol?SymbolID=" + symbolId;
            try {
                return httpClientService.processAPICall(targetURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure in the call yields an empty string, which makes the JSONObject
            // constructor in onPostExecute throw and ends the chain there.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("RESULT", "" + s);
            JSONArray jsonArrayItems;
            try {
                // Reset before parsing, so a failure part-way leaves only the symbols parsed so
                // far.
                symbolBeanArrayList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(s);
                // The array is parsed twice over: for a response like {"d":"[{...},{...}]"}
                // getString("d") returns the text "[{...},{...}]", which JSONTokener then turns
                // into a two-element JSONArray.
                jsonArrayItems = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                Log.e("ITEMS", "" + jsonArrayItems.toString());
                for (int i = 0; i < jsonArrayItems.length(); i++) {
                    JSONObject json = jsonArrayItems.getJSONObject(i);
                    SymbolBean bean = new SymbolBean(json);
                    symbolBeanArrayList.add(bean);
                }
                // Client info is loaded only after the symbols have been parsed
                new GetClientInfoData().execute();
            } catch (JSONException e) {
                e.printStackTrace();
                // Client info is never requested after a symbol parse failure, so this is the only
                // place the dialog closes on that path.
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Second and last step of the load chain; started only from GetSymbolInfoData after all
     * symbols parsed.
     */
    private class GetClientInfoData extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // The client id here is read from LoginActivity.dealerTreePriv, not from
            // Utils.clientId set in init().
            String targetURL = apiUrl + "/GetClientsInfo?ClientID=" + LoginActivity.dealerTreePriv;
            try {
                return httpClientService.processAPICall(targetURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result makes the parse below throw a JSONException, which is swallowed, and
            // the finally block still closes the dialog.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            JSONArray jsonArrayItems;
            try {
                // Replaced before parsing, so on error it holds only the clients added before the
                // failing entry.
                clientInfoList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);
                jsonArrayItems = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                Log.e("ClientsInfo", "" + jsonArrayItems.toString());
                for (int i = 0; i < jsonArrayItems.length(); i++) {
                    JSONObject json = jsonArrayItems.getJSONObject(i);
                    TreeModal clientInfo = new TreeModal(json);
                    // Keeps the ID of the last account in the list
                    for (TreeModal.AccountsInfo accountsInfo : clientInfo.AccountsInfoList) {
                        clientInfo.AccountID = accountsInfo.AccountID;
                    }
                    // With an empty AccountsInfoList the loop body never runs, so AccountID keeps
                    // whatever value TreeModal's constructor gave it.
                    clientInfoList.add(clientInfo);
                }
                progressDialog.dismiss();
            } catch (JSONException e) {
            } finally {
                // The finally block closes the dialog on every path, including a JSONException
                // that is otherwise ignored.
                progressDialog.dismiss();
            }
        }
    }

}
