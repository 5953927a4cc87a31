/*
 * Shows the market order history report. init reads the request URL from the intent's "data"
 * extra, sets up the list and starts GetReportInfoData. That task fetches the reply through
 * httpClientService off the main thread. Back on the main thread, it decodes the reply into beans
 * with gson and hands them to a new MarketOrderHisAdapter. An arrow button toggles between jumping
 * to the last row and jumping to the first.
 */
package com.evtavex.vertex.Reports.MarketOrderHistoryReport;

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

public class MarketOrderHistoryDisplayActivity extends BaseActivity {


    RecyclerView rvReports;
    TextView tvError;
    MarketOrderHisAdapter marketOrderHisAdapter;

    List<MarketOrdHisBean> marketOrdHisBeanList;
    ImageView ivArrowNav;
    /**
     * True means the next arrow tap scrolls to the last row; each tap flips this flag and swaps
     * the icon to match.
     */
    Boolean goBottom=true;

    String apiUrl="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_order_d);
        init();

    }

    private void init(){
        initBack();
        tvError = (TextView) findViewById(R.id.tvError);
        ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        apiUrl=getIntent().getStringExtra("data");
        rvReports=(RecyclerView)findViewById(R.id.rvReports);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvReports.setLayoutManager(linearLayoutManager);
        initNav();
        new GetReportInfoData().execute();
    }

    private void initNav() {
        final ImageView ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        ivArrowNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to scroll until the report has loaded
                if (marketOrdHisBeanList == null) {
                    return;
                }
                if (goBottom) {
                    rvReports.scrollToPosition(marketOrdHisBeanList.size() - 1);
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
                // Any exception becomes an empty string, which the JSONObject constructor in
                // onPostExecute rejects, so that case ends in the catch there and its error text.
                return httpClientService.processAPICall(apiUrl);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            try {

                Log.e("RESULT",""+result);

                JSONObject jsonObjectResult = new JSONObject(result);

                // The "d" value is itself a JSON array stored as text, so it is parsed a second
                // time; for example, {"d":"[{\"AccountID\":5}]"} yields one element.
                JSONArray jsonArrayDataList= new JSONArray(new JSONTokener(jsonObjectResult.getString("d")));

                marketOrdHisBeanList = new ArrayList<MarketOrdHisBean>();
                for (int i = 0; i < jsonArrayDataList.length(); i++) {

                    MarketOrdHisBean marketOrdHisBean = gson.fromJson(jsonArrayDataList.getJSONObject(i).toString(), MarketOrdHisBean.class);

                    marketOrdHisBeanList.add(marketOrdHisBean);
                }

                // A lone row with ClientID zero or less carries an error code: the text from
                // displayError replaces the list, and no adapter is set.
                if(marketOrdHisBeanList!=null&&marketOrdHisBeanList.size()==1&&marketOrdHisBeanList.get(0).getClientID()<=0){

                    String msg=displayError(marketOrdHisBeanList.get(0).getClientID());

                    tvError.setText(msg);
                    tvError.setVisibility(View.VISIBLE);
                    rvReports.setVisibility(View.GONE);
                    return;
                }

                if(marketOrdHisBeanList!=null){

                    // A first row with AccountID 0 is dropped, so rows with AccountIDs 0, 7 and 9
                    // show only 7 and 9. An empty array gives an empty list.
                    if(!marketOrdHisBeanList.isEmpty()&&marketOrdHisBeanList.get(0).getAccountID()==0){

                        marketOrdHisBeanList.remove(0);

                    }

                    marketOrderHisAdapter = new MarketOrderHisAdapter(MarketOrderHistoryDisplayActivity.this,marketOrdHisBeanList);
                    rvReports.setAdapter(marketOrderHisAdapter);

                }


            }catch (Exception e){

                // A failed call or an unreadable reply shows the bad connection text instead of
                // a list.
                hideProgress();
                e.printStackTrace();
                tvError.setText(ErrorConstants.BadConnectionError);
                tvError.setVisibility(View.VISIBLE);
            }


        }
    }
}
