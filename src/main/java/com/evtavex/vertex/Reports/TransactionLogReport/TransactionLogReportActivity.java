/*
 * Android screen that collects filters for a transaction log report, turns them into a query URL
 * and opens TransactionLogRepDisplayActivity with it. onCreate calls init, which reads the base
 * API URL from the launching intent and copies the client list from ReportsActivity. It then binds
 * the date fields, spinners and auto-complete fields, and starts GetSymbolInfoData to fill the
 * symbol dropdown in the background. Dropdown picks store their ids in cliendId and seledtedId.
 * generateUrl reads those ids, the date fields and the filter fields when Submit is pressed.
 */
package com.evtavex.vertex.Reports.TransactionLogReport;

import DataAdapters.DropdownDataAdapter;

import LorriDor.TreeModal;

import Utilities.HttpClientService;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evtavex.vertex.BaseActivity;
import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.Reports.Adapters.SymbolAdapter;
import com.evtavex.vertex.Reports.Beans.SymbolBean;
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TransactionLogReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shallow copy of ReportsActivity.clientInfoList. It backs the acAccountId dropdown, and a
     * picked row's position indexes straight into it.
     */
    ArrayList<TreeModal> clientInfoList;
    AutoCompleteTextView acAccountId, atvTicket, atvAccount, atvAmount, atvPrice,
            atvClosePrice, atvIpAddress, atvAll, atvSymbol;
    Spinner spnAction, spnType, spnBS, spnSymbol, spnMethod, spnWho;
    EditText etSelectFromTime, etSelectToTime;
    Button btnSubmit;
    TextView tvAction, tvType, tvBS, tvMethod, tvWho;

    private DropdownDataAdapter clientInfoAdapter;
    /**
     * Symbol id sent as SymbolID. It starts at 0 and changes only when a row of the symbol
     * dropdown is picked, so a report submitted with no pick sends 0.
     */
    int seledtedId = 0;
    ArrayList<SymbolBean> symbolBeanArrayList;
    SymbolAdapter symbolAdapter;
    private HttpClientService httpClientService;

    /**
     * Base address of the report service, taken from the "api" intent extra. The symbol lookup and
     * the report URL are both built on it.
     */
    String apiUrl;
    /**
     * Client id sent as ClientID. It stays -1 until a row is picked in acAccountId, and
     * generateUrl sends it either way.
     */
    int cliendId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_log);
        init();
    }

    /**
     * The order of these steps matters. getClientsInfo must fill clientInfoList before
     * setAcAccountId builds the adapter on it. httpClientService and atvSymbol must exist before
     * GetSymbolInfoData runs, because its background and UI steps use both.
     */
    private void init() {

        initBack();
        getClientsInfo();
        setAcAccountId();

        etSelectFromTime = (EditText) findViewById(R.id.etSelectFromTime);
        etSelectToTime = (EditText) findViewById(R.id.etSelectToTime);

        etSelectFromTime.setOnClickListener(this);
        etSelectToTime.setOnClickListener(this);

        // Both date fields start at the current moment. From shows only the date and To shows the
        // full formatted date and time, so a report can be submitted without opening the pickers.
        Calendar c = Calendar.getInstance();
        String formattedDate = Utils.getFormatedDate(c.getTime());

        etSelectFromTime.setText(Utils.getOnlyDate(c.getTime()));
        etSelectToTime.setText(formattedDate);

        tvAction = (TextView) findViewById(R.id.tvAction);
        tvType = (TextView) findViewById(R.id.tvType);
        tvBS = (TextView) findViewById(R.id.tvBS);
        tvMethod = (TextView) findViewById(R.id.tvMethod);
        tvWho = (TextView) findViewById(R.id.tvWho);

        spnAction = (Spinner) findViewById(R.id.spnAction);
        spnType = (Spinner) findViewById(R.id.spnType);
        spnBS = (Spinner) findViewById(R.id.spnBS);
        spnSymbol = (Spinner) findViewById(R.id.spnSymbol);
        spnMethod = (Spinner) findViewById(R.id.spnMethod);
        spnWho = (Spinner) findViewById(R.id.spnWho);

        atvTicket = (AutoCompleteTextView) findViewById(R.id.atvTicket);
        atvAccount = (AutoCompleteTextView) findViewById(R.id.atvAccount);
        atvAmount = (AutoCompleteTextView) findViewById(R.id.atvAmount);
        atvPrice = (AutoCompleteTextView) findViewById(R.id.atvPrice);
        atvClosePrice = (AutoCompleteTextView) findViewById(R.id.atvClosePrice);
        atvIpAddress = (AutoCompleteTextView) findViewById(R.id.atvIpAddress);

        atvSymbol = (AutoCompleteTextView) findViewById(R.id.atvSymbol);
        atvAll = (AutoCompleteTextView) findViewById(R.id.atvAll);


        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateUrl();
            }
        });


        // The position i indexes symbolAdapter's items. The picked bean's id becomes the SymbolID
        // filter and its name replaces the typed text.
        atvSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SymbolBean symbolBean = symbolAdapter.getItem(i);
                seledtedId = symbolBean.getId();
                atvSymbol.setText(symbolBean.getName());
            }
        });

        // A tap opens the full symbol list without any typing.
        atvSymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                atvSymbol.showDropDown();
            }
        });


        // Each spinner is paired with a TextView, and generateUrl reads the chosen label from
        // these TextViews, never from the spinners. The labels come from string arrays, and
        // generateUrl compares them case-insensitively with fixed English words.
        Utils.setSpinner(this, spnAction, tvAction, getResources().getStringArray(R.array.transAction));
        Utils.setSpinner(this, spnBS, tvBS, getResources().getStringArray(R.array.transBS));
        Utils.setSpinner(this, spnType, tvType, getResources().getStringArray(R.array.TransType));
        Utils.setSpinner(this, spnMethod, tvMethod, getResources().getStringArray(R.array.transMethod));
        Utils.setSpinner(this, spnWho, tvWho, getResources().getStringArray(R.array.whotype));

        // These free-text filters get the "All" string array as their suggestions. generateUrl
        // turns the text "All" into 0, or into an empty value for IP, and sends any other text as
        // typed.
        Utils.setAutoCompleteAdapter(this, atvClosePrice, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvTicket, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvAccount, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvAmount, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvPrice, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvIpAddress, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvAll, getResources().getStringArray(R.array.All));

        httpClientService = new HttpClientService();
        new GetSymbolInfoData().execute();
    }

    private void getClientsInfo(){
        apiUrl = getIntent().getStringExtra("api");
        // The clone gives this screen its own list object. Adding or removing rows in
        // ReportsActivity's static list later does not change this dropdown, although the
        // TreeModal objects are shared.
        clientInfoList = (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();
    }

    private void setAcAccountId(){
        acAccountId = (AutoCompleteTextView) findViewById(R.id.acAccountId);
        // A threshold of 1 starts filtering after one typed character. The touch listener opens
        // the dropdown at once and returns false, so the view still handles the touch normally
        // (focus, cursor).
        acAccountId.setThreshold(1);
        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                acAccountId.showDropDown();
                return false;
            }
        });

        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows "AccountID: FirstName" when the account id is positive. For example,
                // AccountID 1001 and FirstName "Ann" show "1001: Ann", while an AccountID of 0
                // shows only "Ann".
                TreeModal info = clientInfoList.get(position);
                cliendId = info.ClientID;
                if(info.AccountID>0)
                    acAccountId.setText(info.AccountID+": "+info.FirstName);
                else
                    acAccountId.setText(info.FirstName);

            }
        });
        clientInfoAdapter = new DropdownDataAdapter(this, R.layout.item_dropdown_list, clientInfoList);
        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns without
     * building anything. A trimmed date text of 5 characters or fewer counts as invalid, so an
     * empty field is rejected. Utils.isEmpty guards the six free-text filters.
     */
    private void generateUrl() {

        if (etSelectFromTime.getText().toString().trim().length() <= 5) {
            Toast.makeText(this, "Please enter Valid From Time", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etSelectToTime.getText().toString().trim().length() <= 5) {
            Toast.makeText(this, "Please enter Valid To Time", Toast.LENGTH_SHORT).show();
            return;
        }
        if (seledtedId == -1) {
            Toast.makeText(this, "Please Select Symbol", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Utils.isEmpty(atvTicket)) {
            Toast.makeText(this, "Please Select Valid Ticket Order", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Utils.isEmpty(atvAccount)) {
            Toast.makeText(this, "Please Select Valid Account", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Utils.isEmpty(atvAmount)) {
            Toast.makeText(this, "Please Select Valid Amount", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Utils.isEmpty(atvPrice)) {
            Toast.makeText(this, "Please Select Valid Price", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Utils.isEmpty(atvClosePrice)) {
            Toast.makeText(this, "Please Select Valid Close Price", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Utils.isEmpty(atvIpAddress)) {
            Toast.makeText(this, "Please Select Valid IP Address", Toast.LENGTH_SHORT).show();
            return;
        }


        // Parameters are always appended in the same order, starting with ClientID, FromDate and
        // ToDate. The date texts are sent exactly as formatted by Utils, after trimming.
        String parseUrl = apiUrl + "/TransactionLogReport";

        // add client id
        parseUrl = parseUrl + "?ClientID=" + cliendId;

        // add from date
        parseUrl = parseUrl + "&FromDate=" + etSelectFromTime.getText().toString().trim();

        // add to date
        parseUrl = parseUrl + "&ToDate=" + etSelectToTime.getText().toString().trim();

        // add ticket order
        if (atvTicket.getText().toString().equalsIgnoreCase("All")) {
            // "All", in any letter case, means no filter and is sent as 0. Otherwise the trimmed
            // text is sent without any numeric check.
            parseUrl = parseUrl + "&TicketOrder=0";
        } else {

            parseUrl = parseUrl + "&TicketOrder=" + atvTicket.getText().toString().trim();
        }

        // Action labels map to Trans codes: All 0, New 1, Update 2, Delete 3. Any other label adds
        // no Trans parameter at all.
        if (tvAction.getText().toString().equalsIgnoreCase("All")) {
            parseUrl = parseUrl + "&Trans=0";

        } else if (tvAction.getText().toString().equalsIgnoreCase("New")) {
            parseUrl = parseUrl + "&Trans=1";
        } else if (tvAction.getText().toString().equalsIgnoreCase("Update")) {
            parseUrl = parseUrl + "&Trans=2";

        } else if (tvAction.getText().toString().equalsIgnoreCase("Delete")) {
            parseUrl = parseUrl + "&Trans=3";
        }

        // Type labels map to TransType codes 0 to 5 in the order All, New, Liquidate,
        // DP/WD/AJ/CI/CO, TP/SL Order, Limit/Stop Order. An unmatched label leaves TransType out.
        if (tvType.getText().toString().equalsIgnoreCase("All")) {
            parseUrl = parseUrl + "&TransType=0";
        } else if (tvType.getText().toString().equalsIgnoreCase("New")) {
            parseUrl = parseUrl + "&TransType=1";
        } else if (tvType.getText().toString().equalsIgnoreCase("Liquidate")) {
            parseUrl = parseUrl + "&TransType=2";

        } else if (tvType.getText().toString().equalsIgnoreCase("DP/WD/AJ/CI/CO")) {
            parseUrl = parseUrl + "&TransType=3";

        } else if (tvType.getText().toString().equalsIgnoreCase("TP/SL Order")) {
            parseUrl = parseUrl + "&TransType=4";


        } else if (tvType.getText().toString().equalsIgnoreCase("Limit/Stop Order")) {
            parseUrl = parseUrl + "&TransType=5";

        }

        // account search
        if (atvAccount.getText().toString().equalsIgnoreCase("All")) {
            parseUrl = parseUrl + "&Account=0";

        } else {

            parseUrl = parseUrl + "&Account=" + atvAccount.getText().toString().trim();

        }


        // BuySell codes are signed: buy labels are positive and sell labels negative (Buy 1, Sell
        // -1, Buy Stop 2, Sell Stop -2), and All is 0.
        if (tvBS.getText().toString().equalsIgnoreCase("All")) {
            parseUrl = parseUrl + "&BuySell=0";

        } else if (tvBS.getText().toString().equalsIgnoreCase("Buy")) {
            parseUrl = parseUrl + "&BuySell=1";

        } else if (tvBS.getText().toString().equalsIgnoreCase("Sell")) {
            parseUrl = parseUrl + "&BuySell=-1";

        } else if (tvBS.getText().toString().equalsIgnoreCase("Buy Stop")) {
            parseUrl = parseUrl + "&BuySell=2";

        } else if (tvBS.getText().toString().equalsIgnoreCase("Sell Stop")) {
            parseUrl = parseUrl + "&BuySell=-2";

        }


        if (atvAmount.getText().toString().equalsIgnoreCase("All")) {
            parseUrl = parseUrl + "&LotsAmount=0";

        } else {

            parseUrl = parseUrl + "&LotsAmount=" + atvAmount.getText().toString().trim();

        }

        // Always sent, whether it holds a picked symbol's id or the initial 0.
        parseUrl = parseUrl + "&SymbolID=" + seledtedId;

        if (atvPrice.getText().toString().equalsIgnoreCase("All")) {
            parseUrl = parseUrl + "&Price=0";

        } else {

            parseUrl = parseUrl + "&Price=" + atvPrice.getText().toString().trim();

        }


        if (atvClosePrice.getText().toString().equalsIgnoreCase("All")) {
            parseUrl = parseUrl + "&ClosePrice=0";

        } else {

            parseUrl = parseUrl + "&ClosePrice=" + atvClosePrice.getText().toString().trim();

        }


        // WhoType is derived from tvWho's label (All 0, Dealer 1, Client 2).
        if (tvWho.getText().toString().equalsIgnoreCase("All")) {
            parseUrl = parseUrl + "&WhoType=0";

        } else if (tvWho.getText().toString().equalsIgnoreCase("Dealer")) {
            parseUrl = parseUrl + "&WhoType=1";

        } else if (tvWho.getText().toString().equalsIgnoreCase("Client")) {
            parseUrl = parseUrl + "&WhoType=2";

        }

        if (atvAll.getText().toString().equalsIgnoreCase("All")) {
            parseUrl = parseUrl + "&WhoID=0";

        } else {

            // Unlike the other free-text filters, WhoID is sent without trimming.
            parseUrl = parseUrl + "&WhoID=" + atvAll.getText().toString();

        }

        if (atvIpAddress.getText().toString().equalsIgnoreCase("All")) {
            // For IP, "All" sends an empty value rather than 0.
            parseUrl = parseUrl + "&IP=";

        } else {

            parseUrl = parseUrl + "&IP=" + atvIpAddress.getText().toString().trim();

        }

        if (tvMethod.getText().toString().equalsIgnoreCase("All")) {
            // Method is sent as the raw label text, or empty for All, so spaces in it reach the
            // final replacement below.
            parseUrl = parseUrl + "&Method=";

        } else {

            parseUrl = parseUrl + "&Method=" + tvMethod.getText();

        }

        parseUrl = parseUrl + "&isPaging=false";
        // Only spaces are escaped, each becoming %20, and other characters pass through unchanged.
        // For example, a ToDate with a space between date and time arrives as date%20time. Paging
        // is always switched off in both the isPaging parameter and the pagination extra.
        startReportsActivity(parseUrl.replaceAll(" ", "%20"), "Transaction Log Report", false);
    }

    @Override
    public void onClick(View v) {
        // Only the two date fields register this activity as their click listener. Any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.etSelectFromTime:
                selectFromTime();
                break;
            case R.id.etSelectToTime:
                selectToTime();
                break;
            default:
                break;
        }

    }

    /**
     * Opens a date picker that starts on today. Once a date is chosen, it opens a 12-hour time
     * picker that starts at the current time. The field text changes only after a time is set, so
     * cancelling either dialog keeps the old value. Seconds and milliseconds stay as they were
     * when the dialog opened.
     */
    private void selectFromTime() {
        final Calendar c = Calendar.getInstance();
        final Calendar finalFromCal = Calendar.getInstance();
        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                finalFromCal.set(selectedYear, selectedMonth, selectedDay);
                TimePickerDialog timePickerDialog = new TimePickerDialog(TransactionLogReportActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        finalFromCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        finalFromCal.set(Calendar.MINUTE, minute);
                        Log.v("FROM SELECTION", "The choosen one " + finalFromCal.getTime());
                        String formattedDate = Utils.getFormatedDate(finalFromCal.getTime());
                        etSelectFromTime.setText(formattedDate);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                timePickerDialog.show();

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        mDatePicker.show();
    }

    /**
     * Same two-step date-then-time flow as selectFromTime, but the result is written to the To
     * field.
     */
    private void selectToTime() {
        final Calendar c = Calendar.getInstance();
        final Calendar finalToCal = Calendar.getInstance();
        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                finalToCal.set(selectedYear, selectedMonth, selectedDay);
                TimePickerDialog timePickerDialog = new TimePickerDialog(TransactionLogReportActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        finalToCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        finalToCal.set(Calendar.MINUTE, minute);
                        Log.v("TO SELECTION", "The choosen one " + finalToCal.getTime());
                        String formattedDate = Utils.getFormatedDate(finalToCal.getTime());
                        etSelectToTime.setText(formattedDate);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        mDatePicker.show();
    }

    /**
     * The display screen receives the full URL in "data", the heading in "title" and the paging
     * flag in "is_pagination".
     */
    private void startReportsActivity(String data, String title, Boolean isPagination) {
        Log.e("Going", "" + data);
        Intent reportDisplayScreen = new Intent(this, TransactionLogRepDisplayActivity.class);
        reportDisplayScreen.putExtra("data", data);
        reportDisplayScreen.putExtra("title", title);
        reportDisplayScreen.putExtra("is_pagination", isPagination);
        startActivity(reportDisplayScreen);
    }


    /**
     * Fetches the dealer's symbols once per init. doInBackground turns any call failure into an
     * empty string. onPostExecute then fails to parse that string, the JSONException is caught,
     * and the symbol field keeps no adapter.
     */
    private class GetSymbolInfoData extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String url = apiUrl + "/GetDealerSymbol" + "?SymbolID=" + 0;
            try {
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
                // A default SymbolBean is always inserted at position 0, ahead of the server rows,
                // so every server symbol sits one position after its index in the response array.
                SymbolBean symbolBean = new SymbolBean();
                symbolBeanArrayList.add(symbolBean);
                JSONObject jsonObject = new JSONObject(s);
                // The response is a JSON object whose "d" member is a string that itself holds a
                // JSON array, so it is parsed twice.
                JSONArray jsonArray = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectList = jsonArray.getJSONObject(i);
                    symbolBean = new SymbolBean(jsonObjectList);
                    symbolBeanArrayList.add(symbolBean);
                }
                if(getApplicationContext()!=null){
                    // The adapter is built with the application context, and the "Symbol" argument
                    // is passed through to SymbolAdapter unchanged.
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
