/*
 * Fetches the account information report from the URL passed in the "data" extra and lists its
 * rows. GetReportInfoData runs the HTTP call off the main thread. Back on the main thread it
 * parses the reply and adds ReadOnly and TelPw keys to each row from a copy of
 * ReportsActivity.clientInfoList. It then turns the rows into AcInfoRepBean objects with Gson and
 * either shows an error text or installs AcInfoDispAdapter. The arrow button toggles scrolling
 * between the last row and the first.
 */
package com.evtavex.vertex.Reports.AccountInfoReport;

import LorriDor.TreeModal;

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
import com.evtavex.vertex.Reports.Activities.ReportsActivity;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountInfoReportDisplayActivity extends BaseActivity {

    RecyclerView rvReports;
    ImageView ivArrowNav;
    /**
     * true means the next arrow tap scrolls to the bottom; each tap flips the value and swaps the
     * icon.
     */
    Boolean goBottom = true;
    AcInfoDispAdapter acInfoDispAdapter;
    TextView tvError;
    List<AcInfoRepBean> accountInfoReportBeans;
    String apiUrl = "";
    ArrayList<TreeModal> clientInfoList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acinfo_report_d);
        init();


    }

    private void init(){
        initBack();
        tvError = (TextView) findViewById(R.id.tvError);
        ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        apiUrl = getIntent().getStringExtra("data");
        rvReports = (RecyclerView) findViewById(R.id.rvReports);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvReports.setLayoutManager(llm);
        // Copied before the task starts because AddAccountInfo reads it while the reply is parsed.
        clientInfoList =  (ArrayList<TreeModal>) ReportsActivity.clientInfoList.clone();
        initNav();
        // Must come last: the task's result handler uses tvError, rvReports and clientInfoList,
        // which are set above.
        new GetReportInfoData().execute();

    }

    private void initNav(){
        ImageView ivArrowNav=(ImageView) findViewById(R.id.ivArrowNav);

        ivArrowNav.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing to scroll until the report has been loaded
                if(accountInfoReportBeans == null){
                    return;
                }
                if(goBottom){
                    // Jumps to the last index, for example 9 when there are ten rows.
                    rvReports.scrollToPosition(accountInfoReportBeans.size()-1);
                    goBottom= false;
                    ivArrowNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                }else{
                    rvReports.scrollToPosition(0);
                    goBottom = true;
                    ivArrowNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));

                }
            }
        });
    }


    /**
     * Finds the first client whose AccountID equals the row's AccountID (optLong gives 0 when the
     * key is missing). It copies that client's Read_Only flag as "Yes" or "No" and its TelFax as
     * text, then returns. With no match it writes "No" and an empty string. When the client list
     * is empty, no keys are added.
     */
    private void AddAccountInfo(JSONObject row){
        try{

            Log.e("Add", "Accc info :"+clientInfoList.size());

            if(clientInfoList != null && clientInfoList.size() > 0){
                for(int i=0; i < clientInfoList.size(); i++){
                    TreeModal cInfo = clientInfoList.get(i);
                    if(cInfo.AccountID == row.optLong("AccountID")){
                        if(cInfo.Read_Only){
                            row.put("ReadOnly", "Yes");
                        }else{
                            row.put("ReadOnly", "No");
                        }

                        row.put("TelPw", ""+cInfo.TelFax);
                        return;
                    }
                }

                row.put("ReadOnly", "No");
                row.put("TelPw", "");

            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private class GetReportInfoData extends AsyncTask<Void, Void, String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try{
                // Any failure is logged and becomes an empty string. JSON parsing in onPostExecute
                // then throws on it and the exception is caught there, so no adapter is installed.
                return httpClientService.processAPICall(apiUrl);
            }catch (Exception e){
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgress();
            try{
                Log.e("RESULT",""+s);
                JSONObject jObject = new JSONObject(s);
                // The reply wraps the rows: key "d" holds a string that is itself a JSON array, so
                // that string is parsed a second time.
                JSONArray jsonArray = new JSONArray(new JSONTokener(jObject.getString("d")));
                for (int i=0; i < jsonArray.length(); i++){
                    JSONObject jB = jsonArray.getJSONObject(i);
                    // Rows are enriched in place first so the Gson pass below sees the added keys.
                    AddAccountInfo(jB);
                }
                accountInfoReportBeans = new ArrayList<>();
                for(int i=0; i < jsonArray.length(); i++){
                    JSONObject jb = jsonArray.getJSONObject(i);
                    // Each enriched row is turned back into JSON text and mapped onto the bean by
                    // its @SerializedName keys.
                    AcInfoRepBean acInfoRepBean = gson.fromJson(jb.toString(), AcInfoRepBean.class);
                    accountInfoReportBeans.add(acInfoRepBean);
                }

                // A single row with a non-positive ClientID carries an error code
                if(accountInfoReportBeans != null && accountInfoReportBeans.size() == 1){
                    if(accountInfoReportBeans.get(0).getClientID() <= 0){
                        String errorMsg = displayError(accountInfoReportBeans.get(0).getClientID());
                        tvError.setText(errorMsg);
                        tvError.setVisibility(View.VISIBLE);
                        rvReports.setVisibility(View.GONE);
                        return;

                    }
                }


                // Several rows, or a single row with a positive ClientID, reach this point and are
                // handed to the adapter.
                if(accountInfoReportBeans != null){
                    acInfoDispAdapter = new AcInfoDispAdapter(AccountInfoReportDisplayActivity.this, accountInfoReportBeans);
                    rvReports.setAdapter(acInfoDispAdapter);
                }
            }catch (Exception e){
                hideProgress();
                e.printStackTrace();
            }

        }
    }

}
