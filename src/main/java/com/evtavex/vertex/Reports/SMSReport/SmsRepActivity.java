/*
 * Collects the inputs for an SMS report and opens SmsRepDisplayActivity with a built URL. The
 * inputs are a client picked from a dropdown and a from and a to date-time. init copies the client
 * list from ReportsActivity and the base URL from the "api" extra, fills both date fields with
 * defaults and wires the pickers. The submit button runs generateUrl, which checks both fields,
 * appends the query parameters and starts the display screen. cliendId stays -1 until a dropdown
 * item is picked.
 */
package com.evtavex.vertex.Reports.SMSReport;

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
import android.widget.TimePicker;
import android.widget.Toast;

import com.evtavex.vertex.BaseActivity;
import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SmsRepActivity extends BaseActivity implements View.OnClickListener {

    AutoCompleteTextView acAccountId;

    EditText etSelectFromTime, etSelectToTime;
    Button btnSubmit;
    /**
     * Sent as it is, so without a pick the URL carries ClientID=-1.
     */
    int cliendId = -1;
    String apiUrl;

    /**
     * A shallow clone of the static list in ReportsActivity; the items are shared and the list is
     * not.
     */
    ArrayList<TreeModal> clientInfoList;
    private DropdownDataAdapter clientInfoAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        init();
    }

    private void init() {
        initBack();
        // Must run before setAcAccountId, which hands clientInfoList to the adapter.
        getClientsInfo();
        setAcAccountId();
        etSelectFromTime = (EditText) findViewById(R.id.etSelectFromTime);
        etSelectToTime = (EditText) findViewById(R.id.etSelectToTime);

        etSelectFromTime.setOnClickListener(this);
        etSelectToTime.setOnClickListener(this);

        Calendar c = Calendar.getInstance();
        String toDate = Utils.getFormatedDate(c.getTime());

        // The from field defaults to getOnlyDate of now, and the to field to getFormatedDate of
        // now.
        String fromDate = Utils.getOnlyDate(c.getTime());

        etSelectFromTime.setText(fromDate);
        etSelectToTime.setText(toDate);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateUrl();
            }
        });
    }

    private void getClientsInfo() {
        apiUrl = getIntent().getStringExtra("api");
        clientInfoList = (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();
    }

    private void setAcAccountId() {
        acAccountId = (AutoCompleteTextView) findViewById(R.id.acAccountId);

        // Suggestions appear after one typed character.
        acAccountId.setThreshold(1);
        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field shows the whole list at once. Returning false lets the touch
                // reach the view, so focus and typing still work.
                acAccountId.showDropDown();
                return false;
            }
        });

        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in clientInfoList, the same list given to the adapter
                // below.
                TreeModal informationItem = clientInfoList.get(position);
                cliendId = informationItem.ClientID;
                // A positive AccountID shows "1001: FirstName"; otherwise only the first name is
                // shown.
                if (informationItem.AccountID > 0)
                    acAccountId.setText(informationItem.AccountID + ": " + informationItem.FirstName);
                else
                    acAccountId.setText(informationItem.FirstName);
            }
        });

        clientInfoAdapter = new DropdownDataAdapter(this, R.layout.item_dropdown_list, clientInfoList);
        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);
    }

    private void generateUrl() {
        // With cliendId 7 the result is
        // <api>/SMSReport?ClientID=7&FromDate=<from>&ToDate=<to>&isPaging=false.
        String url = apiUrl + "/SMSReport";
        url = url + "?ClientID=" + cliendId;

        // The only check is a trimmed length above five characters, and the text is never parsed.
        // The first field that fails shows a toast and returns before any activity starts.
        if (etSelectFromTime.getText().toString().trim().length() > 5) {
            url = url + "&FromDate=" + etSelectFromTime.getText().toString().trim();
        } else {
            Toast.makeText(this, "Please enter Valid From Time", Toast.LENGTH_SHORT).show();
            return;
        }

        if (etSelectToTime.getText().toString().trim().length() > 5) {
            url = url + "&ToDate=" + etSelectToTime.getText().toString().trim();
        } else {
            Toast.makeText(this, "Please enter Valid To Time", Toast.LENGTH_SHORT).show();
            return;
        }

        url = url + "&isPaging=false";

        // Only spaces are encoded, as %20, and characters such as ':' or '/' are left in the query
        // as typed.
        url = url.replaceAll(" ", "%20");

        startReportsActivity(url, "SMS Report", false);
    }

    @Override
    public void onClick(View v) {
        // Both date fields use this one listener, told apart by view id.
        switch (v.getId()) {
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
        // The calendar starts at now, so after set(year, month, day) and the hour and minute are
        // set, the seconds and milliseconds of now remain.
        final Calendar finalFromCal = Calendar.getInstance();
        new DatePickerDialog(SmsRepActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, final int monthOfYear, final int dayOfMonth) {
                // monthOfYear is zero-based, as Calendar.set expects, so it is passed straight
                // through.
                finalFromCal.set(year, monthOfYear, dayOfMonth);
                // The time dialog opens only after a date is chosen. Cancelling either dialog
                // leaves the field unchanged, and false selects the 12-hour picker.
                new TimePickerDialog(SmsRepActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        finalFromCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        finalFromCal.set(Calendar.MINUTE, minute);
                        Log.v("FROM SELECTION", "The choosen one " + finalFromCal.getTime());
                        String fromDate = Utils.getFormatedDate(finalFromCal.getTime());
                        etSelectFromTime.setText(fromDate);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE)).show();
    }

    /**
     * Does the same as selectFromTime, but the result goes to the to field.
     */
    private void selectToTime() {
        final Calendar currentDate = Calendar.getInstance();
        final Calendar finalToCal = Calendar.getInstance();
        new DatePickerDialog(SmsRepActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, final int monthOfYear, final int dayOfMonth) {
                finalToCal.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(SmsRepActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        finalToCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        finalToCal.set(Calendar.MINUTE, minute);
                        Log.v("TO SELECTION", "The choosen one " + finalToCal.getTime());
                        String toDate = Utils.getFormatedDate(finalToCal.getTime());
                        etSelectToTime.setText(toDate);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE)).show();
    }

    private void startReportsActivity(String url, String title, Boolean isPagination) {
        Log.e("Going", url + "");
        Intent reportIntent = new Intent(this, SmsRepDisplayActivity.class);
        // "data" is the key that SmsRepDisplayActivity reads the request URL from.
        reportIntent.putExtra("data", url);
        reportIntent.putExtra("title", title);
        reportIntent.putExtra("is_pagination", isPagination);
        startActivity(reportIntent);
    }
}
