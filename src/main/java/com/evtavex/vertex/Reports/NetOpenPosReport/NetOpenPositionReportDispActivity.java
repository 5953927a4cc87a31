/*
 * Fetches a net open position report from the URL passed in the launching intent. It adds a
 * current close price and a computed profit or loss to each row, then lists the rows in a
 * RecyclerView. GetReportInfoData makes the call off the main thread. Back on the main thread it
 * parses the rows, sends buy rows to setBuyPriceDetails and sell rows to setSalePriceDetails, and
 * maps every row to NoprBean through Gson. Both price methods read quotes from the shared
 * ReportsActivity.symbolBeanArrayList, so that list must be filled before this screen loads. An
 * arrow button toggles the view between the first and last row.
 */
package com.evtavex.vertex.Reports.NetOpenPosReport;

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
import com.evtavex.vertex.Reports.Beans.SymbolBean;
import com.evtavex.vertex.Utils.ErrorConstants;
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NetOpenPositionReportDispActivity extends BaseActivity {
    TextView tvError;
    RecyclerView rvReports;
    /**
     * Stays null until the report has loaded and parsed; the arrow button relies on this to ignore
     * taps before then.
     */
    List<NoprBean> noprBeanList;
    NetOpenPositionAdapter netOpenPositionAdapter;
    ImageView ivArrowNav;
    /**
     * Direction of the next arrow tap: true scrolls to the last row, false back to the first; it
     * flips on every tap.
     */
    Boolean goBottom = true;
    /**
     * Endpoint taken from the launching intent's "data" extra in init and called by
     * GetReportInfoData.
     */
    String apiUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netopenpos_d);
        init();
    }

    private void init() {
        super.initBack();
        tvError = (TextView) findViewById(R.id.tvError);
        ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        apiUrl = getIntent().getStringExtra("data");
        rvReports = (RecyclerView) findViewById(R.id.rvReports);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvReports.setLayoutManager(llm);
        initNav();
        // Started last so the views and the layout manager exist before onPostExecute sets the
        // adapter.
        new GetReportInfoData().execute();
    }

    private void initNav() {
        final ImageView ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        ivArrowNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to scroll until the report has been loaded
                if (noprBeanList == null) {
                    return;
                }
                // Example: with 25 rows and goBottom true, the list jumps to index 24 and the icon
                // becomes an up arrow; the next tap returns to index 0.
                if (goBottom) {
                    rvReports.scrollToPosition(noprBeanList.size() - 1);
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
     * Fills ClosePrice and Profit/Loss for a sell row. The current ask of the row's symbol is the
     * close price and the row's Price (or AvgPrice) is the open price. The result is negated, so a
     * price rise gives a loss. The JSON object is changed in place, so the later Gson mapping sees
     * the added keys.
     */
    private void setSalePriceDetails(JSONObject jsn) {
        SymbolBean symbolBean = getSymbolBean(jsn.optInt("SymbolID"));
        // A symbol (or its reference symbol) missing from the list leaves the row without prices.
        if (symbolBean == null || (symbolBean.getRefSymbol() != 1 && getSymbolBean(symbolBean.getRefSymbol()) == null))
            return;

        double d_SymbolFactor = symbolBean.getSymbolFactor();

        double d_ClosePrice = symbolBean.getAsk();


        /* Finding the Symbol beans */
        double d_OpenPrice = 0, d_CommissionValue = 0, d_RefPrice = 0;
        // A RefSymbol of 1 means no conversion; otherwise the reference symbol's ask becomes the
        // multiplier, or its reciprocal in the complex cases.
        if (symbolBean.getRefSymbol() != 1) {
            SymbolBean RefSymbolBean = getSymbolBean(symbolBean.getRefSymbol());
            d_RefPrice = RefSymbolBean.getAsk();
        } else {
            d_RefPrice = 1;
        }

        // org.json's optDouble yields NaN for a missing key, and that NaN carries through into the
        // profit.
        double dAmount = jsn.optDouble("Amount");
        // Price takes precedence over AvgPrice when both are present.
        if (jsn.has("Price"))
            d_OpenPrice = jsn.optDouble("Price");
        else
            d_OpenPrice = jsn.optDouble("AvgPrice");
        if (jsn.has("Commission"))
            d_CommissionValue = jsn.optDouble("Commission");
        else {
            Log.e("Intent", "Commisison");
            // Falls back to the intent's "commission" long extra, or 0 when it is absent.
            d_CommissionValue = getIntent().getLongExtra("commission", 0);
        }
        double d_Interest=0;
        if(jsn.has("Interest"))
            d_Interest = jsn.optDouble("Interest");

        double d_ProfitLoss = 0;
        // PriceCase -1 works on reciprocal prices, and RefPriceCase -1 divides by the reference
        // quote instead of multiplying. Normal-case example: Amount 2, SymbolFactor 100, ask 1.10,
        // open 1.05 and reference 1 give 200 × 0.05 = 10 before the sign flip.
        if (symbolBean.getPriceCase() == 1.0 && symbolBean.getRefPriceCase() == 1.0) //Normal Case
        {
            d_ProfitLoss = ((dAmount * d_SymbolFactor) * ((d_ClosePrice * d_RefPrice) - (d_OpenPrice * d_RefPrice)));
        } else if (symbolBean.getPriceCase() == -1 && symbolBean.getRefPriceCase() == 1) //Reverse Case /..
        {
            d_ProfitLoss = ((dAmount * d_SymbolFactor) * ((1.0 / d_ClosePrice * d_RefPrice) - (1.0 / d_OpenPrice * d_RefPrice)));
        } else if (symbolBean.getPriceCase() == 1 && symbolBean.getRefPriceCase() == -1) {
            //Complex Case *..
            d_ProfitLoss = ((dAmount * d_SymbolFactor) * ((d_ClosePrice * (1 / d_RefPrice)) - (d_OpenPrice * (1 / d_RefPrice))));
        } else {
            //Complex Reverse Case /../
            d_ProfitLoss = ((dAmount * d_SymbolFactor) * ((1 / d_ClosePrice * (1 / d_RefPrice)) - (1 / d_OpenPrice * (1 / d_RefPrice))));
        }

        // Sign flip for the sell side: the example's 10 becomes -10.
        d_ProfitLoss = -1.0 * (d_ProfitLoss);
        try {

            jsn.put("ClosePrice", "" + d_ClosePrice);

            jsn.put("Profit/Loss", "" + Utils.formatNumber(d_ProfitLoss));
            // Interest is replaced with its formatted value only when the row already carried it,
            // so rows without interest gain no key.
            if (jsn.has("Interest")) {
                jsn.remove("Interest");
                jsn.put("Interest", Utils.formatNumber(d_Interest));

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // If any put fails, the row falls back to zero strings so the adapter still has values
            // to show.
            try {
                jsn.put("ClosePrice", "0.0");
                jsn.put("Profit/Loss", "0.0");
                if (jsn.has("Interest"))
                    jsn.put("Interest", "0.0");

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of setSalePriceDetails for buy rows. It uses the bid as both the close price and
     * the reference quote, and keeps the sign. With Amount 2, SymbolFactor 100, bid 1.10 and open
     * 1.05 in the normal case, the profit is +10.
     */
    private void setBuyPriceDetails(JSONObject jsn) {
        SymbolBean symbolBean = getSymbolBean(jsn.optInt("SymbolID"));
        if (symbolBean == null || (symbolBean.getRefSymbol() != 1 && getSymbolBean(symbolBean.getRefSymbol()) == null))
            return;

        double d_SymbolFactor = symbolBean.getSymbolFactor();

        double d_ClosePrice = symbolBean.getBid();


        /* Finding the Symbol beans */
        double d_OpenPrice = 0, d_CommissionValue = 0, d_RefPrice = 0;
        if (symbolBean.getRefSymbol() != 1) {
            SymbolBean RefSymbolBean = getSymbolBean(symbolBean.getRefSymbol());
            d_RefPrice = RefSymbolBean.getBid();
        } else {
            d_RefPrice = 1;
        }

        double dAmount = jsn.optDouble("Amount");
        if (jsn.has("Price"))
            d_OpenPrice = jsn.optDouble("Price");
        else
            d_OpenPrice = jsn.optDouble("AvgPrice");
        if (jsn.has("Commission"))
            d_CommissionValue = jsn.optDouble("Commission");
        else {
            Log.e("Intent", "Commisison");
            d_CommissionValue = getIntent().getLongExtra("commission", 0);
        }
        double d_Interest=0;
        if(jsn.has("Interest"))
            d_Interest = jsn.optDouble("Interest");
        Log.e("values", "CP:" + d_ClosePrice + " OP:" + d_OpenPrice + " Amt:" + dAmount + " SF:" + d_SymbolFactor + " RFB:" + d_RefPrice);
        double d_ProfitLoss = 0;
        if (symbolBean.getPriceCase() == 1.0 && symbolBean.getRefPriceCase() == 1.0) //Normal Case
        {
            d_ProfitLoss = ((dAmount * d_SymbolFactor) * ((d_ClosePrice * d_RefPrice) - (d_OpenPrice * d_RefPrice)));
        } else if (symbolBean.getPriceCase() == -1 && symbolBean.getRefPriceCase() == 1) //Reverse Case /..
        {
            d_ProfitLoss = ((dAmount * d_SymbolFactor) * ((1.0 / d_ClosePrice * d_RefPrice) - (1.0 / d_OpenPrice * d_RefPrice)));
        } else if (symbolBean.getPriceCase() == 1 && symbolBean.getRefPriceCase() == -1) {
            //Complex Case *..
            d_ProfitLoss = ((dAmount * d_SymbolFactor) * ((d_ClosePrice * (1 / d_RefPrice)) - (d_OpenPrice * (1 / d_RefPrice))));
        } else {
            //Complex Reverse Case /../
            d_ProfitLoss = ((dAmount * d_SymbolFactor) * ((1 / d_ClosePrice * (1 / d_RefPrice)) - (1 / d_OpenPrice * (1 / d_RefPrice))));
        }

        d_ProfitLoss = 1.0 * (d_ProfitLoss);
        Log.e("PL", d_ProfitLoss + "");
        try {

            jsn.put("ClosePrice", "" + d_ClosePrice);

            jsn.put("Profit/Loss", "" + Utils.formatNumber(d_ProfitLoss));
            if (jsn.has("Interest")) {
                jsn.remove("Interest");
                jsn.put("Interest", Utils.formatNumber(d_Interest));

            }

        } catch (JSONException e) {
            e.printStackTrace();
            try {
                jsn.put("ClosePrice", "0.0");
                jsn.put("Profit/Loss", "0.0");
                if (jsn.has("Interest"))
                    jsn.put("Interest", "0.0");

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Linear search of the shared ReportsActivity list by id; returns null when the list is null,
     * empty or has no match; the price methods then leave the row without prices.
     */
    private SymbolBean getSymbolBean(int symbolId) {
        if (ReportsActivity.symbolBeanArrayList != null) {
            if (ReportsActivity.symbolBeanArrayList.size() > 0) {
                for (int i = 0; i < ReportsActivity.symbolBeanArrayList.size(); i++) {
                    if (ReportsActivity.symbolBeanArrayList.get(i).getId() == symbolId) {
                        return ReportsActivity.symbolBeanArrayList.get(i);
                    }
                }
            }
        }
        return null;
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
                // Any failure returns an empty string; parsing it in onPostExecute throws and
                // lands in the catch, leaving noprBeanList null.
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
                Log.e("RESULT", result + "");

                JSONObject jsonObj = new JSONObject(result);
                // The "d" member is itself a string that holds a JSON array, so it is tokenized a
                // second time.
                JSONArray arr = new JSONArray(new JSONTokener(jsonObj.getString("d")));

                for(int i=0;i<arr.length();i++)
                {
                    JSONObject jsnObj = arr.getJSONObject(i);
                    if(jsnObj.has("BuySell"))
                    {
                        int buySell= jsnObj.getInt("BuySell");
                        // 1 and -1 are replaced with Buy and Sell and then priced. 0 becomes the
                        // string "0" and gets no profit or ClosePrice, so those NoprBean fields
                        // stay null. Any other value is left as it is.
                        switch (buySell)
                        {
                            case 0:
                                jsnObj.put("BuySell","0");
                                jsnObj.put("Close Price", "0");
                                break;
                            case 1:
                                jsnObj.put("BuySell", "Buy");
                                setBuyPriceDetails(jsnObj);
                                break;
                            case -1:
                                jsnObj.put("BuySell", "Sell");
                                setSalePriceDetails(jsnObj);
                        }
                    }
                }

                noprBeanList = new ArrayList<>();
                // Each enriched row is turned back into text and mapped by Gson, so only the keys
                // NoprBean declares are kept.
                for (int i = 0; i < arr.length(); i++) {
                    Log.e("JSO", arr.getJSONObject(i).toString() + "");
                    NoprBean noprBean = gson.fromJson(arr.getJSONObject(i).toString(), NoprBean.class);
                    noprBeanList.add(noprBean);
                }
                if (noprBeanList != null) {
                    // A single row whose ClientID is zero or negative is treated as a server error
                    // code; displayError turns it into the message shown in place of the list.
                    if (noprBeanList.size() == 1 && noprBeanList.get(0).getClientID() <= 0) {
                        String errorDisp = displayError(noprBeanList.get(0).getClientID());
                        tvError.setText(errorDisp);
                        tvError.setVisibility(View.VISIBLE);
                        rvReports.setVisibility(View.GONE);
                    } else if (noprBeanList != null) {
                        netOpenPositionAdapter = new NetOpenPositionAdapter(NetOpenPositionReportDispActivity.this, noprBeanList);
                        rvReports.setAdapter(netOpenPositionAdapter);
                    }
                }


            } catch (Exception e) {
                // Any failed call or parse exception ends up here, so no adapter is set and the
                // error text is shown.
                hideProgress();
                e.printStackTrace();
                tvError.setText(ErrorConstants.BadConnectionError);
                tvError.setVisibility(View.VISIBLE);
            }

        }
    }

}
