/*
 * Collects the filters for a money transaction report and turns them into a request URL. The
 * filters are a client from an autocomplete list, a period from five radio buttons, and from/to
 * date-times picked through chained date and time dialogs. onCreate runs init once to wire every
 * view. The listeners write the shared fields cliendId and transType, and the pickers write
 * straight into the two text fields. On submit, constructUrl checks those values in order, builds
 * the URL on the base address from the "api" extra, and hands it to MoneyTransRepDisplayActivity
 * as the "data" extra.
 */
package com.evtavex.vertex.Reports.MoneyTransReport;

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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evtavex.vertex.BaseActivity;
import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MoneyTransRepActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Base address from the launching intent's "api" extra; constructUrl appends the report path
     * and the whole query to it.
     */
    String apiUrl;
    /**
     * Copy of ReportsActivity.clientInfoList taken in getClientsInfo; the dropdown adapter is
     * built over this same list and item clicks index into it by position.
     */
    ArrayList<TreeModal> clientInfoList;
    AutoCompleteTextView acAccountId;
    private DropdownDataAdapter clientInfoAdapter;
    RadioButton rbYearly,rbMonthly,rbWeekly,rbDaily,rbAll;
    Button btnSubmit;
    EditText etSelectFromTime;
    EditText etSelectToTime;

    /**
     * Period code sent as TransType: 1 all, 2 daily, 3 weekly, 4 monthly, 5 yearly; it stays -1
     * until a radio button is checked, and -1 stops constructUrl with a toast.
     */
    int transType = -1;
    /**
     * ClientID of the last dropdown pick; with no pick it keeps -1 and that value is put into the
     * query as is.
     */
    int cliendId=-1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transactions);
        init();
    }

    private void init() {
        initBack();
        // Must run before setAcAccountId, which builds its adapter over clientInfoList.
        getClientsInfo();
        setAcAccountId();
        etSelectFromTime = (EditText)findViewById(R.id.etSelectFromTime);
        etSelectToTime = (EditText)findViewById(R.id.etSelectToTime);
        etSelectFromTime.setOnClickListener(this);
        etSelectToTime.setOnClickListener(this);
        // Both fields start filled with the current date-time, formatted by the same Utils call
        // the pickers use.
        Calendar defaultCal = Calendar.getInstance();
        String toDate = Utils.getFormatedDate(defaultCal.getTime());
        etSelectFromTime.setText(Utils.getFormatedDate(defaultCal.getTime()));
        etSelectToTime.setText(toDate);
        rbYearly = (RadioButton)findViewById(R.id.rbYearly);
        rbMonthly = (RadioButton)findViewById(R.id.rbMonthly);
        rbWeekly = (RadioButton)findViewById(R.id.rbWeekly);
        rbDaily = (RadioButton)findViewById(R.id.rbDaily);
        rbAll = (RadioButton)findViewById(R.id.rbAll);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        // The five buttons are not tied together here, so each listener unchecks the other four
        // itself; those uncheck calls fire the other listeners with isChecked false, which they
        // ignore, and setting an already checked button fires nothing, so the calls cannot loop.
        rbYearly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    rbMonthly.setChecked(false);
                    rbWeekly.setChecked(false);
                    rbDaily.setChecked(false);
                    rbAll.setChecked(false);

                    rbYearly.setChecked(true);
                    transType = 5;
                }
            }
        });
        rbMonthly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    rbYearly.setChecked(false);
                    rbWeekly.setChecked(false);
                    rbDaily.setChecked(false);
                    rbAll.setChecked(false);

                    rbMonthly.setChecked(true);
                    transType = 4;
                }

            }
        });
        rbWeekly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    rbMonthly.setChecked(false);
                    rbYearly.setChecked(false);
                    rbDaily.setChecked(false);
                    rbAll.setChecked(false);

                    transType = 3;
                }
            }
        });
        rbDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    rbMonthly.setChecked(false);
                    rbWeekly.setChecked(false);
                    rbYearly.setChecked(false);
                    rbAll.setChecked(false);

                    rbDaily.setChecked(true);
                    transType = 2;
                }
            }
        });

        rbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    rbMonthly.setChecked(false);
                    rbWeekly.setChecked(false);
                    rbDaily.setChecked(false);
                    rbYearly.setChecked(false);

                    rbAll.setChecked(true);
                    transType = 1;
                }
            }
        });
    }

    /**
     * Reads the base URL and snapshots the shared client list; ArrayList.clone makes a shallow
     * copy, so later adds or removes on the static list do not shift positions here.
     */
    private void getClientsInfo() {
        apiUrl = getIntent().getStringExtra("api");
        // ReportsActivity.clientInfoList must already be set; a null there makes this line throw a
        // NullPointerException.
        clientInfoList = (ArrayList<TreeModal>)ReportsActivity.clientInfoList.clone();

    }

    private void setAcAccountId() {
        acAccountId = (AutoCompleteTextView) findViewById(R.id.acAccountId);
        // Threshold 1 starts filtered suggestions after one typed character, while the touch
        // listener below opens the list on any touch.
        acAccountId.setThreshold(1);
        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                acAccountId.showDropDown();
                // Returning false lets the view still handle the touch itself, such as placing the
                // cursor.
                return false;
            }
        });
        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used as an index into clientInfoList.
                TreeModal modal = clientInfoList.get(position);
                cliendId =modal.ClientID;
                if (modal.AccountID > 0) {
                    // An entry with AccountID 12 shows as "12: " followed by the first name; an
                    // AccountID of 0 or below shows only the name.
                    acAccountId.setText(modal.AccountID + ": " + modal.FirstName);
                } else {
                    acAccountId.setText(modal.FirstName);
                }
            }
        });
        clientInfoAdapter = new DropdownDataAdapter(this, R.layout.item_dropdown_list, clientInfoList);
        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view are ignored.
        switch (v.getId()){
            case R.id.btnSubmit:
                constructUrl();
                break;
            case R.id.etSelectFromTime:
                selectFromTime();
                break;
            case R.id.etSelectToTime:
                selectToTime();
                break;
        }
    }

    /**
     * Appends parameters in a fixed order and stops with a toast at the first failed check. For
     * client 7, monthly, and both dates filled, it gives
     * apiUrl/MoneyTransReport?ClientID=7&TransType=4&FromDate=…&ToDate=…&isPaging=false.
     */
    private void constructUrl() {
        String url = apiUrl + "/MoneyTransReport";
        url = url + "?ClientID="+cliendId;
        if(transType== -1){
            Toast.makeText(MoneyTransRepActivity.this,"Please Select Valid Transaction Period",Toast.LENGTH_SHORT).show();
            return;
        }
        url = url + "&TransType="+transType;
        // Trimmed text of five characters or fewer is rejected; for example "12:30" fails while
        // any longer text passes unchecked.
        if(etSelectFromTime.getText().toString().trim().length()<=5) {
            Toast.makeText(MoneyTransRepActivity.this,"Please enter Valid From Time",Toast.LENGTH_SHORT).show();
            return;
        }
        url = url + "&FromDate="+etSelectFromTime.getText().toString().trim();
        if(etSelectToTime.getText().toString().trim().length()<=5) {
            Toast.makeText(MoneyTransRepActivity.this,"Please enter Valid To Time",Toast.LENGTH_SHORT).show();
            return;
        }
        url = url + "&ToDate="+etSelectToTime.getText().toString().trim();
        url = url + "&isPaging=false";

        // Only spaces are escaped, each as %20, so a space between date and time survives in the
        // URL; every other character goes through as typed.
        url = url.replaceAll(" ", "%20");
            // The pagination flag is false here, matching the isPaging=false already in the query.
            startReportsActivity(url, "Money Transaction Report", false);
    }

    /**
     * Opens a date dialog preset to today; picking a date opens a time dialog preset to now in
     * 12-hour mode, and only setting the time writes the field, so cancelling either dialog leaves
     * the old text.
     */
    private void selectFromTime() {
        final Calendar currentDate = Calendar.getInstance();
        // Holds the picked date until the time is chosen; seconds and milliseconds keep their
        // values from when the dialog was opened.
        final Calendar finalFromCal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            finalFromCal.set(year, monthOfYear, dayOfMonth);

                TimePickerDialog timePickerDialog = new TimePickerDialog(MoneyTransRepActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        finalFromCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        finalFromCal.set(Calendar.MINUTE, minute);

                    Log.v("FROM SELECTION","The choosen one " + finalFromCal.getTime());

                    String selectedTime = Utils.getFormatedDate(finalFromCal.getTime());
                    etSelectFromTime.setText(selectedTime);
                }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
            }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();

    }
    /**
     * Same two-step date then time pick as selectFromTime, but it writes into the To field.
     */
    private void selectToTime() {
        final Calendar currentDate = Calendar.getInstance();
        final Calendar finalToCal = Calendar.getInstance();
        DatePickerDialog datePickerDialog  = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                finalToCal.set(year, monthOfYear, dayOfMonth);
                TimePickerDialog timePickerDialog = new TimePickerDialog(MoneyTransRepActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        finalToCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        finalToCal.set(Calendar.MINUTE, minute);

                        Log.v("TO SELECTION","The choosen one " + finalToCal.getTime());

                        String selectedTime = Utils.getFormatedDate(finalToCal.getTime());
                        etSelectToTime.setText(selectedTime);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
    /**
     * Passes the finished URL as "data", which MoneyTransRepDisplayActivity reads as its apiUrl
     * and fetches unchanged.
     */
    private void startReportsActivity(String data, String title, Boolean isPagination) {
        Log.e("Going",""+data);
        Intent intent = new Intent(this, MoneyTransRepDisplayActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("title", title);
        intent.putExtra("is_pagination", isPagination);
        startActivity(intent);
    }
}
