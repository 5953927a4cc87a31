/*
 * Collects filters for a login-history report, turns them into one query URL and opens
 * LoginHistoryReportDisplayActivity with it. onCreate calls init, which reads the base API address
 * and a copy of the client list held by ReportsActivity. It then wires the account dropdown, the
 * two date/time fields, three spinners and the auto-complete fields, and prefills both date fields
 * from the current time. Choices end up in view text (spinner labels, field text) and in the
 * fields cliendId, selectedWhoId and selectedWhoName. When Submit is pressed, generateUrl reads
 * all of them, stopping with a toast at the first invalid filter.
 */
package com.evtavex.vertex.Reports.LoginHistoryReport;

import DataAdapters.DropdownDataAdapter;

import LorriDor.TreeModal;

import Utilities.HttpClientService;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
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
import com.evtavex.vertex.Reports.Adapters.ClientAdapter;
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.Calendar;

public class LoginHistoryRepActivity extends BaseActivity implements View.OnClickListener {
    EditText etSelectFromTime, etSelectToTime;
    Button btnSubmit;
    TextView tvApi, tvSelectWho, tvSuccessFail;
    Spinner spnApi, spnSelectWho, spnSuccessFail;
    AutoCompleteTextView atvIpAddress, atvUserName, atvWhoId, acAccountId;
    String apiUrl;
    ClientAdapter clientAdapter;
    ArrayList<TreeModal> clientInfoList;
    /**
     * AccountID of the client picked in atvWhoId, as text, and the name the pick wrote into that
     * field. Both are set only in the Client branch of that field's click listener; generateUrl
     * sends the id as WhoID while Client is chosen and the field still shows that name.
     */
    public String selectedWhoId, selectedWhoName;
    private HttpClientService httpClientService;

    private DropdownDataAdapter clientInfoAdapter;
    /**
     * ClientID of the row picked in acAccountId. It stays -1 until a pick is made and is always
     * sent as the ClientID parameter.
     */
    int cliendId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_history);
        init();
    }


    private void init() {
        initBack();
        // Must run before setAcAccountId, because that method builds its dropdown adapter from
        // clientInfoList and its click handler indexes into it.
        getClientsInfo();

        setAcAccountId();
        etSelectFromTime = (EditText) findViewById(R.id.etSelectFromTime);
        etSelectToTime = (EditText) findViewById(R.id.etSelectToTime);


        etSelectFromTime.setOnClickListener(this);
        etSelectToTime.setOnClickListener(this);

        Calendar c = Calendar.getInstance();

        // The To field starts with the current moment formatted by Utils.getFormatedDate. The From
        // field below is filled through Utils.getOnlyDate instead. generateUrl only checks that
        // each is longer than 5 characters.
        String toDate = Utils.getFormatedDate(c.getTime());
        etSelectToTime.setText(toDate);

        String fromDate = Utils.getOnlyDate(c.getTime());
        etSelectFromTime.setText(fromDate);

        tvApi = (TextView) findViewById(R.id.tvApi);
        tvSuccessFail = (TextView) findViewById(R.id.tvSuccessFail);
        tvSelectWho = (TextView) findViewById(R.id.tvSelectWho);

        spnApi = (Spinner) findViewById(R.id.spnApi);
        spnSuccessFail = (Spinner) findViewById(R.id.spnSuccessFail);
        spnSelectWho = (Spinner) findViewById(R.id.spnSelectWho);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        atvIpAddress = (AutoCompleteTextView) findViewById(R.id.atvIpAddress);
        atvUserName = (AutoCompleteTextView) findViewById(R.id.atvUserName);
        atvWhoId = (AutoCompleteTextView) findViewById(R.id.atvWhoId);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateUrl();
            }
        });

        // generateUrl reads the API, Status and WhoType choices from these label TextViews, not
        // from the spinners, so whatever text ends up in the labels decides the query values.
        Utils.setSpinner(this, spnApi, tvApi, getResources().getStringArray(R.array.API));
        Utils.setSpinner(this, spnSuccessFail, tvSuccessFail, getResources().getStringArray(R.array.SucessFail));
        Utils.setSpinner(this, spnSelectWho, tvSelectWho, getResources().getStringArray(R.array.Who));


        spnSelectWho.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i is mapped back through R.array.Who, the same array passed to setSpinner,
                // so the spinner position and the array stay in step.
                String selectedDealerOrClient = getResources().getStringArray(R.array.Who)[i];
                Log.e("selected value", "" + selectedDealerOrClient);

                // Copying the choice into the label matters because generateUrl and atvWhoId's
                // click listener both test this text for "Dealer" or "Client".
                tvSelectWho.setText(selectedDealerOrClient);
                // Dealer gives atvWhoId the generic R.array.All suggestions, and Client swaps in
                // the client list adapter. Any other value leaves whichever adapter was set last.
                if (selectedDealerOrClient.equalsIgnoreCase("Dealer")) {
                    Utils.setAutoCompleteAdapter(LoginHistoryRepActivity.this, atvWhoId, getResources().getStringArray(R.array.All));
                } else if (selectedDealerOrClient.equalsIgnoreCase("Client")) {
                    setWhoClientSpinner();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // IP, user name and who-id fields all start with R.array.All suggestions; generateUrl
        // treats the text "All" in each as "no filter".
        Utils.setAutoCompleteAdapter(this, atvIpAddress, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvUserName, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this, atvWhoId, getResources().getStringArray(R.array.All));
        httpClientService = new HttpClientService();
    }

    private void getClientsInfo() {
        apiUrl = getIntent().getStringExtra("api");
        // ArrayList.clone makes a shallow copy: a new list holding the same TreeModal objects as
        // ReportsActivity.clientInfoList. The account click handler indexes this copy by dropdown
        // position.
        clientInfoList = (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();
    }

    private void setAcAccountId() {
        acAccountId = (AutoCompleteTextView) findViewById(R.id.acAccountId);
        // A threshold of 1 filters suggestions after one typed character. The touch listener below
        // opens the full dropdown even before typing.
        acAccountId.setThreshold(1);
        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                acAccountId.showDropDown();
                // Returning false lets the touch continue to normal handling, so focus and cursor
                // placement still work.
                return false;
            }
        });
        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dropdown position i is used directly as an index into clientInfoList, not
                // looked up through the adapter.
                TreeModal tm = clientInfoList.get(i);
                cliendId = tm.ClientID;
                // An account number above 0 is shown as "AccountID: FirstName"; for example 1024
                // and "Sam" display as "1024: Sam". Otherwise only the first name is shown.
                // cliendId is set in both cases.
                if (tm.AccountID > 0) {
                    acAccountId.setText(tm.AccountID + ": " + tm.FirstName);
                } else {
                    acAccountId.setText(tm.FirstName);
                }
            }
        });
        clientInfoAdapter = new DropdownDataAdapter(this, R.layout.item_dropdown_list, clientInfoList);
        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);
    }

    /**
     * Runs on every Client selection. Each run builds a new ClientAdapter and replaces the
     * item-click and click listeners on atvWhoId.
     */
    private void setWhoClientSpinner() {


        clientAdapter = new ClientAdapter(getApplicationContext(), R.layout.item_dropdown_list, clientInfoList, "Client");

        clientAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        atvWhoId.setAdapter(clientAdapter);

        atvWhoId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This listener can still be attached after the label changes to Dealer. In that
                // case any pick just resets the field to "All", which generateUrl sends as
                // WhoID=0.
                if (tvSelectWho.getText().toString().equalsIgnoreCase("Dealer")) {
                    atvWhoId.setText("All");

                } else {
                    // The row is taken from clientAdapter.getItem, so it comes from the adapter
                    // rather than from an index into clientInfoList.
                    TreeModal modal = clientAdapter.getItem(position);
                    // Concatenating with "" turns the int into text; an AccountID of 0 becomes
                    // "0".
                    selectedWhoId = "" + modal.AccountID;
                    atvWhoId.setText(modal.FirstName + " " + modal.lastName);
                    selectedWhoName = atvWhoId.getText().toString();

                }
            }
        });
        atvWhoId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                atvWhoId.showDropDown();
            }
        });
    }

    /**
     * Appends parameters in a fixed order. A missing or unmatched value shows a toast and returns
     * without opening anything, so the display screen starts only when every check passes.
     */
    private void generateUrl() {
        String url;
        String urlPartOne = apiUrl + "/LoginHistoryReport";


        // ClientID always comes first and is -1 when no account was chosen.
        url = urlPartOne + "?ClientID=" + cliendId;

        // The only validation is a length above 5 after trimming; the date format itself is not
        // checked.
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

        // "All" (any case) sends %22%22, a percent-encoded pair of double quotes, meaning an empty
        // quoted value. Any other text is sent trimmed, with only spaces encoded later.
        if (atvIpAddress.getText().toString().equalsIgnoreCase("All")) {
            url += "&IP=" + "%22%22";
        } else {
            url += "&IP=" + atvIpAddress.getText().toString().trim();
        }

        // Label to code: All is -1, API is 1, Non-API is 0. Any other label text stops the
        // request.
        if (tvApi.getText().toString().equalsIgnoreCase("All")) {
            url += "&API=" + "-1";
        } else if (tvApi.getText().toString().equalsIgnoreCase("API")) {
            url += "&API=" + "1";
        } else if (tvApi.getText().toString().equalsIgnoreCase("Non-API")) {
            url += "&API=" + "0";
        } else {
            Toast.makeText(this, "Please select valid API type", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty user name field is rejected before the "All" check, so the user must keep "All"
        // or type a name.
        if (Utils.isEmpty(atvUserName)) {
            Toast.makeText(this, "Please Select Valid User Name", Toast.LENGTH_SHORT).show();
            return;
        }

        if (atvUserName.getText().toString().equalsIgnoreCase("All")) {
            url += "&Username=" + "%22%22";
        } else {
            url += "&Username=" + atvUserName.getText().toString().trim();
        }

        // Label to code: All is -1, Succeeded login is 0, Failed login is 1.
        if (tvSuccessFail.getText().toString().equalsIgnoreCase("All")) {
            url += "&Status=" + "-1";
        } else if (tvSuccessFail.getText().toString().equalsIgnoreCase("Succeeded login")) {
            url += "&Status=" + "0";
        } else if (tvSuccessFail.getText().toString().equalsIgnoreCase("Failed login")) {
            url += "&Status=" + "1";
        } else {
            Toast.makeText(this, "Please select valid Success/Fail type", Toast.LENGTH_SHORT).show();
            return;
        }


        // Label to code: All is 0, Dealer is 1, Client is 2.
        if (tvSelectWho.getText().toString().equalsIgnoreCase("All")) {
            url += "&WhoType=" + "0";
        } else if (tvSelectWho.getText().toString().equalsIgnoreCase("Dealer")) {
            url += "&WhoType=" + "1";
        } else if (tvSelectWho.getText().toString().equalsIgnoreCase("Client")) {
            url += "&WhoType=" + "2";
        } else {
            Toast.makeText(this, "Please select valid Success/Fail type", Toast.LENGTH_SHORT).show();
            return;
        }


        // "All" sends 0, a client pick that the field still shows sends that client's
        // selectedWhoId, and any other text is sent as typed.
        if (atvWhoId.getText().toString().equalsIgnoreCase("All")) {
            url += "&WhoID=" + "0";
        } else if (tvSelectWho.getText().toString().equalsIgnoreCase("Client")
                && atvWhoId.getText().toString().equals(selectedWhoName)) {
            url += "&WhoID=" + selectedWhoId;
        } else {
            url += "&WhoID=" + atvWhoId.getText().toString().trim();
        }

        url += "&isPaging=" + "false";

        // replaceAll treats " " as a regex matching each single space, so "a b" becomes "a%20b".
        // No other characters are encoded.
        url = url.replaceAll(" ", "%20");
        startReportsActivity(url, "Login History Report", false);
    }

    @Override
    public void onClick(View view) {
        // Only the two date fields are routed here; Submit has its own anonymous listener.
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
     * Opens a date dialog, then a time dialog from its callback. The field changes only after both
     * are confirmed, so cancelling either leaves the old text.
     */
    private void selectFromTime() {
        final Calendar c = Calendar.getInstance();

        // Starts at the current moment. set(year, month, day) keeps the current hour, minute and
        // seconds until the time dialog overwrites hour and minute, so seconds stay those of the
        // moment the method ran.
        final Calendar finalFromCal = Calendar.getInstance();


        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker months are 0-based, matching what Calendar.set expects, so no
                // adjustment is needed.
                finalFromCal.set(year, monthOfYear, dayOfMonth);

                TimePickerDialog timePickerDialog = new TimePickerDialog(LoginHistoryRepActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        finalFromCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        finalFromCal.set(Calendar.MINUTE, minute);

                        Log.v("FROM SELECTION", "The choosen one " + finalFromCal.getTime());
                        String fromDate = Utils.getFormatedDate(finalFromCal.getTime());
                        etSelectFromTime.setText(fromDate);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                // Both dialogs open at the current date and time. The false passed to the time
                // dialog selects 12-hour display.
                timePickerDialog.show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.show();

    }

    /**
     * Same date-then-time flow as selectFromTime, but writes into etSelectToTime.
     */
    private void selectToTime() {
        final Calendar c = Calendar.getInstance();

        final Calendar finalToCal = Calendar.getInstance();

        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                finalToCal.set(year, monthOfYear, dayOfMonth);

                TimePickerDialog timePickerDialog = new TimePickerDialog(LoginHistoryRepActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        finalToCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        finalToCal.set(Calendar.MINUTE, minute);

                        Log.v("TO SELECTION", "The choosen one " + finalToCal.getTime());
                        String toDate = Utils.getFormatedDate(finalToCal.getTime());
                        etSelectToTime.setText(toDate);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.show();
    }

    /**
     * The display activity reads the URL back from the "data" extra. The title and is_pagination
     * extras are passed along with it.
     */
    private void startReportsActivity(String url, String title, Boolean pagination) {
        Log.e("Going", "" + url);
        Intent openReportsActivity = new Intent(LoginHistoryRepActivity.this, LoginHistoryReportDisplayActivity.class);
        openReportsActivity.putExtra("data", url);
        openReportsActivity.putExtra("title", title);
        openReportsActivity.putExtra("is_pagination", pagination);
        startActivity(openReportsActivity);
    }


}
