/*
 * Shows the money transaction report whose full request URL arrives in the "data" extra. init sets
 * up the list and the nav arrow, then starts GetReportInfoData. That task fetches the URL on a
 * background thread. Back on the UI thread, it either parses the reply into MoneyTranRepBean rows
 * for MoneyTransRepAdapter or shows an error text. The nav arrow toggles between jumping to the
 * last row and the first.
 */
package com.evtavex.vertex.Reports.MoneyTransReport;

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

public class MoneyTransRepDisplayActivity extends BaseActivity{
    RecyclerView rvReports;
    MoneyTransRepAdapter moneyTransRepAdapter;
    List<MoneyTranRepBean> moneyTranRepBeanList;
    TextView tvError;
    ImageView ivArrowNav;
    /**
     * True when the next arrow tap should jump to the bottom; every tap flips it and swaps the
     * arrow icon to match.
     */
    Boolean goBottom =true;
    String apiUrl="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transctions_d);
        init();
    }

    private void init() {
        initBack();
        tvError =(TextView)findViewById(R.id.tvError);
        ivArrowNav =(ImageView)findViewById(R.id.ivArrowNav);
        // Already holds the full query built by MoneyTransRepActivity, so it is fetched without
        // changes.
        apiUrl = getIntent().getStringExtra("data");
        rvReports = (RecyclerView) findViewById(R.id.rvReports);
        LinearLayoutManager llm =new LinearLayoutManager(this);
        rvReports.setLayoutManager(llm);
        initNav();
        // Must run after the views and apiUrl are set, because the task reads apiUrl and writes
        // into rvReports and tvError.
        new GetReportInfoData().execute();
    }
    private void initNav() {
        ImageView navIcon= (ImageView) findViewById(R.id.ivArrowNav);

        navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to scroll until the report has been loaded
                if (moneyTranRepBeanList == null) {
                    return;
                }
                if(goBottom){
                    rvReports.scrollToPosition(moneyTranRepBeanList.size() - 1);
                    goBottom= false;
                    navIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                }else{
                    rvReports.scrollToPosition(0);
                    goBottom= true;
                    navIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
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
                Log.e("RESULT",""+s);
                // Expects an object whose "d" member is a string that itself holds a JSON array,
                // hence the second parse through JSONTokener; gson then maps each element to a
                // bean.
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                moneyTranRepBeanList =new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    MoneyTranRepBean reportData = gson.fromJson(object.toString(), MoneyTranRepBean.class);
                    moneyTranRepBeanList.add(reportData);
                }
                // A single entry with a non-positive ClientID carries an error code
                if(moneyTranRepBeanList!= null && moneyTranRepBeanList.size()==1 && moneyTranRepBeanList.get(0).getClientID().intValue()<=0){
                    // The message displayError returns for that ClientID replaces the list on
                    // screen.
                    String error =  displayError(moneyTranRepBeanList.get(0).getClientID());
                    tvError.setText(error);
                    tvError.setVisibility(View.VISIBLE);
                    rvReports.setVisibility(View.GONE);
                }else {
                    if (moneyTranRepBeanList != null) {
                        moneyTransRepAdapter = new MoneyTransRepAdapter(MoneyTransRepDisplayActivity.this, moneyTranRepBeanList);
                        rvReports.setAdapter(moneyTransRepAdapter);
                    }
                }
            } catch (Exception e) {
                // On any failure the progress is hidden again and the error text shows instead of
                // a list.
                hideProgress();
                e.printStackTrace();
                tvError.setText(ErrorConstants.BadConnectionError);
                tvError.setVisibility(View.VISIBLE);
            }
        }
    }
}
