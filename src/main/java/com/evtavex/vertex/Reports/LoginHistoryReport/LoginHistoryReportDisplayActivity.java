/*
 * Fetches the login-history report from the URL passed in the "data" extra and lists its rows in a
 * RecyclerView. init reads the URL, sets up the list and the arrow button, then starts
 * GetReportInfoData. That AsyncTask makes the HTTP call off the UI thread, then parses the JSON on
 * the UI thread. It either shows an error text or attaches an adapter. loginHistoryBeanList is
 * shared between the task result and the arrow click handler, which does nothing until the list
 * exists.
 */
package com.evtavex.vertex.Reports.LoginHistoryReport;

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

public class LoginHistoryReportDisplayActivity extends BaseActivity {
    RecyclerView rvReports;
    /**
     * True means the next arrow tap scrolls to the last row. It flips on every tap together with
     * the arrow icon.
     */
    Boolean goBottom = true;
    LoginHistoryAdapter loginHistoryAdapter;
    ImageView ivArrowNav;
    TextView tvError;
    String apiUrl = "";
    List<LoginHistoryBean> loginHistoryBeanList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_history_d);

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
        new GetReportInfoData().execute();

    }

    private void initNav() {
        // A local copy of the arrow view is declared final so the anonymous listener can swap its
        // icon.
        final ImageView ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        ivArrowNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to scroll until the report has loaded
                if (loginHistoryBeanList == null) {
                    return;
                }
                if (goBottom) {
                    rvReports.scrollToPosition(loginHistoryBeanList.size() - 1);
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
            try {

                // Any exception is logged and an empty string is returned. Parsing that in
                // onPostExecute throws and is caught there, so loginHistoryBeanList stays null and
                // the error text shows instead of a list.
                return httpClientService.processAPICall(apiUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            try {
                Log.e("RESULT", "" + result);
                JSONObject jsonObject = new JSONObject(result);
                // The "d" field holds a JSON array encoded as a string, so it is read with
                // getString and parsed a second time.
                JSONArray dArray = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                loginHistoryBeanList = new ArrayList<>();
                for (int i = 0; i < dArray.length(); i++) {
                    // Each row is turned back into a JSON string and mapped by gson onto
                    // LoginHistoryBean.
                    LoginHistoryBean loginHistoryBean = gson.fromJson(dArray.getJSONObject(i).toString(), LoginHistoryBean.class);
                    loginHistoryBeanList.add(loginHistoryBean);
                }

                // A lone row with status 0 or below is an error row. displayError turns its status
                // into a message, which replaces the list on screen.
                if (loginHistoryBeanList != null && loginHistoryBeanList.size() == 1) {
                    Log.e("error", "" + loginHistoryBeanList.get(0).getStatus());
                    if (loginHistoryBeanList.get(0).getStatus() <= 0) {
                        Log.e("In", "error");
                        String error = displayError(loginHistoryBeanList.get(0).getStatus());
                        tvError.setText(error);
                        tvError.setVisibility(View.VISIBLE);
                        rvReports.setVisibility(View.GONE);
                        return;
                    }
                } else if (!loginHistoryBeanList.isEmpty() && loginHistoryBeanList.get(0).getStatus() <= 0) {
                    loginHistoryBeanList.remove(0);
                }

                if (loginHistoryBeanList != null) {

                    loginHistoryAdapter = new LoginHistoryAdapter(LoginHistoryReportDisplayActivity.this, loginHistoryBeanList);
                    rvReports.setAdapter(loginHistoryAdapter);


                }

            } catch (Exception e) {
                // Progress is hidden again here so a parse failure does not leave the spinner up;
                // the error text shows instead of a list.
                hideProgress();
                e.printStackTrace();
                tvError.setText(ErrorConstants.BadConnectionError);
                tvError.setVisibility(View.VISIBLE);
            }
        }
    }
}
