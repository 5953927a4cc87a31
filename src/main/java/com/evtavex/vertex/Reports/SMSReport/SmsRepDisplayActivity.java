/*
 * Fetches one SMS report and lists it in a RecyclerView, using the URL that SmsRepActivity built
 * and passed as the "data" extra. GetReportInfoData runs the HTTP call in the background and
 * parses the reply's "d" string into SmsBean items with gson. It then shows either an error text
 * or an SmsRepAdapter. An arrow image jumps between the last and first row, and goBottom decides
 * the direction of the next tap.
 */
package com.evtavex.vertex.Reports.SMSReport;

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

public class SmsRepDisplayActivity extends BaseActivity {

    TextView tvError;

    RecyclerView rvReports;
    ImageView ivArrowNav;
    /**
     * True sends the next tap to the bottom; each tap flips it and swaps the icon.
     */
    Boolean goBottom = true;

    /**
     * Null until a reply has been parsed, and read by the arrow listener for its size.
     */
    List<SmsBean> smsBeanList;
    SmsRepAdapter smsRepAdapter;

    String apiUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsrep_d);
        init();
    }

    private void init() {
        initBack();
        tvError = (TextView) findViewById(R.id.tvError);
        ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        apiUrl = getIntent().getStringExtra("data");

        rvReports = (RecyclerView) findViewById(R.id.rvReports);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvReports.setLayoutManager(mLayoutManager);
        initNav();

        // Runs after the views are found, because onPostExecute writes to tvError and rvReports.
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
            // On an exception the empty string fails to parse in onPostExecute, so no list is
            // bound and the error text shows.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            try {
                Log.e("RESULT", result + "");
                JSONObject object = new JSONObject(result);
                // The payload is JSON text nested inside the "d" string, e.g. {"d":"[{...}]"}, so
                // it goes through a second parser.
                JSONArray dataArray = new JSONArray(new JSONTokener(object.getString("d")));
                smsBeanList = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++) {
                    SmsBean smsBean = gson.fromJson(dataArray.getJSONObject(i).toString(), SmsBean.class);
                    smsBeanList.add(smsBean);
                }

                // A single entry with a non-positive client id carries an error code
                if (smsBeanList != null && smsBeanList.size() == 1 && smsBeanList.get(0).getClientID() <= 0) {
                    // The non-positive ClientID is the code passed to displayError, and the
                    // message replaces the hidden list.
                    String error = displayError(smsBeanList.get(0).getClientID());
                    tvError.setText(error);
                    tvError.setVisibility(View.VISIBLE);
                    rvReports.setVisibility(View.GONE);
                } else {
                    if (smsBeanList != null) {
                        smsRepAdapter = new SmsRepAdapter(SmsRepDisplayActivity.this, smsBeanList);
                        rvReports.setAdapter(smsRepAdapter);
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
        // A final local reference to the same arrow view, used inside the listener to change its
        // drawable.
        final ImageView ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        ivArrowNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to scroll until the report has loaded
                if (smsBeanList == null) {
                    return;
                }
                if (goBottom) {
                    // For 25 rows this scrolls to position 24.
                    rvReports.scrollToPosition(smsBeanList.size() - 1);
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
