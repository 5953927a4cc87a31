/*
 * Lets the user pick a client account and an account type, then builds the Maintenance Margin
 * Report request URL and hands it to MaintenanceMarginReportDisplayActivity. The API base URL comes
 * from the launching intent's "api" extra, and the selectable clients are a copy of
 * ReportsActivity.clientInfoList.
 */
package com.evtavex.vertex.Reports.MaintenanceMarginReport;

import DataAdapters.DropdownDataAdapter;

import LorriDor.TreeModal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtavex.vertex.BaseActivity;
import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;

public class MaintenanceMarginReportActivity extends BaseActivity {
    TextView tvAccountType;
    Spinner spnAccountType;
    AutoCompleteTextView acAccountId;
    Button btnSubmit;
    /**
     * A copy of ReportsActivity.clientInfoList that backs the dropdown adapter.
     */
    ArrayList<TreeModal> clientInfoList;
    /**
     * Set when a dropdown entry is picked; 0 until then.
     */
    int cliendId;
    /**
     * The base of the report URL, taken from the "api" extra of the launching intent.
     */
    String apiUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmargin_report);
        init();
    }

    private void init() {
        initBack();
        apiUrl = getIntent().getStringExtra("api");
        // ArrayList.clone is shallow, so the list is new and the TreeModal entries are shared; the
        // adapter's in-place filtering then changes this copy and leaves
        // ReportsActivity.clientInfoList as it was.
        clientInfoList = (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();

        tvAccountType = (TextView) findViewById(R.id.tvAccountType);
        spnAccountType = (Spinner) findViewById(R.id.spnAccountType);
        acAccountId = (AutoCompleteTextView) findViewById(R.id.acAccountId);
        // A threshold of 1 starts suggesting after the first typed character.
        acAccountId.setThreshold(1);
        acAccountId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the field opens the whole list before anything is typed; returning
                // false lets the touch go on to the field's own handling, such as focus and
                // cursor.
                acAccountId.showDropDown();
                return false;
            }
        });
        acAccountId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter filters clientInfoList in place, so the position indexes it directly.
                TreeModal modal = clientInfoList.get(i);
                // Only a pick from the dropdown sets cliendId, so text typed without a pick leaves
                // the previous value, or 0 when nothing was picked.
                cliendId = modal.ClientID;
                // An entry with an AccountID above 0 shows as "id: first name", for example "1001:
                // Head Office"; any other entry shows only its first name.
                if (modal.AccountID > 0)
                    acAccountId.setText(modal.AccountID + ": " + modal.FirstName);
                else
                    acAccountId.setText(modal.FirstName);
            }
        });
        // The adapter is built over this activity's own copy, the same list the item-click handler
        // indexes.
        DropdownDataAdapter clientInfoAdapter = new DropdownDataAdapter(this, R.layout.item_dropdown_list, clientInfoList);
        clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        acAccountId.setAdapter(clientInfoAdapter);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            // The account type is read from the text in tvAccountType, not from the spinner. Any
            // text other than "normal account", compared without case, sends AccountType 2.
            @Override
            public void onClick(View view) {
                // For client 7 on a normal account: apiUrl +
                // "/MaintenanceMarginReport?ClientID=7&AccountType=1&isPaging=false".
                int accountType = tvAccountType.getText().toString().equalsIgnoreCase("normal account") ? 1 : 2;
                String url = apiUrl + "/MaintenanceMarginReport?ClientID=" + cliendId + "&AccountType=" + accountType + "&isPaging=false";
                Intent intent = new Intent(MaintenanceMarginReportActivity.this, MaintenanceMarginReportDisplayActivity.class);
                // The display activity reads "data" as the full URL it fetches.
                intent.putExtra("data", url);
                intent.putExtra("title", "Maintenance Margin Report");
                intent.putExtra("is_pagination", false);
                startActivity(intent);
            }
        });

        // Runs after both listeners are set; the submit handler reads whatever text ends up in
        // tvAccountType.
        Utils.setSpinner(MaintenanceMarginReportActivity.this, spnAccountType, tvAccountType, getResources().getStringArray(R.array.accountType));
    }
}
