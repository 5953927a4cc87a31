/*
 * Screen where the user picks a client from an autocomplete dropdown and requests that client's
 * account information report. The client list is a copy of ReportsActivity.clientInfoList, and the
 * base API URL comes from the "api" extra. Picking an entry stores its ClientID; Submit then
 * builds the report URL and opens AccountInfoReportDisplayActivity with it.
 */
package com.evtavex.vertex.Reports.AccountInfoReport;

import DataAdapters.DropdownDataAdapter;

import LorriDor.TreeModal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.evtavex.vertex.BaseActivity;
import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;

public class AccountInfoRepActivity extends BaseActivity{
    String apiUrl;
    Button btnSubmit;
    AutoCompleteTextView acAccountId;
    ArrayList<TreeModal> clientInfoList;
    ArrayList<TreeModal> newClientInfoList;

    private DropdownDataAdapter clientInfoAdapter;

    /**
     * -1 means nothing has been chosen yet; Submit shows a toast instead of proceeding until an
     * item click replaces it.
     */
    int cliendId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acinfo_report);
        init();
    }
    private  void init()
    {
        initBack();
        // Must run before setAcAccountId, which builds the dropdown adapter over clientInfoList.
        getClientsInfo();
        setAcAccountId();
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(cliendId != -1)
                {
                    submitData();
                }
                else
                {
                    Toast.makeText(AccountInfoRepActivity.this,"Please select account id",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void getClientsInfo(){
        apiUrl = getIntent().getStringExtra("api");
        // ArrayList.clone makes a shallow copy: the list itself is separate, but the TreeModal
        // objects are shared with ReportsActivity.
        clientInfoList = (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();
        newClientInfoList = (ArrayList<TreeModal>) clientInfoList.clone();
    }

    private void setAcAccountId(){
        acAccountId = (AutoCompleteTextView) findViewById(R.id.acAccountId);
        // Suggestions start after one typed character, and the touch listener below opens the list
        // even when the text is empty.
        acAccountId.setThreshold(1);
        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                acAccountId.showDropDown();
                // Returning false lets the view handle the touch normally, so focus and the cursor
                // still work.
                return false;
            }
        });

        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TreeModal cInfo = clientInfoList.get(position);
                cliendId = cInfo.ClientID;

                // An entry with an AccountID above 0 shows as "AccountID: FirstName", so 1005
                // gives "1005: " followed by the name; other entries show the name alone.
                if(cInfo.AccountID > 0){
                    acAccountId.setText(cInfo.AccountID+": "+cInfo.FirstName);
                }else{
                    acAccountId.setText(cInfo.FirstName);
                }

            }
        });
        clientInfoAdapter = new DropdownDataAdapter(this,
                R.layout.item_dropdown_list, clientInfoList);
        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);
    }

    private void submitData(){

        // With client 42 this requests apiUrl + "/AccountInfoReport?ClientID=42&isPaging=false",
        // and the pagination extra is set to false to match.
        startReportsActivity(apiUrl+"/AccountInfoReport?ClientID="+cliendId+"&isPaging=false", "Account Information Report", false);

    }

    private void startReportsActivity(String apiUrl, String reportName, Boolean isPagination) {

            Log.e("Going", "" + apiUrl);


            Intent i = new Intent(AccountInfoRepActivity.this, AccountInfoReportDisplayActivity.class);
            // The display activity reads the full URL from the "data" extra.
            i.putExtra("data", apiUrl);
            i.putExtra("is_pagination",isPagination);
            startActivity(i);


    }
}
