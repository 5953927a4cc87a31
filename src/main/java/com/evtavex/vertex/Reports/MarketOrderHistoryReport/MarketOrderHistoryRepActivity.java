/*
 * Builds a market-order history report request from a filter form and opens the display screen
 * with the finished URL. On creation, init wires the views, copies the shared client list from
 * ReportsActivity, and starts a background fetch that fills the symbol dropdown. The account and
 * symbol dropdowns store their picks in cliendId and seledtedId, and generateUrl reads these along
 * with the text fields and spinner labels when Submit is pressed. The From and To fields open a
 * date dialog that then opens a time dialog, and the chosen moment is written back as text.
 * generateUrl stops at the first failing field and shows a toast, so no screen opens until every
 * check passes.
 */
package com.evtavex.vertex.Reports.MarketOrderHistoryReport;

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

public class MarketOrderHistoryRepActivity extends BaseActivity implements View.OnClickListener {

    /**
     * generateUrl reads the TextView labels, not the spinner positions, so each label must show
     * the current spinner choice for the query to match.
     */
    Spinner spnWho, spnStatus, spnBS, spnType;
    TextView tvWho, tvStatus, tvBS, tvType;
    AutoCompleteTextView atvIpAddress, atvPrice, atvAmount
            , atvAccount, atvTicket, atvOrder, atvSymbol;
    Button btnSubmit;
    AutoCompleteTextView acAccountId;
    private HttpClientService httpClientService;
    /**
     * Positions in this list are the positions the account dropdown reports, because the adapter
     * is built from this same list.
     */
    ArrayList<TreeModal> clientInfoList;
    String apiUrl;
    SymbolAdapter symbolAdapter;
    EditText etSelectFromTime, etSelectToTime;
    /**
     * seledtedId holds the id of the picked symbol and starts at 0. cliendId holds the picked
     * client's id and stays -1 until a pick, so ClientID=-1 is sent when no account is chosen.
     */
    int seledtedId = 0, cliendId = -1;
    private DropdownDataAdapter clientInfoAdapter;
    ArrayList<SymbolBean> symbolBeanArrayList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_history);

        init();
    }

    private void init() {

        // getClientsInfo must run before setAcAccountId, because the account adapter is built from
        // clientInfoList and would get null otherwise.
        initBack();
        getClientsInfo();
        setAcAccountId();

        etSelectFromTime = (EditText) findViewById(R.id.etSelectFromTime);
        etSelectToTime = (EditText) findViewById(R.id.etSelectToTime);
        etSelectFromTime.setOnClickListener(this);
        etSelectToTime.setOnClickListener(this);

        Calendar currentTime = Calendar.getInstance();

        // The From field starts with only today's date and the To field with the full formatted
        // current time. Both must be longer than 5 trimmed characters to pass generateUrl.
        String toCurrentDate = Utils.getFormatedDate(currentTime.getTime());
        etSelectFromTime.setText(Utils.getOnlyDate(currentTime.getTime()));
        etSelectToTime.setText(toCurrentDate);

        spnWho = (Spinner) findViewById(R.id.spnWho);
        spnStatus = (Spinner) findViewById(R.id.spnStatus);
        spnBS = (Spinner) findViewById(R.id.spnBS);
        spnType = (Spinner) findViewById(R.id.spnType);

        tvWho = (TextView) findViewById(R.id.tvWho);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvBS = (TextView) findViewById(R.id.tvBS);
        tvType = (TextView) findViewById(R.id.tvType);

        atvOrder = (AutoCompleteTextView) findViewById(R.id.atvOrder);
        atvTicket = (AutoCompleteTextView) findViewById(R.id.atvTicket);
        atvAccount = (AutoCompleteTextView) findViewById(R.id.atvAccount);
        atvAmount = (AutoCompleteTextView) findViewById(R.id.atvAmount);
        atvPrice = (AutoCompleteTextView) findViewById(R.id.atvPrice);
        atvIpAddress = (AutoCompleteTextView) findViewById(R.id.atvIpAddress);
        atvSymbol = (AutoCompleteTextView) findViewById(R.id.atvSymbol);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // Submit only builds the URL. All validation happens inside generateUrl.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateUrl();
            }
        });

        atvSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // index is a position in symbolAdapter, which exists only after GetSymbolInfoData
                // has finished. Position 0 is the default SymbolBean that onPostExecute inserts
                // first.
                SymbolBean selectedBean = symbolAdapter.getItem(index);
                seledtedId = selectedBean.getId();
                atvSymbol.setText(selectedBean.getName());
            }
        });

        atvSymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the dropdown on tap shows the whole symbol list without any typing.
                atvSymbol.showDropDown();
            }
        });

        Utils.setSpinner(this, spnWho, tvWho, getResources().getStringArray(R.array.MarketOrderHistoryWho));
        Utils.setSpinner(this, spnStatus, tvStatus, getResources().getStringArray(R.array.MarketOrderHistoryStatus));
        Utils.setSpinner(this, spnBS, tvBS, getResources().getStringArray(R.array.MarketOrderHistoryBS));
        Utils.setSpinner(this, spnType, tvType, getResources().getStringArray(R.array.MarketOrderType));


        // Each free-text filter suggests the entries of R.array.All. generateUrl turns the literal
        // text "All" into 0, or into an empty value for IP.
        Utils.setAutoCompleteAdapter(this, atvOrder, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvTicket, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvAccount, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvAmount, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvPrice, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvIpAddress, getResources().getStringArray(R.array.All));

        // doInBackground uses httpClientService, so it must be created before the task is executed
        // on the next line.
        httpClientService = new HttpClientService();
        new GetSymbolInfoData().execute();
    }

    private void getClientsInfo() {
        apiUrl = getIntent().getStringExtra("api");
        // The clone is a new list holding the same TreeModal objects. Later changes to the static
        // list therefore do not shift the positions used here.
        clientInfoList = (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();
    }

    private void setAcAccountId() {

        acAccountId = (AutoCompleteTextView) findViewById(R.id.acAccountId);
        // A threshold of 1 shows suggestions after one typed character. The touch listener also
        // opens the list at once.
        acAccountId.setThreshold(1);
        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                acAccountId.showDropDown();
                // Returning false lets the field still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter position is used directly as an index into clientInfoList, the list
                // the adapter was built on.
                TreeModal selected = clientInfoList.get(i);
                cliendId = selected.ClientID;

                // An entry with AccountID 1005 shows as "1005: " followed by the first name. An
                // entry with AccountID 0 or less shows the first name only.
                if (selected.AccountID > 0)
                    acAccountId.setText(selected.AccountID + ": " + selected.FirstName);
                else
                    acAccountId.setText(selected.FirstName);
            }
        });

        clientInfoAdapter = new DropdownDataAdapter(this, R.layout.item_dropdown_list, clientInfoList);
        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);
    }

    /**
     * Appends query parameters in a fixed order to apiUrl. Any required field that fails shows a
     * toast and returns, and the partial URL is dropped.
     */
    private void generateUrl() {

        String url = apiUrl + "/MarketOrdersHistoryReport";
        url += "?ClientID=" + cliendId;

        // Only a minimum length is checked here, not the format. A 4-character entry fails, while
        // any 6-character text passes unchanged.
        if (etSelectFromTime.getText().toString().trim().length() > 5) {
            url += "&FromDate=" + etSelectFromTime.getText().toString().trim();
        } else {
            Toast.makeText(this, "Please enter Valid From Time", Toast.LENGTH_SHORT).show();
            return;
        }

        if (etSelectToTime.getText().toString().trim().length() > 5) {
            url += "&ToDate=" + etSelectToTime.getText().toString().trim();
        } else {
            Toast.makeText(this, "Please enter Valid To Time", Toast.LENGTH_SHORT).show();
            return;
        }

        // "All" in any letter case becomes OrderID=0. Any other text is sent trimmed. Ticket,
        // Account, Amount and Price follow the same pattern.
        if (!Utils.isEmpty(atvOrder)) {
            if (atvOrder.getText().toString().equalsIgnoreCase("All"))
                url += "&OrderID=0";
            else
                url += "&OrderID=" + atvOrder.getText().toString().trim();
        } else {

            Toast.makeText(this, "Please Select Valid Order Id", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Utils.isEmpty(atvTicket)) {
            if (atvTicket.getText().toString().equalsIgnoreCase("All"))
                url += "&TicketID=0";
            else
                url += "&TicketID=" + atvTicket.getText().toString().trim();
        } else {
            Toast.makeText(this, "Please Select Valid Ticket Id", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Utils.isEmpty(atvAccount)) {
            if (atvAccount.getText().toString().equalsIgnoreCase("All"))
                url += "&AccountID=0";
            else
                url += "&AccountID=" + atvAccount.getText().toString().trim();
        } else {
            Toast.makeText(this, "Please Select Valid Account Id", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each Type label maps to a two-letter code. Any other label still adds TransType, with an
        // empty value.
        if (tvType.getText().toString().equalsIgnoreCase("Close Position"))
            url += "&TransType=CP";
        else if (tvType.getText().toString().equalsIgnoreCase("Open Position"))
            url += "&TransType=OP";
        else if (tvType.getText().toString().equalsIgnoreCase("Delivery Order"))
            url += "&TransType=DL";
        else
            url += "&TransType=";


        // Buy maps to 1, Sell to -1 and All to 0. A label that matches none of these adds no
        // OrderType parameter at all.
        if (tvBS.getText().toString().equalsIgnoreCase("All"))
            url += "&OrderType=0";
        else if (tvBS.getText().toString().equalsIgnoreCase("Buy"))
            url += "&OrderType=1";
        else if (tvBS.getText().toString().equalsIgnoreCase("Sell"))
            url += "&OrderType=-1";

        if (!Utils.isEmpty(atvAmount)) {
            if (atvAmount.getText().toString().equalsIgnoreCase("All"))
                url += "&Amount=0";
            else
                url += "&Amount=" + atvAmount.getText().toString().trim();
        } else {
            Toast.makeText(this, "Please Select Valid Amount Id", Toast.LENGTH_SHORT).show();
            return;
        }


        // seledtedId starts at 0 and is only changed by a symbol pick, so SymbolID=0 is sent when
        // nothing has been picked.
        if (seledtedId != -1) {
            url += "&SymbolID=" + seledtedId;

        } else {
            Toast.makeText(this, "Please Select Symbol", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Utils.isEmpty(atvPrice)) {
            if (atvPrice.getText().toString().equalsIgnoreCase("All"))
                url += "&Price=0";
            else
                url += "&Price=" + atvPrice.getText().toString().trim();
        } else {
            Toast.makeText(this, "Please Select Valid Price", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Utils.isEmpty(atvIpAddress)) {
            // Unlike the numeric filters, "All" here sends an empty IP value rather than 0.
            if (atvIpAddress.getText().toString().equalsIgnoreCase("All"))
                url += "&IP=";
            else
                url += "&IP=" + atvIpAddress.getText().toString().trim();
        } else {
            Toast.makeText(this, "Please Select Valid IP Address", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each known Status label maps to a fixed numeric code. An unmatched label adds no Status
        // parameter, and the Who labels below behave the same way.
        if (tvStatus.getText().toString().equalsIgnoreCase("All"))
            url += "&Status=0";
        else if (tvStatus.getText().toString().equalsIgnoreCase("Accepted"))
            url += "&Status=20";
        else if (tvStatus.getText().toString().equalsIgnoreCase("Invalid Price"))
            url += "&Status=21";
        else if (tvStatus.getText().toString().equalsIgnoreCase("Price changed - Timer expired"))
            url += "&Status=44";
        else if (tvStatus.getText().toString().equalsIgnoreCase("Price changed - client rejected"))
            url += "&Status=45";

        if (tvWho.getText().toString().equalsIgnoreCase("All"))
            url += "&WhoID=0";
        else if (tvWho.getText().toString().equalsIgnoreCase("SYSTEM"))
            url += "&WhoID=1";

        // Paging is turned off in the query, matching the false isPagination passed to
        // startReportsActivity.
        url = url + "&isPaging=false";
        // Only spaces are escaped as %20, so the time text with spaces stays in one parameter.
        // Other characters typed into fields go into the URL as they are.
        url = url.replaceAll(" ", "%20");

        startReportsActivity(url, "Market Order History Report", false);
    }


    @Override
    public void onClick(View view) {
        // Only the two time fields register this listener. Any other view id falls through the
        // switch and does nothing.
        switch (view.getId()) {
            case R.id.etSelectFromTime:
                selectFromTime();
                break;
            case R.id.etSelectToTime:
                selectToTime();
                break;
        }
    }

    /**
     * The date dialog opens at today. On a date pick, a time dialog opens at the current hour and
     * minute in 12-hour mode (false means not 24-hour). Cancelling either dialog leaves the field
     * unchanged.
     */
    private void selectFromTime() {

        final Calendar currentDate = Calendar.getInstance();
        final Calendar finalFromCal = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                // DatePicker gives a 0-based month, the same as Calendar.set, so no adjustment is
                // needed. Seconds and milliseconds stay as they were when finalFromCal was
                // created.
                finalFromCal.set(year, month, dayOfMonth);

                TimePickerDialog timePickerDialog = new TimePickerDialog(MarketOrderHistoryRepActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        finalFromCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        finalFromCal.set(Calendar.MINUTE, minute);

                        Log.v("FROM SELECTION", "The choosen one " + finalFromCal.getTime());
                        String fromCurrentDate = Utils.getFormatedDate(finalFromCal.getTime());
                        etSelectFromTime.setText(fromCurrentDate);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Same dialog chain as selectFromTime, but the result goes to etSelectToTime.
     */
    private void selectToTime() {

        final Calendar currentDate = Calendar.getInstance();
        final Calendar finalToCal = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                finalToCal.set(year, month, dayOfMonth);

                TimePickerDialog timePickerDialog = new TimePickerDialog(MarketOrderHistoryRepActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        finalToCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        finalToCal.set(Calendar.MINUTE, minute);

                        Log.v("TO SELECTION", "The choosen one " + finalToCal.getTime());
                        String toCurrentDate = Utils.getFormatedDate(finalToCal.getTime());
                        etSelectToTime.setText(toCurrentDate);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * The display activity receives the URL under "data", along with "title" and "is_pagination".
     */
    private void startReportsActivity(String url, String title, Boolean isPagination) {

        Log.e("Going", "" + url);

        Intent intent = new Intent(this, MarketOrderHistoryDisplayActivity.class);
        intent.putExtra("data", url);
        intent.putExtra("title", title);
        intent.putExtra("is_pagination", isPagination);
        startActivity(intent);
    }

    /**
     * Fetches the symbol list off the main thread. onPostExecute then builds the symbol adapter on
     * the main thread, where views may be touched.
     */
    private class GetSymbolInfoData extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String URL = apiUrl + "/GetDealerSymbol?SymbolID=0";

            try {
                return httpClientService.processAPICall(URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure returns an empty string. new JSONObject then throws JSONException in
            // onPostExecute, so no adapter is set and the symbol dropdown stays empty.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.e("RESULT", "" + s);
            try {

                symbolBeanArrayList = new ArrayList<>();
                // This default SymbolBean is added first, so symbols from the server start at
                // position 1 in the dropdown.
                symbolBeanArrayList.add(new SymbolBean());
                JSONObject jsonObject = new JSONObject(s);
                // The "d" field holds a JSON array encoded as a string, so it is parsed a second
                // time into a JSONArray.
                JSONArray jsonArray = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataObject = jsonArray.getJSONObject(i);
                    symbolBeanArrayList.add(new SymbolBean(dataObject));
                }

                if (getApplicationContext() != null) {
                    // The adapter is built with the application context and the same item layout
                    // as the account dropdown.
                    symbolAdapter = new SymbolAdapter(getApplicationContext()
                            , R.layout.item_dropdown_list
                            , symbolBeanArrayList, "Symbol");
                    symbolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    atvSymbol.setAdapter(symbolAdapter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
