/*
 * Collects the filters for the symbol lots report, a client and a from and to date-time, and turns
 * them into a request URL for SymbolLotRepDisplayActivity. The base API URL comes from the
 * launching intent, and the client choices are copied from ReportsActivity's static list. An
 * auto-complete field sets cliendId, and tapping either time field opens a date picker and then a
 * time picker that writes the formatted value back. Submit validates the time fields, builds the
 * query string and starts the display screen.
 */
package com.evtavex.vertex.Reports.SymbolLotsReport;

import DataAdapters.DropdownDataAdapter;

import LorriDor.TreeModal;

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
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evtavex.vertex.BaseActivity;
import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SymbolLotsRep extends BaseActivity implements View.OnClickListener {
    String apiUrl;
    ArrayList<TreeModal> clientInfoList;
    private DropdownDataAdapter clientInfoAdapter;
    AutoCompleteTextView acAccountId;
    /**
     * Stays -1 until the user picks an entry from the dropdown, so a report asked for without a
     * pick is sent with ClientID=-1.
     */
    int cliendId = -1;

    TextView tvTitle;
    EditText etSelectFromTime;
    EditText etSelectToTime;
    Button btnSubmit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        init();
    }

    private void init() {
        initBack();
        // Must run before setAcAccountId, because that method builds its adapter from
        // clientInfoList.
        getClientsInfo();
        setAcAccountId();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("Symbol Lots Report");
        etSelectFromTime = (EditText) findViewById(R.id.etSelectFromTime);
        etSelectToTime = (EditText) findViewById(R.id.etSelectToTime);
        etSelectFromTime.setOnClickListener(this);
        etSelectToTime.setOnClickListener(this);

        // The defaults differ: the from field gets Utils.getOnlyDate of the current time and the
        // to field gets Utils.getFormatedDate of it.
        Calendar currTime = Calendar.getInstance();
        String toDate = Utils.getFormatedDate(currTime.getTime());
        String fromDate = Utils.getOnlyDate(currTime.getTime());

        etSelectFromTime.setText(fromDate);
        etSelectToTime.setText(toDate);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateUrl();
            }
        });

    }

    private void getClientsInfo() {
        apiUrl = getIntent().getStringExtra("api");
        // ArrayList.clone gives this screen its own list; the TreeModal objects inside are still
        // the ones ReportsActivity holds.
        clientInfoList = (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();
    }

    private void setAcAccountId() {
        acAccountId = (AutoCompleteTextView) findViewById(R.id.acAccountId);
        // With a threshold of 1 the field filters after one typed character, and the touch
        // listener below opens the full list even with nothing typed.
        acAccountId.setThreshold(1);

        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                acAccountId.showDropDown();
                // Returning false lets the normal touch handling go on, so the field still gains
                // focus and places the cursor.
                return false;
            }
        });

        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is used as an index into clientInfoList to find the chosen
                // TreeModal.
                TreeModal mo = clientInfoList.get(i);
                cliendId = mo.ClientID;
                // Entries with a positive AccountID show as "id: name", for example 1021 and "Ann"
                // give "1021: Ann"; other entries show only the name.
                if (mo.AccountID > 0)
                    acAccountId.setText(mo.AccountID + ": " + mo.FirstName);
                else
                    acAccountId.setText(mo.FirstName);
            }
        });

        clientInfoAdapter = new DropdownDataAdapter(SymbolLotsRep.this, R.layout.item_dropdown_list, clientInfoList);
        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);
    }

    private void generateUrl() {
        String url = apiUrl + "/SymbolLotsReport";
        // The client id goes in first, so the date parameters are always appended after
        // "?ClientID=".
        url = url + "?ClientID=" + cliendId;

        // A trimmed value of five characters or fewer is rejected, for example "12:30"; only the
        // first failing field gets a toast and no screen starts.
        if (etSelectFromTime.getText().toString().trim().length() <= 5) {
            Toast.makeText(SymbolLotsRep.this, "Please enter Valid From Time", Toast.LENGTH_SHORT).show();
        } else if (etSelectToTime.getText().toString().trim().length() <= 5) {
            Toast.makeText(SymbolLotsRep.this, "Please enter Valid To Time", Toast.LENGTH_SHORT).show();
        } else {
            url += "&FromDate=" + etSelectFromTime.getText().toString().trim();
            url += "&ToDate=" + etSelectToTime.getText().toString().trim();

            // Paging is always turned off here, and the display screen loads the whole result in
            // one call.
            url += "&isPaging=false";
            // Only spaces are encoded, so a value such as "01/02/2024 10:00" is sent as
            // "01/02/2024%2010:00"; other characters go through as typed.
            url = url.replaceAll(" ", "%20");
            startReportsActivity(url, "Symbol Lots Report", false);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etSelectFromTime:
                selectFromTime();
                break;
            case R.id.etSelectToTime:
                selectToTime();
                break;
        }
    }

    private void selectFromTime() {
        final Calendar currentDate = Calendar.getInstance();
        final Calendar finalFromCal = Calendar.getInstance();

        // The date picker opens on today, and its month value is zero-based like Calendar.MONTH,
        // so passing it straight into Calendar.set keeps them in step.
        new DatePickerDialog(SymbolLotsRep.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // Only the date is set here; the hour and minute come from the time picker that
                // opens next, and the field changes only if both dialogs are confirmed.
                finalFromCal.set(year, monthOfYear, dayOfMonth);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(SymbolLotsRep.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        finalFromCal.set(Calendar.HOUR_OF_DAY, selectedHour);
                        finalFromCal.set(Calendar.MINUTE, selectedMinute);

                        Log.v("FROM SELECTION", "The choosen one " + finalFromCal.getTime());
                        String fromDate = Utils.getFormatedDate(finalFromCal.getTime());
                        etSelectFromTime.setText(fromDate);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false);
                mTimePicker.show();

            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE)).show();
    }

    /**
     * Works the same way as selectFromTime, but writes to the to field.
     */
    private void selectToTime() {
        final Calendar currentDate = Calendar.getInstance();
        final Calendar finalToCal = Calendar.getInstance();

        new DatePickerDialog(SymbolLotsRep.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                finalToCal.set(year, monthOfYear, dayOfMonth);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(SymbolLotsRep.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        finalToCal.set(Calendar.HOUR_OF_DAY, selectedHour);
                        finalToCal.set(Calendar.MINUTE, selectedMinute);

                        Log.v("TO SELECTION", "The choosen one " + finalToCal.getTime());
                        String toDate = Utils.getFormatedDate(finalToCal.getTime());
                        etSelectToTime.setText(toDate);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false);
                mTimePicker.show();

            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE)).show();
    }


    /**
     * Sends the finished URL under "data", which SymbolLotRepDisplayActivity reads as its request
     * URL, along with the title and paging flag.
     */
    private void startReportsActivity(String url, String title, Boolean isPagination) {
        Log.e("Going", "" + url);
        Intent nav = new Intent(SymbolLotsRep.this, SymbolLotRepDisplayActivity.class);
        nav.putExtra("data", url);
        nav.putExtra("title", title);
        nav.putExtra("is_pagination", isPagination);
        startActivity(nav);
    }

}
