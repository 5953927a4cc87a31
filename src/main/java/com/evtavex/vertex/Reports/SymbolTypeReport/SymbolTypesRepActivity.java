/*
 * Collects a client and a from/to date-time range, then opens SymbolTypeRepDisplayActivity with a
 * SymbolTypesReport URL built from them. init must run getClientsInfo before setAcAccountId,
 * because the dropdown adapter is built over the cloned client list. Picking a client stores its
 * ClientID in cliendId. The two date fields each open a date dialog followed by a time dialog, and
 * both start filled from the current moment. Submit runs generateUrl, which checks both fields,
 * appends the query parameters and hands the URL over as the data extra.
 */
package com.evtavex.vertex.Reports.SymbolTypeReport;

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

public class SymbolTypesRepActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;

    AutoCompleteTextView acAccountId;
    EditText etSelectFromTime, etSelectToTime;
    Button btnSubmit;

    String apiUrl;

    ArrayList<TreeModal> clientInfoList;
    private DropdownDataAdapter clientInfoAdapter;

    /**
     * Sent as ClientID; it stays -1 until a client is picked from the dropdown, and the request is
     * still sent with that value.
     */
    int cliendId=-1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms);
        init();

    }
    private void init(){
        initBack();

        getClientsInfo();
        setAcAccountId();

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("Symbol Types Report");
        etSelectFromTime = (EditText)findViewById(R.id.etSelectFromTime);
        etSelectToTime = (EditText)findViewById(R.id.etSelectToTime);
        etSelectFromTime.setOnClickListener(this);
        etSelectToTime.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        // Both fields start from the current moment, From through getOnlyDate and To through
        // getFormatedDate, so Submit can be pressed without opening the pickers.
        String currentDate = Utils.getFormatedDate(calendar.getTime());
        etSelectFromTime.setText(Utils.getOnlyDate(calendar.getTime()));
        etSelectToTime.setText(currentDate);

        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateUrl();
            }
        });
    }
    private void getClientsInfo(){
        apiUrl = getIntent().getStringExtra("api");
        // A shallow copy of ReportsActivity's static list, so that list must already be filled
        // when this screen opens; the TreeModal entries themselves are shared.
        clientInfoList = (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();
    }
    private void setAcAccountId(){
        acAccountId = (AutoCompleteTextView)findViewById(R.id.acAccountId);
        // A threshold of 1 starts filtering after one typed character.
        acAccountId.setThreshold(1);

        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the list on any touch; returning false lets the view still handle the
                // touch normally.
                acAccountId.showDropDown();
                return false;
            }
        });
        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into clientInfoList. The shown text becomes
                // AccountID, a colon and FirstName when the account id is positive, such as 1001:
                // followed by the name; otherwise it is the first name alone.
                TreeModal treeModal = clientInfoList.get(position);
                cliendId = treeModal.ClientID;
                if (treeModal.AccountID > 0) {
                    acAccountId.setText(treeModal.AccountID + ": " + treeModal.FirstName);
                } else {
                    acAccountId.setText(treeModal.FirstName);
                }
            }
        });

        clientInfoAdapter = new DropdownDataAdapter
                (this , R.layout.item_dropdown_list, clientInfoList);
        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);
    }

    private void generateUrl(){
        String baseUrl = apiUrl + "/SymbolTypesReport";
        String clientUrl = baseUrl + "?ClientID=" + cliendId;

        // A length of five or less after trimming counts as not set, so an empty or cleared field
        // is refused with a toast and no screen opens.
        if(etSelectFromTime.getText().toString().trim().length()<=5){
            Toast.makeText(this,"Please enter Valid From Time",Toast.LENGTH_SHORT).show();
            return;
        }
        if(etSelectToTime.getText().toString().trim().length()<=5){
            Toast.makeText(this,"Please enter Valid To Time",Toast.LENGTH_SHORT).show();
            return;
        }
        // With ClientID 7 the result reads
        // apiUrl/SymbolTypesReport?ClientID=7&FromDate=<from>&ToDate=<to>&isPaging=false.
        clientUrl+="&FromDate="+etSelectFromTime.getText().toString().trim();
        clientUrl+="&ToDate="+etSelectToTime.getText().toString().trim();
        clientUrl+="&isPaging="+false+"";
        // Only spaces are escaped, as %20, so the date-time text can sit in the query; all other
        // characters pass through as typed.
        clientUrl = clientUrl.replaceAll(" ","%20");

        startReportsActivity(clientUrl,"Symbol Types Report",false);

    }



    @Override
    public void onClick(View v) {
        // Both date fields share this listener and are told apart by view id; other views are
        // ignored.
        switch (v.getId()){
            case R.id.etSelectFromTime:
                selectFromTime();
                break;
            case R.id.etSelectToTime:
                selectToTime();
                break;
        }
    }

    private void selectFromTime(){

        // c only seeds the dialogs with the current date and time. finalFromCal collects the
        // choice, and it is final so the nested listeners can write to it.
        Calendar c = Calendar.getInstance();
        final Calendar finalFromCal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(SymbolTypesRepActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is passed straight through.
                // Seconds and milliseconds keep the values from the moment the picker opened.
                finalFromCal.set(year, monthOfYear, dayOfMonth);
                TimePickerDialog timePickerDialog = new TimePickerDialog(SymbolTypesRepActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        finalFromCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        finalFromCal.set(Calendar.MINUTE, minute);
                        Log.v("FROM SELECTION", "The choosen one " + finalFromCal.getTime());
                        String formatedDate = Utils.getFormatedDate(finalFromCal.getTime());
                        // The field changes only after both dialogs are confirmed; cancelling the
                        // time dialog leaves the old text.
                        etSelectFromTime.setText(formatedDate);
                    }
                }, c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Uses the same two-step date-then-time flow as selectFromTime, but writes into the To field.
     */
    private void selectToTime(){
        Calendar c = Calendar.getInstance();
        final Calendar finalToCal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(SymbolTypesRepActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                finalToCal.set(year, monthOfYear, dayOfMonth);
                TimePickerDialog timePickerDialog = new TimePickerDialog(SymbolTypesRepActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        finalToCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        finalToCal.set(Calendar.MINUTE, minute);
                        Log.v("TO SELECTION", "The choosen one " + finalToCal.getTime());
                        String formatedDate = Utils.getFormatedDate(finalToCal.getTime());
                        etSelectToTime.setText(formatedDate);
                    }
                }, c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * The display screen builds its request from the data extra; isPagination is passed as false
     * for this report.
     */
    private void startReportsActivity(String url,String title,Boolean isPagination){

        Log.e("Going",""+url);
        Intent intent = new Intent(SymbolTypesRepActivity.this, SymbolTypeRepDisplayActivity.class);
        intent.putExtra("data",url);
        intent.putExtra("title",title);
        intent.putExtra("is_pagination",isPagination);
        startActivity(intent);
    }

}
