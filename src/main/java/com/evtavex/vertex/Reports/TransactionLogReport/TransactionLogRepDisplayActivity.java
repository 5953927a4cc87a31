/*
 * Shows the transaction log report for a request URL passed in through the launching intent. On
 * creation it wires up the list and a top/bottom scroll button, then starts an AsyncTask that
 * fetches the response off the main thread. When that finishes, the JSON is turned into a list of
 * TransLogBean rows; either an error message or the list is shown, and the list goes to
 * TransactionLogAdapter. The scroll button works on the same list once the task has set it.
 */
package com.evtavex.vertex.Reports.TransactionLogReport;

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

public class TransactionLogRepDisplayActivity extends BaseActivity {

    RecyclerView rvReports;
    List<TransLogBean> transLogBeanList;
    TransactionLogAdapter transactionLogAdapter;
    TextView tvError;
    ImageView ivArrowNav;
    /**
     * Starts true, so the first tap scrolls to the last row and swaps the icon to an up arrow;
     * each tap flips it back.
     */
    Boolean goBottom = true;

    /**
     * Filled from the intent extra "data" in init and read later by the background task, so it
     * must be set before the task runs.
     */
    String apiUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translog_d);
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
        // Runs last in init, after the layout manager and scroll button are in place, so the
        // result can be shown as soon as it arrives.
        new GetReportInfoData().execute();
    }

    private void initNav() {
        // The listener changes the icon on this local reference, which it can capture because the
        // local is final.
        final ImageView ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        ivArrowNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to scroll until the report has loaded
                if (transLogBeanList == null) {
                    return;
                }
                if (goBottom) {
                    // Jumps to the last index of the list the task loaded, without animating.
                    rvReports.scrollToPosition(transLogBeanList.size() - 1);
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
        protected String doInBackground(Void... voids) {
            // Any failure in the call is logged and turned into an empty string, which the JSON
            // parsing in onPostExecute then rejects inside its own catch, which shows the error text.
            try {
                return httpClientService.processAPICall(apiUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgress();
            try {
                Log.e("RESULT", "" + s);
                JSONObject jsonObject = new JSONObject(s);
                // The "d" member holds the row array as a string, so it is read as text and parsed
                // a second time to get the array.
                JSONArray jsonArray = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                transLogBeanList = new ArrayList<TransLogBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into text and mapped by Gson onto the bean's
                    // SerializedName keys.
                    TransLogBean transLogBean = gson.fromJson(jsonArray.getJSONObject(i).toString(), TransLogBean.class);
                    transLogBeanList.add(transLogBean);
                }

                // A result of exactly one row whose ClientID is zero or less is read as an error:
                // that code goes to displayError and the message replaces the list.
                if ((transLogBeanList != null) && (transLogBeanList.size() == 1) && (transLogBeanList.get(0).getClientID() <= 0)) {
                    String msg = displayError(transLogBeanList.get(0).getClientID());
                    tvError.setText(msg);
                    tvError.setVisibility(View.VISIBLE);
                    rvReports.setVisibility(View.GONE);
                    return;
                } else {
                    if (transLogBeanList != null) {
                        // A first row with AccountID 0 is removed before display, so for example
                        // three parsed rows led by one with AccountID 0 show as two.
                        if (!transLogBeanList.isEmpty() && transLogBeanList.get(0).getAccountID() == 0) {
                            transLogBeanList.remove(0);
                        }
                        transactionLogAdapter = new TransactionLogAdapter(TransactionLogRepDisplayActivity.this, transLogBeanList);
                        rvReports.setAdapter(transactionLogAdapter);
                    }
                }
            } catch (Exception e) {
                // Hides the progress again in case the failure happened before the hideProgress
                // call above; the error text shows instead of a list.
                hideProgress();
                e.printStackTrace();
                tvError.setText(ErrorConstants.BadConnectionError);
                tvError.setVisibility(View.VISIBLE);
            }
        }
    }

}
