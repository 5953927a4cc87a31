/*
 * Collects the filters for a pending-orders report and opens the display screen with a finished
 * query URL. init wires every view and fills the client dropdown from a copy of
 * ReportsActivity.clientInfoList. It also prefills both time fields with the current time and
 * starts a background download of the symbol list. Dropdown picks store the chosen client and
 * symbol ids in cliendId and seledtedId. On submit, constructUrl checks each field in turn,
 * appends it as a query parameter to the base URL from the "api" extra, and hands the result to
 * PendingReportDispActivity; any failed check shows a toast and nothing is launched.
 */
package com.evtavex.vertex.Reports.PendingReport;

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

public class PendingRepActivity extends BaseActivity implements View.OnClickListener{

    AutoCompleteTextView atvSymbol,atvAccount,atvPrice,atvAmount;
    String apiUrl;
    SymbolAdapter symbolAdapter;
    /**
     * Created near the end of init, before GetSymbolInfoData starts, because doInBackground calls
     * it.
     */
    private HttpClientService httpClientService;
    ArrayList<SymbolBean> symbolBeanArrayList;
    TextView tvBS;
    Spinner spnSymbol,spnBS;
    Button btnSubmit;
    EditText etSelectFromTime, etSelectToTime;
    AutoCompleteTextView acAccountId;
    private DropdownDataAdapter clientInfoAdapter;
    /**
     * This screen's own copy of the client list; the account dropdown's adapter and its click
     * positions both use it.
     */
    ArrayList<TreeModal> clientInfoList;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending);
        init();
    }

    /**
     * Id from the last symbol pick. It starts at 0 and is sent as SymbolID.
     */
    int seledtedId=0;
    /**
     * Order matters here. getClientsInfo must fill apiUrl and clientInfoList before setAcAccountId
     * builds its adapter from that list, and httpClientService must exist before the symbol task
     * starts.
     */
    private void init()
    {
        initBack();
        getClientsInfo();
        setAcAccountId();
        etSelectFromTime = (EditText) findViewById(R.id.etSelectFromTime);
        etSelectToTime = (EditText) findViewById(R.id.etSelectToTime);
        etSelectFromTime.setOnClickListener(this);
        etSelectToTime.setOnClickListener(this);
        // Both time fields start at the current time, which is long enough to pass the length
        // checks in constructUrl, so the user can submit without opening the pickers.
        Calendar currentDate = Calendar.getInstance();
        String curDateTime = Utils.getFormatedDate(currentDate.getTime());
        etSelectFromTime.setText(Utils.getFormatedDate(currentDate.getTime()));
        etSelectToTime.setText(curDateTime);
        spnSymbol=(Spinner)findViewById(R.id.spnSymbol);
        spnBS=(Spinner)findViewById(R.id.spnBS);

        atvAccount=(AutoCompleteTextView)findViewById(R.id.atvAccount);
        atvPrice=(AutoCompleteTextView)findViewById(R.id.atvPrice);
        atvAmount=(AutoCompleteTextView)findViewById(R.id.atvAmount);
        atvSymbol=(AutoCompleteTextView) findViewById(R.id.atvSymbol);
        atvSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SymbolBean bean =   symbolAdapter.getItem(position);
                seledtedId=bean.getId();
                atvSymbol.setText(bean.getName());
            }
        });

        atvSymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atvSymbol.showDropDown();
            }
        });
        tvBS=(TextView)findViewById(R.id.tvBS);
        btnSubmit=(Button)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                constructUrl();
            }
        });

        // tvBS is passed to the spinner helper along with the PendingOrderBS labels; constructUrl
        // later compares tvBS's text against fixed labels to choose the OrderType code.
        Utils.setSpinner(this,spnBS,tvBS,getResources().getStringArray(R.array.PendingOrderBS));
        Utils.setAutoCompleteAdapter(this,atvAccount, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this,atvPrice, getResources().getStringArray(R.array.All));
        Utils.setAutoCompleteAdapter(this,atvAmount, getResources().getStringArray(R.array.All));
        httpClientService = new HttpClientService();
        new GetSymbolInfoData().execute();
    }

    private void getClientsInfo()
    {
        apiUrl=getIntent().getStringExtra("api");
        // ArrayList.clone copies the list but not its TreeModal items. Changes to this list leave
        // ReportsActivity's list alone, while the items themselves stay shared.
        clientInfoList = (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();
    }

    private void setAcAccountId()
    {
        acAccountId = (AutoCompleteTextView) findViewById(R.id.acAccountId);
        // A threshold of 1 starts filtering after a single typed character.
        acAccountId.setThreshold(1);
        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                acAccountId.showDropDown();
                // Returning false lets the normal touch handling, such as focus and cursor
                // placement, still run after the dropdown opens.
                return false;
            }
        });

        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TreeModal treeModal = clientInfoList.get(position);
                cliendId = treeModal.ClientID;
                // Entries with an AccountID above 0 show as the id, a colon and the first name,
                // for example 1001: followed by the name; other entries show only the first name.
                if(treeModal.AccountID >  0)
                acAccountId.setText(treeModal.AccountID+": "+treeModal.FirstName);
                else acAccountId.setText(treeModal.FirstName);
            }
        });

        clientInfoAdapter = new DropdownDataAdapter(PendingRepActivity.this, R.layout.item_dropdown_list, clientInfoList);
        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);
    }

    /**
     * Stays -1 until a client is picked, and in that case -1 is what gets sent as ClientID.
     */
    int cliendId=-1;
    /**
     * Builds the query in a fixed order and returns at the first failed check, after a toast. With
     * client 7, symbol 12, valid times and every other field set to All, the result is
     * <api>/PendingOrdersReport?ClientID=7&FromDate=…&ToDate=…&AccountID=0&OrderType=0&Lots=0&SymbolID=12&Price=0&isPaging=false.
     */
    private void constructUrl()
    {
        String url=apiUrl + "/PendingOrdersReport";
        url=url+"?ClientID="+cliendId;

        // Rejects text of five characters or fewer after trimming, for example an empty field or
        // 12:00.
        if(etSelectFromTime.getText().toString().trim().length()<=5)
        {
            Toast.makeText(this,"Please enter Valid From Time",Toast.LENGTH_SHORT).show();

            return;
        }
        url=url+"&FromDate="+etSelectFromTime.getText().toString().trim();

        if(etSelectToTime.getText().toString().trim().length()<=5)
        {
            Toast.makeText(this,"Please enter Valid To Time",Toast.LENGTH_SHORT).show();

            return;
        }
        url=url+"&ToDate="+etSelectToTime.getText().toString().trim();

        if(Utils.isEmpty(atvAccount))
        {
            Toast.makeText(this,"Please Select Valid Account Id",Toast.LENGTH_SHORT).show();
            return;
        }else{
            // "All", in any case, is sent as 0. Any other text is sent as typed and untrimmed,
            // because trim is applied only in the comparison.
            if(atvAccount.getText().toString().trim().equalsIgnoreCase("All"))
            {

                url=url+"&AccountID="+"0";
            }else
            {
                url=url+"&AccountID="+atvAccount.getText().toString();
            }

        }

        // Maps the tvBS label to the signed codes that PendingAdapter decodes: All 0, buy limit 1,
        // sell limit -1, buy stop 2, sell stop -2. The tvBS text must equal one of these labels,
        // ignoring case, or submit stops at the toast below.
        if(tvBS.getText().toString().equalsIgnoreCase("All"))
        {
            url=url+"&OrderType="+"0";
        }else if(tvBS.getText().toString().equalsIgnoreCase("Buy Limit(Buy)"))
        {
            url=url+"&OrderType="+"1";
        }else if(tvBS.getText().toString().equalsIgnoreCase("Sell Limit(Sell)"))
        {
            url=url+"&OrderType="+"-1";
        }else if(tvBS.getText().toString().equalsIgnoreCase("Buy Stop"))
        {
            url=url+"&OrderType="+"2";
        }else if(tvBS.getText().toString().equalsIgnoreCase("Sell Stop"))
        {
            url=url+"&OrderType="+"-2";
        }
        else{
            Toast.makeText(this,"Please select valid BS type",Toast.LENGTH_SHORT).show();
            return;
        }


        if(Utils.isEmpty(atvAmount))
        {
            Toast.makeText(this,"Please Select Valid Amount",Toast.LENGTH_SHORT).show();
            return;
        }else{

            if(atvAmount.getText().toString().trim().equalsIgnoreCase("All"))
            {
                // The amount is sent as the Lots parameter, with All again becoming 0.
                url=url+"&Lots="+"0";
            }else{
                url=url+"&Lots="+atvAmount.getText().toString();
            }

        }
        if(seledtedId==-1){
            Toast.makeText(this,"Please Select Symbol",Toast.LENGTH_SHORT).show();
            return;
        }else
        url=url+"&SymbolID="+seledtedId;

        if(Utils.isEmpty(atvPrice))
        {
            Toast.makeText(this,"Please Select Valid Price",Toast.LENGTH_SHORT).show();
            return;
        }else{
            if(atvPrice.getText().toString().trim().equalsIgnoreCase("All"))
            {
                url=url+"&Price="+"0";
            }else{
                url=url+"&Price="+atvPrice.getText().toString();
            }

        }

        // Only spaces are escaped, as %20; every other character from the typed fields goes into
        // the URL unchanged.
        url=url+"&isPaging="+false;
        startReportsActivity(url.replaceAll(" ","%20"),"Pending Report",false);
    }

    @Override
    public void onClick(View v) {
        // Only the two time fields register this activity as their click listener; any other id
        // falls to the empty default.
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
     * Downloads the dealer's symbols off the main thread, then fills the symbol dropdown in
     * onPostExecute, which runs on the main thread.
     */
    private class GetSymbolInfoData extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String url = apiUrl+"/GetDealerSymbol?SymbolID=0";
            try {
                return httpClientService.processAPICall(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure returns an empty string. That makes the JSONObject parse in
            // onPostExecute throw, and the catch there leaves atvSymbol without an adapter.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("RESULT",""+result);
            try {
                symbolBeanArrayList = new ArrayList<>();
                // A blank SymbolBean goes first, so parsed symbols start at index 1 of the list.
                symbolBeanArrayList.add(new SymbolBean());
                JSONObject jsonObject = new JSONObject(result);
                // The response's "d" key holds the array as a JSON string, so it is read with
                // getString and parsed a second time.
                JSONArray arr = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                Log.e("ITEMS",""+arr.toString());
                SymbolBean bean=null;
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject childObj=arr.getJSONObject(i);
                    bean=new SymbolBean(childObj);
                    symbolBeanArrayList.add(bean);
                }

                if(getApplicationContext()!=null)
                {
                    symbolAdapter = new SymbolAdapter(getApplicationContext(),R.layout.item_dropdown_list,
                            symbolBeanArrayList,"Symbol");
                    symbolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    atvSymbol.setAdapter(symbolAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows a date dialog starting at today; choosing a date opens a 12-hour time dialog starting
     * at the current time, and the field is rewritten only after both are set. Because
     * finalFromCal comes from getInstance, its seconds and milliseconds keep the moment the dialog
     * opened. Cancelling either dialog leaves the text as it was.
     */
    private void selectFromTime() {
        Calendar currentDate = Calendar.getInstance();
        Calendar finalFromCal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                finalFromCal.set(year, month, dayOfMonth);
                TimePickerDialog mTimePicker = new TimePickerDialog(PendingRepActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        finalFromCal.set(Calendar.HOUR_OF_DAY, selectedHour);
                        finalFromCal.set(Calendar.MINUTE, selectedMinute);
                        Log.v("FROM SELECTION", "The choosen one " + finalFromCal.getTime());
                        String from = Utils.getFormatedDate(finalFromCal.getTime());
                        etSelectFromTime.setText(from);
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false);
                mTimePicker.show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));
        datePickerDialog.show();
    }

    /**
     * Uses the same two-dialog flow as selectFromTime but writes into etSelectToTime.
     */
    private void selectToTime() {
        Calendar currentDate = Calendar.getInstance();
        Calendar finalToCal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                finalToCal.set(year, month, dayOfMonth);
                TimePickerDialog mTimePicker = new TimePickerDialog(PendingRepActivity.this, new TimePickerDialog.OnTimeSetListener() {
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
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));
        datePickerDialog.show();
    }

    /**
     * Passes the URL, title and paging flag under the extras "data", "title" and "is_pagination"
     * for PendingReportDispActivity.
     */
    private void startReportsActivity(String url, String title, Boolean isPagination) {
        Log.e("Going",""+url);
        Intent intent = new Intent(this, PendingReportDispActivity.class);
        intent.putExtra("data", url);
        intent.putExtra("title", title);
        intent.putExtra("is_pagination", isPagination);
        startActivity(intent);
    }
}
