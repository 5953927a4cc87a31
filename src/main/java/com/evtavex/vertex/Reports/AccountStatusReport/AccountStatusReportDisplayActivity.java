/*
 * Fetches the Account Status Report for the URL in the "data" extra and shows its rows in a
 * RecyclerView. init wires up the views and the scroll arrow, then starts GetReportInfoData. That
 * task calls the API off the main thread, then parses the response into AccountStatusReportBean
 * objects back on the main thread. If the response has exactly one row and its ClientID is zero or
 * less, it is treated as an error and shown in tvError in place of the list. Any other result
 * becomes a new AcStatucDispAdapter.
 */
package com.evtavex.vertex.Reports.AccountStatusReport;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavex.vertex.BaseActivity;
import com.evtavex.vertex.Utils.ErrorConstants;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountStatusReportDisplayActivity extends BaseActivity {
    List<AccountStatusReportBean> accountStatusReportBeans;
    AcStatucDispAdapter acStatucDispAdapter;
    /**
     * True means the next arrow tap jumps to the last row; each tap flips it and swaps the icon.
     */
    Boolean goBottom = true;
    RecyclerView rvReports;
    String apiUrl = "";
    TextView tvError;
    ImageView ivArrowNav;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acstatus_report_d);
        init();
    }

    private void init() {
        initBack();
        tvError = (TextView) findViewById(R.id.tvError);
        ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        apiUrl = getIntent().getStringExtra("data");
        rvReports = (RecyclerView) findViewById(R.id.rvReports);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvReports.setLayoutManager(linearLayoutManager);

        initNav();
        // Runs after the layout manager is set, so the adapter can be attached as soon as data
        // arrives.
        new GetReportInfoData().execute();
    }

    private void initNav() {
        final ImageView ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        ivArrowNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to scroll until the report has been loaded
                if (accountStatusReportBeans == null) {
                    return;
                }
                if (goBottom) {
                    // Jumps to the last index of the loaded list: with 20 rows this is position
                    // 19, and the icon turns to an up arrow.
                    rvReports.scrollToPosition(accountStatusReportBeans.size() - 1);
                    goBottom = false;

                    ivArrowNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    rvReports.scrollToPosition(0);
                    goBottom = true;

                    ivArrowNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                }
            }
        });
    }

    private class GetReportInfoData extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Any failure becomes an empty string. new JSONObject then rejects it in
                // onPostExecute, so the catch block there runs and no list is shown.
                return httpClientService.processAPICall(apiUrl);
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            try {
                Log.e("RESULT", "" + result);
                JSONObject myJson = new JSONObject(result);
                // The "d" member holds the array as a JSON string, so it is read as text and
                // parsed a second time.
                JSONArray jsonArray = new JSONArray(new JSONTokener(myJson.getString("d")));
                accountStatusReportBeans = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    AccountStatusReportBean accountStatusReportBean = gson.fromJson(jsonArray.getJSONObject(i).toString(), AccountStatusReportBean.class);
                    accountStatusReportBeans.add(accountStatusReportBean);
                }
                // For a response of [{"ClientID":-3}], the single row has ClientID -3. The text
                // returned by displayError(-3) is then shown in tvError, and the list is hidden.
                if (accountStatusReportBeans != null && accountStatusReportBeans.size() == 1 && accountStatusReportBeans.get(0).getClientID()<=0) {
                    String displayError = displayError(accountStatusReportBeans.get(0).getClientID());
                    tvError.setText(displayError);
                    tvError.setVisibility(View.VISIBLE);
                    rvReports.setVisibility(View.GONE);
                } else {
                    if (accountStatusReportBeans != null) {
                        acStatucDispAdapter = new AcStatucDispAdapter(AccountStatusReportDisplayActivity.this, accountStatusReportBeans);
                        rvReports.setAdapter(acStatucDispAdapter);
                    }
                }

            } catch (Exception ex) {
                // A failed call or parsing error leaves no adapter attached and shows the error text.
                hideProgress();
                ex.printStackTrace();
                tvError.setText(ErrorConstants.BadConnectionError);
                tvError.setVisibility(View.VISIBLE);
            }
        }
    }
}
