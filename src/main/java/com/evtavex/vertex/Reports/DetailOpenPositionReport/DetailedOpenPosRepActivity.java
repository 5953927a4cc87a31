/*
 * Collects filters for a detailed open-position report and opens the report screen with them
 * encoded in a query URL. On creation it takes the API base URL from the launching intent, copies
 * the shared client list from ReportsActivity and fills the account dropdown from that copy. It
 * then sets up the account-type and buy/sell spinners and starts a background fetch of dealer
 * symbols, which fills the symbol dropdown when it returns. Picks in the two dropdowns are kept in
 * cliendId and seledtedId. The submit button reads those fields and the spinners' paired labels to
 * build the URL, then hands it to DetailOpenPositionReport.
 */
package com.evtavex.vertex.Reports.DetailOpenPositionReport;

import DataAdapters.DropdownDataAdapter;

import LorriDor.TreeModal;

import Utilities.HttpClientService;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtavex.vertex.BaseActivity;
import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.Reports.Adapters.SymbolAdapter;
import com.evtavex.vertex.Reports.Beans.SymbolBean;
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DetailedOpenPosRepActivity extends BaseActivity {
    AutoCompleteTextView acAccountId;
    TextView tvAccountType, tvBs;
    Spinner spnAccountType, spnBs;
    AutoCompleteTextView atvSymbol;
    Button btnSubmit;
    /**
     * Id of the picked symbol, taken from the symbol adapter's item; it starts at 0, and isValid
     * and constructUrl compare it with -1.
     */
    int seledtedId = 0;
    private HttpClientService httpClientService;
    private DropdownDataAdapter clientInfoAdapter;
    String apiUrl;
    ArrayList<TreeModal> clientInfoList;
    SymbolAdapter symbolAdapter;
    ArrayList<SymbolBean> symbolBeanArrayList;
    /**
     * ClientID sent with the report; if no account has been picked from the dropdown, the URL
     * carries ClientID=-1.
     */
    int cliendId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_open_position);
        init();
    }

    private void init() {
        initBack();
        // Must run before setAcAccountId, which builds its adapter from clientInfoList, and before
        // the symbol fetch, which prefixes apiUrl to its path.
        getClientsInfo();
        setAcAccountId();
        tvAccountType = (TextView) findViewById(R.id.tvAccountType);
        tvBs = (TextView) findViewById(R.id.tvBs);
        spnAccountType = (Spinner) findViewById(R.id.spnAccountType);
        spnBs = (Spinner) findViewById(R.id.spnBs);
        atvSymbol = (AutoCompleteTextView) findViewById(R.id.atvSymbol);
        atvSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter rather than from symbolBeanArrayList, so the
                // position refers to the list the dropdown is showing.
                SymbolBean bean = symbolAdapter.getItem(position);
                seledtedId = bean.getId();
                atvSymbol.setText(bean.getName());
            }
        });
        atvSymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list on a tap, without waiting for typed text.
                atvSymbol.showDropDown();
            }
        });
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    constructUrl();
                }
            }
        });
        // Each spinner is paired with a TextView; constructUrl reads the TextViews' text, not the
        // spinners, to choose the query values.
        Utils.setSpinner(DetailedOpenPosRepActivity.this, spnAccountType, tvAccountType, getResources().getStringArray(R.array.accountType));
        Utils.setSpinner(DetailedOpenPosRepActivity.this, spnBs, tvBs, getResources().getStringArray(R.array.accountsBs));
        // Created before the task starts, since doInBackground uses it.
        httpClientService = new HttpClientService();
        new GetSymbolInfoData().execute();
    }

    private void getClientsInfo() {
        apiUrl = getIntent().getStringExtra("api");
        // clone gives this screen its own shallow copy, so changes to which items this list holds
        // leave ReportsActivity's static list as it was; the TreeModal objects themselves are
        // still shared.
        clientInfoList = (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();
    }

    private void setAcAccountId() {
        acAccountId = (AutoCompleteTextView) findViewById(R.id.acAccountId);

        // Filtering starts after one typed character.
        acAccountId.setThreshold(1);
        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                acAccountId.showDropDown();
                // Returning false lets the touch go on to the view's normal handling, so focus and
                // cursor placement still happen.
                return false;
            }
        });
        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes clientInfoList directly: the adapter
                // filters that list in place, so the position indexes it as the dropdown shows it.
                TreeModal modal = clientInfoList.get(i);
                // Only the ClientID goes into the query; AccountID just decides the shown text,
                // e.g. AccountID 1002 with FirstName Ann shows "1002: Ann", while AccountID 0
                // shows just "Ann".
                cliendId = modal.ClientID;
                if (modal.AccountID > 0L)
                    acAccountId.setText(modal.AccountID + ": " + modal.FirstName);
                else
                    acAccountId.setText(modal.FirstName);
            }
        });
        clientInfoAdapter = new DropdownDataAdapter(this, R.layout.item_dropdown_list, clientInfoList);
        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);

    }

    private void constructUrl() {
        String url = "/DetailedOpenPositionsReport";
        url = apiUrl + url;
        // Example: client 5, label Normal Account, symbol 7 and Sell give apiUrl +
        // "/DetailedOpenPositionsReport?ClientID=5&AccountType=1&SymbolID=7&PositionType=-1&isPaging=false".
        url = url + "?ClientID=" + cliendId;

        // Only the label "normal account", in any letter case, gives 1; every other label,
        // including empty text, gives 2.
        if (tvAccountType.getText().toString().equalsIgnoreCase("normal account")) {
            url = url + "&AccountType=" + 1;
        } else {
            url = url + "&AccountType=" + 2;
        }
        if (seledtedId == -1) {
            Toast.makeText(DetailedOpenPosRepActivity.this, "Please Select Symbol", Toast.LENGTH_SHORT).show();
            return;
        } else {
            url = url + "&SymbolID=" + seledtedId;
        }
        // The B/S text maps to All = 0, Buy = 1, Sell = -1. Any other text stops the request with
        // a toast, and nothing is sent.
        if (tvBs.getText().toString().equalsIgnoreCase("All")) {
            url = url + "&PositionType=" + 0;
        } else if (tvBs.getText().toString().equalsIgnoreCase("Buy")) {
            url = url + "&PositionType=" + 1;
        } else if (tvBs.getText().toString().equalsIgnoreCase("Sell")) {
            url = url + "&PositionType=" + -1;
        } else {
            Toast.makeText(DetailedOpenPosRepActivity.this, "Please select valid BS type", Toast.LENGTH_SHORT).show();
            return;
        }
        // Paging is turned off in the query, matching the false passed as is_pagination.
        url = url + "&isPaging=false";
        startReportsActivity(url, "Detailed Open Position Report", false);

    }

    private boolean isValid() {
        if (seledtedId == -1) {
            Toast.makeText(this, "Please select valid Symbol", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void startReportsActivity(String url, String title, Boolean isPagination) {
        Log.e("Going", "" + url);
        Intent i = new Intent(DetailedOpenPosRepActivity.this, DetailOpenPositionReport.class);
        // The report screen receives the full URL under "data", plus the title and the paging
        // flag.
        i.putExtra("data", url);
        i.putExtra("title", title);
        i.putExtra("is_pagination", isPagination);
        startActivity(i);
    }

    /**
     * Fetches the dealer's symbols off the main thread and, when done, builds the adapter for the
     * symbol dropdown.
     */
    private class GetSymbolInfoData extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String url = "/GetDealerSymbol?SymbolID=0";
            url = apiUrl + url;
            try {
                return httpClientService.processAPICall(url);
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the result is an empty string, which makes the JSONObject parse
                // in onPostExecute throw, so no symbol adapter is set.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("RESULT", "" + s);
            try {
                // Rebuilt from scratch for each response.
                symbolBeanArrayList = new ArrayList<>();
                JSONObject obj = new JSONObject(s);
                // The response's "d" field holds the array as JSON text, so that text is parsed a
                // second time.
                JSONArray items = new JSONArray(new JSONTokener(obj.getString("d")));
                Log.e("ITEMS", "" + items.toString());
                for (int x = 0; x < items.length(); x++) {
                    JSONObject item = items.getJSONObject(x);
                    SymbolBean symbolBean = new SymbolBean(item);
                    Log.e("Id:" + symbolBean.getId(), "" + item.toString());
                    // Keeps only symbols of type 1 that also report privilege and use; e.g. a
                    // type-2 symbol, or one whose getHasPriv is false, is dropped.
                    if (symbolBean.getType() == 1 && symbolBean.getHasPriv() && symbolBean.getUsed()) {
                        symbolBeanArrayList.add(symbolBean);
                    }
                }
                if (getApplicationContext() != null) {
                    // onPostExecute runs on the main thread, so the adapter can be attached to
                    // atvSymbol here.
                    symbolAdapter = new SymbolAdapter(getApplicationContext(), R.layout.item_dropdown_list, symbolBeanArrayList, "Symbol");
                    symbolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    atvSymbol.setAdapter(symbolAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
