/*
 * Fetches the Maintenance Margin Report for the URL in the "data" extra and lists its rows. A
 * response of exactly one row whose ClientID is zero or less is an error code, shown in tvError in
 * place of the list. The arrow jumps between the last and the first row.
 */
package com.evtavex.vertex.Reports.MaintenanceMarginReport;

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
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MaintenanceMarginReportDisplayActivity extends BaseActivity {
    List<MaintenanceMarginBean> maintenanceMarginBeans;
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
        setContentView(R.layout.activity_mmargin_report_d);
        init();
    }

    private void init() {
        initBack();
        tvError = (TextView) findViewById(R.id.tvError);
        ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        apiUrl = getIntent().getStringExtra("data");
        rvReports = (RecyclerView) findViewById(R.id.rvReports);
        rvReports.setLayoutManager(new LinearLayoutManager(this));
        ivArrowNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (maintenanceMarginBeans == null) {
                    return;
                }
                if (goBottom) {
                    rvReports.scrollToPosition(maintenanceMarginBeans.size() - 1);
                    goBottom = false;
                    ivArrowNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    rvReports.scrollToPosition(0);
                    goBottom = true;
                    ivArrowNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                }
            }
        });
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
                // The "d" member holds the array as a JSON string, so it is parsed a second time.
                JSONArray jsonArray = new JSONArray(new JSONTokener(new JSONObject(result).getString("d")));
                maintenanceMarginBeans = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    maintenanceMarginBeans.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), MaintenanceMarginBean.class));
                }
                if (maintenanceMarginBeans.size() == 1 && maintenanceMarginBeans.get(0).getClientID() <= 0) {
                    tvError.setText(displayError(maintenanceMarginBeans.get(0).getClientID()));
                    tvError.setVisibility(View.VISIBLE);
                    rvReports.setVisibility(View.GONE);
                } else {
                    rvReports.setAdapter(new MaintenanceMarginAdapter(maintenanceMarginBeans));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
