/*
 * Collects filter choices for a net open position report and opens
 * NetOpenPositionReportDispActivity with the finished query URL. On start it copies the API base
 * URL and the client list, wires the account and symbol pickers and the two spinners, then fetches
 * the symbol list in the background. Choosing an account stores its client ID and starts a second
 * background call that loads that client's commission. Submit checks the symbol, builds the query
 * string from the stored IDs and the spinner labels, and passes it to the next activity together
 * with the commission.
 */
package com.evtavex.vertex.Reports.NetOpenPosReport;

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

public class NetOpenPositionRep extends BaseActivity {
    String apiUrl;
    TextView tvTitle;

    ArrayList<TreeModal> clientInfoList;
    private DropdownDataAdapter clientInfoAdapter;
    private HttpClientService httpClientService;
    ArrayList<SymbolBean> symbolBeanArrayList;
    SymbolAdapter symbolAdapter;
    AutoCompleteTextView acAccountId;
    Spinner spnsymbol, spnBs, spnAccountType;
    TextView tvSymbol, tvAccountType, tvBs;
    Button btnSubmit;
    AutoCompleteTextView atvSymbol;
    /**
     * Holds the symbol ID picked from the atvSymbol dropdown; it starts at 0 and is only changed
     * by a dropdown pick.
     */
    int seledtedId = 0;
    /**
     * Filled by GetClientDetail; stays at its last value, or 0, if that call has not finished or
     * has failed when Submit is pressed.
     */
    long commission = 0;
    /**
     * Stays -1 until an account is chosen, and that value then goes into the ClientID parameter as
     * it is.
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
        // getClientsInfo must run before setAcAccountId, because the account dropdown adapter is
        // built from clientInfoList.
        getClientsInfo();
        setAcAccountId();
        tvAccountType = (TextView) findViewById(R.id.tvAccountType);
        tvBs = (TextView) findViewById(R.id.tvBs);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Net Open Position Report");

        spnAccountType = (Spinner) findViewById(R.id.spnAccountType);
        spnBs = (Spinner) findViewById(R.id.spnBs);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isValid fails, its toast is shown and no URL is built.
                if (isValid()) {
                    constructUrl();
                }
            }
        });
        atvSymbol = (AutoCompleteTextView) findViewById(R.id.atvSymbol);

        atvSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItem reads from the adapter rather than from symbolBeanArrayList, so the
                // position fits whatever list the dropdown is showing.
                SymbolBean bean = symbolAdapter.getItem(i);
                seledtedId = bean.getId();
                atvSymbol.setText(bean.getName());
            }
        });
        atvSymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the full symbol list on a tap, without waiting for typed text.
                atvSymbol.showDropDown();
            }
        });
        Utils.setSpinner(this, spnAccountType, tvAccountType, getResources().getStringArray(R.array.accountType));

        Utils.setSpinner(this, spnBs, tvBs, getResources().getStringArray(R.array.accountsBs));

        // Created before GetSymbolInfoData starts and before any account pick can start
        // GetClientDetail, because both use it from doInBackground.
        httpClientService = new HttpClientService();

        new GetSymbolInfoData().execute();
    }

    private void getClientsInfo() {
        apiUrl = getIntent().getStringExtra("api");
        // The clone is a shallow copy, so later changes to ReportsActivity's list do not change
        // the items behind this dropdown.
        clientInfoList = (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();

    }

    private void setAcAccountId() {
        acAccountId = (AutoCompleteTextView) findViewById(R.id.acAccountId);
        // Suggestions begin after one typed character.
        acAccountId.setThreshold(1);
        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                acAccountId.showDropDown();
                // Returning false lets the normal touch handling (focus, cursor) still run after
                // the dropdown opens.
                return false;
            }
        });
        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TreeModal modal = clientInfoList.get(i);
                cliendId = modal.ClientID;
                if (modal.AccountID > 0) {
                    // An account with ID 1005 shows as "1005: " followed by the first name; an ID
                    // of 0 or less shows the first name alone.
                    acAccountId.setText(modal.AccountID + ": " + modal.FirstName);
                } else {
                    acAccountId.setText(modal.FirstName);
                }

                // Commission is fetched again for every pick, so the value sent on Submit belongs
                // to the most recently loaded client.
                new GetClientDetail().execute();

            }
        });

        clientInfoAdapter =
                new DropdownDataAdapter(this, R.layout.item_dropdown_list, clientInfoList);

        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);
    }

    private void constructUrl() {
        String url;
        url = apiUrl + "/NetOpenPositionsReport";
        url = url + "?ClientID=" + cliendId;
        // The match ignores case; every label other than "normal account" is sent as
        // AccountType=2.
        if (tvAccountType.getText().toString().equalsIgnoreCase("normal account")) {
            url = url + "&AccountType=1";

        } else {
            url = url + "&AccountType=2";
        }

        if (seledtedId == -1) {
            Toast.makeText(this, "Please Select Symbol", Toast.LENGTH_SHORT).show();
            return;
        } else {
            url = url + "&SymbolID=" + seledtedId;
        }

        // For example, client 7, a normal account, symbol 12 and "Buy" give
        // /NetOpenPositionsReport?ClientID=7&AccountType=1&SymbolID=12&PositionType=1&isPaging=false.
        // "All" maps to 0 and "Sell" to -1. Any other label shows a toast and stops without
        // starting the report.
        if (tvBs.getText().toString().equalsIgnoreCase("All")) {
            url = url + "&PositionType=0";
        } else if (tvBs.getText().toString().equalsIgnoreCase("Buy")) {
            url = url + "&PositionType=1";
        } else if (tvBs.getText().toString().equalsIgnoreCase("Sell")) {
            url = url + "&PositionType=-1";
        } else {
            Toast.makeText(this, "Please select valid BS type", Toast.LENGTH_SHORT).show();
            return;
        }
        url = url + "&isPaging=false";


        // Only spaces are encoded as %20; all other characters pass through unchanged.
        startReportsActivity(url.replaceAll(" ", "%20"), "Net Open Position Report", false);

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
        Intent intent = new Intent(this, NetOpenPositionReportDispActivity.class);
        intent.putExtra("data", url);
        intent.putExtra("title", title);
        // The display activity reads these extras under the keys "data", "title", "commission" and
        // "is_pagination".
        intent.putExtra("commission", commission);
        intent.putExtra("is_pagination", isPagination);
        startActivity(intent);
    }


    private class GetSymbolInfoData extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... voids) {
            String url = apiUrl + "/GetDealerSymbol?SymbolID=0";
            try {
                // On failure an empty string is returned, and onPostExecute then cannot parse it.
                return httpClientService.processAPICall(url);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("RESULT", "" + s);
            try {
                symbolBeanArrayList = new ArrayList<>();
                // A blank SymbolBean always takes position 0, so the symbols from the server start
                // at index 1.
                symbolBeanArrayList.add(new SymbolBean());
                JSONObject jsonObject = new JSONObject(s);
                // The response is parsed twice: the outer object's "d" field holds a string that
                // is itself a JSON array of symbols.
                JSONArray jsonArray = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                Log.e("ITEMS", "" + jsonArray.toString());
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);
                    symbolBeanArrayList.add(new SymbolBean(object));
                }
                // The adapter is replaced only after the whole array has parsed; a JSONException
                // leaves the previous adapter attached to atvSymbol.
                if (getApplicationContext() != null) {
                    symbolAdapter = new SymbolAdapter(getApplicationContext(), R.layout.item_dropdown_list, symbolBeanArrayList, "Symbol");
                    symbolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    atvSymbol.setAdapter(symbolAdapter);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private class GetClientDetail extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String url = apiUrl + "/GetClientParam?ClientID=" + cliendId;
            try {
                return httpClientService.processAPICall(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("RESULT", "" + s);
            try {

                JSONObject jsonObject = new JSONObject(s);
                Log.e("REcord", "" + jsonObject.toString());
                JSONArray jsonArray = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                // Only the first array element is read; optLong gives 0 when "Comm" is missing. An
                // empty array throws, and the catch below then keeps the earlier commission.
                commission = jsonArray.getJSONObject(0).optLong("Comm");
                Log.e("Commissions", "Done:" + commission);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
