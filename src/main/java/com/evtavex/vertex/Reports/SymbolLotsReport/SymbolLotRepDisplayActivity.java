/*
 * Fetches the symbol lots report from the URL passed in by the form screen and shows it as a
 * scrolling list. An AsyncTask calls the API off the main thread and parses the reply on the main
 * thread. The reply is either shown as rows or, when it holds a single row carrying an error code,
 * as an error message. An arrow button jumps between the first and last rows once the list has
 * loaded.
 */
package com.evtavex.vertex.Reports.SymbolLotsReport;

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

public class SymbolLotRepDisplayActivity extends BaseActivity {
    /**
     * Tracks which way the arrow jumps next: true means to the last row, and it flips after every
     * tap.
     */
    Boolean goBottom = true;
    String apiUrl = "";
    RecyclerView rvReports;
    List<SymbolLotBean> symbolLotBeanList;
    SymbolLotsRepAdapter symbolLotsRepAdapter;
    TextView tvError;
    ImageView ivArrowNav;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symbollot_d);

        init();
    }

    private void init() {
        initBack();
        tvError = (TextView) findViewById(R.id.tvError);
        ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        // The full request URL, query string included, arrives in the "data" extra that
        // SymbolLotsRep.startReportsActivity sets.
        apiUrl = getIntent().getStringExtra("data");
        rvReports = (RecyclerView) findViewById(R.id.rvReports);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SymbolLotRepDisplayActivity.this);
        rvReports.setLayoutManager(layoutManager);

        initNav();
        // Runs after the views are found and the layout manager is set, because onPostExecute
        // writes to tvError and rvReports.
        new GetReportInfoData().execute();
    }

    private void initNav() {
        ImageView ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        ivArrowNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to scroll until the report has been loaded
                if (symbolLotBeanList == null) {
                    return;
                }
                // Each tap scrolls, flips goBottom and swaps the icon, so the arrow always points
                // the way the next tap will go.
                if (goBottom) {
                    rvReports.scrollToPosition(symbolLotBeanList.size() - 1);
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

    /**
     * Runs the network call in doInBackground and touches views only in the pre and post
     * callbacks, which run on the main thread.
     */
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
                // An empty string on failure makes the JSONObject constructor in onPostExecute
                // throw, so the catch there hides the progress and shows the error text.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            try {
                Log.e("RESULT", "" + result);

                // The reply is expected to be an object whose "d" value is the text of a JSON
                // array; that text is parsed again into a JSONArray.
                JSONObject jsonObject = new JSONObject(result);

                JSONArray data = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                // A new list replaces any earlier one, and the arrow listener reads this same
                // field.
                symbolLotBeanList = new ArrayList<SymbolLotBean>();

                for (int i = 0; i < data.length(); i++) {
                    SymbolLotBean oBean = gson.fromJson(data.getJSONObject(i).toString(), SymbolLotBean.class);
                    symbolLotBeanList.add(oBean);
                }

                // A single row with a non-positive ClientID carries an error code
                if (symbolLotBeanList != null && symbolLotBeanList.size() == 1 && symbolLotBeanList.get(0).getClientID() <= 0) {
                    String infoMsg = displayError(symbolLotBeanList.get(0).getClientID());
                    tvError.setText(infoMsg);
                    tvError.setVisibility(View.VISIBLE);
                    rvReports.setVisibility(View.GONE);
                } else {
                    // The list is never null at this point, so every reply that is not the single
                    // error row is handed to a new adapter, including an empty one.
                    if (symbolLotBeanList != null) {
                        symbolLotsRepAdapter = new SymbolLotsRepAdapter(SymbolLotRepDisplayActivity.this, symbolLotBeanList);
                        rvReports.setAdapter(symbolLotsRepAdapter);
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

}
