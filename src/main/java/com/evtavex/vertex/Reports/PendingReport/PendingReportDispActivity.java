/*
 * Fetches one pending report and lists it in a RecyclerView. init finds the views, reads the
 * request URL from the intent extra "data" and starts GetReportInfoData. That task calls
 * httpClientService off the main thread, then parses the reply into PendingBean items with gson
 * and either shows an error text or binds a PendingAdapter. An arrow image toggles the list
 * between its last and first item, and goBottom records which way the next tap goes.
 */
package com.evtavex.vertex.Reports.PendingReport;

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

public class PendingReportDispActivity extends BaseActivity {

    TextView tvError;

    RecyclerView rvReports;
    ImageView ivArrowNav;
    /**
     * True means the next arrow tap jumps to the end. Every tap flips it and swaps the arrow icon
     * to match.
     */
    Boolean goBottom = true;

    /**
     * Stays null until onPostExecute has parsed a reply, and the arrow listener reads its size.
     */
    List<PendingBean> pendingBeanList;
    PendingAdapter pendingAdapter;

    String apiUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_d);
        init();
    }

    private void init() {
        initBack();
        tvError = (TextView) findViewById(R.id.tvError);
        ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        // The caller passes the full request URL, and it is used unchanged.
        apiUrl = getIntent().getStringExtra("data");

        rvReports = (RecyclerView) findViewById(R.id.rvReports);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvReports.setLayoutManager(mLayoutManager);
        initNav();

        // Started last, so the views that onPostExecute touches have already been found.
        new GetReportInfoData().execute();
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
                return httpClientService.processAPICall(apiUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure returns an empty string, and new JSONObject("") then throws in
            // onPostExecute, so the catch there shows the error text instead of a list.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            try {
                Log.e("RESULT", result + "");
                JSONObject object = new JSONObject(result);
                // "d" holds a string that is itself JSON array text, so it is parsed a second
                // time, e.g. {"d":"[{...},{...}]"} gives two elements.
                JSONArray dataArray = new JSONArray(new JSONTokener(object.getString("d")));
                pendingBeanList = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++) {
                    PendingBean pendingBean = gson.fromJson(dataArray.getJSONObject(i).toString(), PendingBean.class);
                    pendingBeanList.add(pendingBean);
                }

                // A single entry with a non-positive client id carries an error code
                if (pendingBeanList != null && pendingBeanList.size() == 1 && pendingBeanList.get(0).getClientID() <= 0) {
                    String error = displayError(pendingBeanList.get(0).getClientID());
                    tvError.setText(error);
                    tvError.setVisibility(View.VISIBLE);
                    rvReports.setVisibility(View.GONE);
                } else {
                    if (pendingBeanList != null) {
                        pendingAdapter = new PendingAdapter(PendingReportDispActivity.this, pendingBeanList);
                        rvReports.setAdapter(pendingAdapter);
                    }
                }

            } catch (Exception e) {
                hideProgress();
                e.printStackTrace();
                tvError.setText(ErrorConstants.BadConnectionError);
                tvError.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initNav() {
        // A final local copy of the same view lets the anonymous listener change its drawable.
        final ImageView ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        ivArrowNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to scroll until the report has loaded
                if (pendingBeanList == null) {
                    return;
                }
                if (goBottom) {
                    // With 10 items this scrolls to position 9.
                    rvReports.scrollToPosition(pendingBeanList.size() - 1);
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
}
