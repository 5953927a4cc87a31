/*
 * Lets the user pick a client account and an account type, then builds the Account Status Report
 * request URL. It hands that URL to AccountStatusReportDisplayActivity, which fetches and shows
 * the report. The API base URL comes from the launching intent's "api" extra, and the selectable
 * clients are a copy of ReportsActivity.clientInfoList. Picking a dropdown entry stores its
 * ClientID in cliendId, and the submit handler later reads that value together with the
 * tvAccountType text.
 */
package com.evtavex.vertex.Reports.AccountStatusReport;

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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtavex.vertex.BaseActivity;
import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;

public class AccountStatusRepActivity extends BaseActivity {
    TextView tvAccountType;
    ArrayList<TreeModal> clientInfoList;
    Spinner spnAccountType;
    AutoCompleteTextView acAccountId;
    Button btnSubmit;
    /**
     * Set only when a dropdown entry is picked; it holds 0 until then.
     */
    int cliendId;
    String apiUrl;
    private DropdownDataAdapter clientInfoAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acstatus_report);
        init();
    }

    private void init() {
        initBack();
        // Must run before the adapter is built below, because it fills clientInfoList and apiUrl.
        getClientsInfo();

        tvAccountType = (TextView) findViewById(R.id.tvAccountType);
        spnAccountType = (Spinner) findViewById(R.id.spnAccountType);
        acAccountId = (AutoCompleteTextView) findViewById(R.id.acAccountId);
        // Suggestions appear after a single typed character.
        acAccountId.setThreshold(1);
        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                acAccountId.showDropDown();
                // Returning false leaves the touch unconsumed, so the view still gets its normal
                // focus and cursor handling after the list opens.
                return false;
            }
        });
        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is used directly as an index into clientInfoList.
                TreeModal modal = clientInfoList.get(i);
                cliendId = modal.ClientID;
                // Entries with a positive AccountID show as "AccountID: FirstName", so AccountID
                // 1024 gives "1024: " followed by the first name. All other entries show only the
                // first name.
                if (modal.AccountID > 0)
                    acAccountId.setText(modal.AccountID + ": " + modal.FirstName);
                else
                    acAccountId.setText(modal.FirstName);
            }
        });

        clientInfoAdapter = new DropdownDataAdapter(this, R.layout.item_dropdown_list, clientInfoList);
        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "";

                if (cliendId == 0) {
                    Toast.makeText(AccountStatusRepActivity.this, "Please select account id", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The match ignores case, and any other text selects AccountType 2. For client 7
                // on a normal account, the request is apiUrl +
                // "/AccountStatusReport?ClientID=7&AccountType=1&isPaging=false".
                if (tvAccountType.getText().toString().equalsIgnoreCase("normal account")) {
                    url = apiUrl + "/AccountStatusReport?ClientID=" + cliendId + "&AccountType=" + 1 + "&isPaging=false";
                } else {
                    url = apiUrl + "/AccountStatusReport?ClientID=" + cliendId + "&AccountType=" + 2 + "&isPaging=false";
                }

                startReportsActivity(url, "Account Status Report", false);
            }
        });

        Utils.setSpinner(AccountStatusRepActivity.this, spnAccountType, tvAccountType, getResources().getStringArray(R.array.accountType));
    }

    private void getClientsInfo() {
        apiUrl = getIntent().getStringExtra("api");
        // ArrayList.clone is shallow: this list can change on its own, but its TreeModal objects
        // are shared with ReportsActivity.
        clientInfoList = (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();
    }

    private void startReportsActivity(String url, String title, Boolean isPagination) {
        Log.e("Going", "" + url);
        Intent activityChangeIntent = new Intent(AccountStatusRepActivity.this, AccountStatusReportDisplayActivity.class);
        // The display activity reads the URL back from this "data" extra and calls it.
        activityChangeIntent.putExtra("data", url);
        activityChangeIntent.putExtra("title", title);
        activityChangeIntent.putExtra("is_pagination", isPagination);
        startActivity(activityChangeIntent);
    }
}
