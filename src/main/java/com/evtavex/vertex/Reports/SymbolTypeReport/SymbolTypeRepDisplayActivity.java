/*
 * Fetches the symbol types report from the URL passed in the data extra and lists it in a
 * RecyclerView. init wires the views and starts GetReportInfoData, which shows progress and calls
 * httpClientService off the main thread. Back on the main thread, it parses the reply into
 * symbolTypeBeanList. That list is shared with the arrow button, which ignores taps until the list
 * exists and then jumps between the first and last rows. A reply holding a single row with a
 * non-positive ClientID is shown as an error message instead of a table.
 */
package com.evtavex.vertex.Reports.SymbolTypeReport;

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

public class SymbolTypeRepDisplayActivity extends BaseActivity {

    RecyclerView rvReports;
    /**
     * True while the next arrow tap should go to the last row; it flips on every tap together with
     * the arrow icon.
     */
    Boolean goBottom = true;
    String apiUrl="";
    TextView tvError;

    SymbolTypeRepAdapter symbolTypeRepAdapter;
    List<SymbolTypeBean> symbolTypeBeanList;
    ImageView ivArrowNav;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_symbolty_d);
        init();

    }

    private void init(){
        initBack();
        tvError = (TextView)findViewById(R.id.tvError);
        ivArrowNav = (ImageView)findViewById(R.id.ivArrowNav);

        // The complete request URL built by SymbolTypesRepActivity, already carrying the client,
        // the dates and the paging flag.
        apiUrl = getIntent().getStringExtra("data");

        rvReports = (RecyclerView)findViewById(R.id.rvReports);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvReports.setLayoutManager(manager);

        initNav();
        // Started last, so the RecyclerView and the arrow handler exist before any result arrives.
        new GetReportInfoData().execute();

    }

    private void initNav(){
        ImageView ivArrowNav = (ImageView)findViewById(R.id.ivArrowNav);
        ivArrowNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to scroll through until the report has loaded
                if (symbolTypeBeanList == null) {
                    return;
                }
                if(goBottom){
                    rvReports.scrollToPosition(symbolTypeBeanList.size() - 1);
                    goBottom = false;
                    ivArrowNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_up));
                }else{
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
                // Any failure yields an empty string, which makes the JSON parsing in
                // onPostExecute throw, leaves symbolTypeBeanList null and shows the error text.
                return httpClientService.processAPICall(apiUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String strResult) {
            super.onPostExecute(strResult);
            hideProgress();
            try {
                Log.e("RESULT", "" + strResult);
                JSONObject jsonObject = new JSONObject(strResult);
                // The d field holds the rows as a JSON string rather than as an array, so it is
                // read as a string and parsed a second time.
                JSONArray jsonArray = new JSONArray(new JSONTokener(jsonObject.getString("d")));

                symbolTypeBeanList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each row is turned back into JSON text and mapped onto SymbolTypeBean by
                    // gson.
                    SymbolTypeBean symbolTypesBeanObject = gson.fromJson(jsonArray.getJSONObject(i).toString(), SymbolTypeBean.class);
                    symbolTypeBeanList.add(symbolTypesBeanObject);
                }
                // A lone row whose ClientID is zero or below is taken as an error code, which
                // displayError turns into the text shown in place of the list.
                if (symbolTypeBeanList != null &&
                        symbolTypeBeanList.size() == 1 &&
                        symbolTypeBeanList.get(0).getClientID() <= 0) {
                    String errorMessage = displayError(symbolTypeBeanList.get(0).getClientID());
                    tvError.setText(errorMessage);
                    tvError.setVisibility(View.VISIBLE);
                    rvReports.setVisibility(View.GONE);
                } else {
                    if (symbolTypeBeanList != null) {
                        symbolTypeRepAdapter = new SymbolTypeRepAdapter(SymbolTypeRepDisplayActivity.this, symbolTypeBeanList);
                        rvReports.setAdapter(symbolTypeRepAdapter);
                    }
                }
            } catch (Exception e) {
                // On a parse failure no adapter is set; the error text shows instead.
                hideProgress();
                e.printStackTrace();
                tvError.setText(ErrorConstants.BadConnectionError);
                tvError.setVisibility(View.VISIBLE);
            }
        }
    }
}
