/*
 * Loads the detailed open-positions report from the URL passed in the "data" extra and lists it.
 * onCreate calls init, which wires up the list and the scroll arrow and then starts
 * GetReportInfoData. That task fetches the response off the main thread. Back on the main thread,
 * it rewrites each row's BuySell code into text and, for buys and sells, adds a computed close
 * price and profit/loss before Gson turns the rows into DoprBean objects. Price data comes from
 * the symbol list held statically in ReportsActivity, so that list must already be filled when
 * this screen opens.
 */
package com.evtavex.vertex.Reports.DetailOpenPositionReport;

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
import com.evtavex.vertex.Utils.Utils;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DetailOpenPositionReport extends BaseActivity {

    List<DoprBean> doprBeanList;
    RecyclerView rvReports;
    DetailOpenPosAdapter doprAdapter;
    /**
     * True while the next arrow tap should jump to the last row; it flips on every tap.
     */
    Boolean goBottom = true;
    TextView tvError;
    ImageView ivArrowNav;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_open_position_d);
        init();
    }

    String apiUrl = "";

    private void init() {
        initBack();
        tvError = (TextView) findViewById(R.id.tvError);
        ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        apiUrl = (getIntent().getStringExtra("data"));
        rvReports = (RecyclerView) findViewById(R.id.rvReports);
        LinearLayoutManager layoutManager = new LinearLayoutManager(DetailOpenPositionReport.this);
        rvReports.setLayoutManager(layoutManager);
        initNav();
        // Started last so the views and layout manager that the result needs are already in place
        // when onPostExecute runs.
        new GetReportInfoData().execute();
    }

    private void initNav() {

        final ImageView ivArrowNav = (ImageView) findViewById(R.id.ivArrowNav);
        ivArrowNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to scroll until the report has been loaded
                if (doprBeanList == null) {
                    return;
                }
                // The first tap scrolls to the last row and shows the up arrow. The next tap goes
                // back to the top and shows the down arrow, and so on.
                if (goBottom) {
                    rvReports.scrollToPosition(doprBeanList.size() - 1);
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
                return httpClientService.processAPICall(apiUrl);
            } catch (Exception e) {
                e.printStackTrace();
                // An empty result makes the JSONObject parse in onPostExecute throw, and that
                // catch swallows it, so a failed call shows no rows and no error text.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgress();
            try {
                Log.e("RESULT", s + "");
                JSONObject jsonObjectRoot = new JSONObject(s);
                // The root's "d" value is itself a JSON array in string form, so it is parsed a
                // second time.
                JSONArray jsonArray = new JSONArray(new JSONTokener(jsonObjectRoot.getString("d")));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Rows are edited in place before Gson reads them. -1 and 1 become Sell and
                    // Buy, with prices added. 0 becomes the string "0" plus a "Close Price" key
                    // (with a space, unlike the "ClosePrice" key the other branches write). Any
                    // other code stays a number.
                    if (object.has("BuySell")) {
                        switch (object.getInt("BuySell")) {
                            case -1:
                                object.put("BuySell", "Sell");
                                setSalePriceDetails(object);
                                break;
                            case 0:
                                object.put("BuySell", "0");
                                object.put("Close Price", "0");
                                break;
                            case 1:
                                object.put("BuySell", "Buy");
                                setBuyPriceDetails(object);
                                break;
                        }
                    }
                }
                doprBeanList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    Log.e("JSO", jsonArray.getJSONObject(i).toString() + "");
                    DoprBean bean = gson.fromJson(jsonArray.getJSONObject(i).toString(), DoprBean.class);
                    doprBeanList.add(bean);
                }
                // A single row with ClientID at or below zero is treated as an error code;
                // displayError supplies its text, which is shown instead of the list.
                if (doprBeanList != null &&
                        doprBeanList.size() == 1 &&
                        doprBeanList.get(0).getClientID() <= 0) {
                    String errorString = displayError(doprBeanList.get(0).getClientID());
                    tvError.setText(errorString);
                    tvError.setVisibility(View.VISIBLE);
                    rvReports.setVisibility(View.GONE);
                } else if (doprBeanList != null) {
                    // A leading row with AccountID 0 is dropped before display, so only rows with
                    // an account reach the adapter.
                    if (doprBeanList.size() > 0 && doprBeanList.get(0).getAccountID() == 0) {
                        doprBeanList.remove(0);
                    }
                    doprAdapter = new DetailOpenPosAdapter(DetailOpenPositionReport.this, doprBeanList);
                    rvReports.setAdapter(doprAdapter);
                }


            } catch (Exception e) {
                // Any parse or lookup failure ends here. The progress indicator is hidden again,
                // and the screen keeps whatever it showed before.
                hideProgress();
                e.printStackTrace();
            }
        }
    }

    // Computes close price and profit/loss for a sell position from the current ask prices.
    @SuppressWarnings("deprecation")
    private void setSalePriceDetails(JSONObject object) {

        // Prices come from the shared symbol list, looked up by the row's SymbolID. The ask is
        // both the close price shown and the price used in the formula.
        SymbolBean symbolBean = getSymbolBean(object.optInt("SymbolID"));
        // A symbol (or its reference symbol) missing from the list leaves the row without prices.
        if (symbolBean == null || (symbolBean.getRefSymbol() != 1 && getSymbolBean(symbolBean.getRefSymbol()) == null))
            return;

        double ClosePrice = symbolBean.getAsk();
        double Factor = symbolBean.getSymbolFactor();
        double CP = symbolBean.getAsk();
        double RfAsk;
        // A RefSymbol of 1 fixes the conversion rate at 1. Any other value is looked up as another
        // symbol, and that symbol's ask is used.
        if (symbolBean.getRefSymbol() == 1)
            RfAsk = 1;
        else {
            SymbolBean RFBean = getSymbolBean(symbolBean.getRefSymbol());
            RfAsk = RFBean.getAsk();
        }
        double Amount = (object.optDouble("Amount"));
        double OpenPrice;
        // Rows that lack Price fall back to AvgPrice as the open price.
        if (object.has("Price"))
            OpenPrice = (object.optDouble("Price"));
        else
            OpenPrice = (object.optDouble("AvgPrice"));
        double commission;
        if (object.has("Commission"))
            commission = object.optDouble("Commission");
        else {
            Log.e("Intent", "Commisison");
            // Without a row commission, the value comes from the long "commission" extra, or 0 if
            // that extra is absent.
            commission = getIntent().getLongExtra("commission", 0);
        }
        double interest = 0;
        if (object.has("Interest"))
            interest = object.optDouble("Interest");

        double Pl;
        Log.e("values", "CP:" + ClosePrice + " OP:" + OpenPrice + " Amt:" + Amount + " SF:" + Factor + " RFB:" + RfAsk + " Comm:" + commission);
        // PriceCase and RefPriceCase decide whether the price and the rate are multiplied or
        // inverted. Any pair outside the three listed, including a missing value read as 0 or NaN,
        // takes the last, fully inverted branch. Example: PriceCase 1, RefPriceCase 1, RefSymbol
        // 1, Amount 2, Factor 100000, open 1.2000 and ask 1.1900 give -1 * 2 * 100000 * (1.19 -
        // 1.20) = 2000, a positive result because the price fell below the open.
        if (symbolBean.getPriceCase() == 1 && symbolBean.getRefPriceCase() == 1)
            Pl = -1 * Amount * Factor * ((RfAsk * CP) - (RfAsk * OpenPrice));
        else if (symbolBean.getPriceCase() == -1 && symbolBean.getRefPriceCase() == 1)
            Pl = -1 * Amount * Factor * (((1 / CP) * RfAsk) - ((1 / OpenPrice) * RfAsk));
        else if (symbolBean.getPriceCase() == 1 && symbolBean.getRefPriceCase() == -1)
            Pl = -1 * Amount * Factor * (((1 / RfAsk) * CP) - ((1 / RfAsk) * OpenPrice));
        else
            Pl = -1 * Amount * Factor * (((1 / CP) * (1 / RfAsk)) - ((1 / RfAsk) * (1 / OpenPrice)));
        // Both values are stored as strings. If a put fails, both are reset to "0.0", and any
        // interest present is set to 0.
        try {
            object.put("ClosePrice", "" + ClosePrice);
            object.put("Profit/Loss", "" + Utils.formatNumber(Pl));
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                object.put("ClosePrice", "0.0");
                object.put("Profit/Loss", "0.0");
                if (object.has("Interest"))
                    object.put("Interest", 0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    // Computes close price and profit/loss for a buy position from the current bid prices.
    @SuppressWarnings("deprecation")
    private void setBuyPriceDetails(JSONObject object) {

        // Mirrors the sell calculation but uses bid prices and a positive sign.
        SymbolBean symbolBean = getSymbolBean(object.optInt("SymbolID"));
        if (symbolBean == null || (symbolBean.getRefSymbol() != 1 && getSymbolBean(symbolBean.getRefSymbol()) == null))
            return;

        double ClosePrice = symbolBean.getBid();
        double Factor = symbolBean.getSymbolFactor();
        double CP = symbolBean.getBid();
        double RfBid;
        if (symbolBean.getRefSymbol() == 1)
            RfBid = 1;
        else {
            SymbolBean RFBean = getSymbolBean(symbolBean.getRefSymbol());
            RfBid = RFBean.getBid();
        }
        double Amount = (object.optDouble("Amount"));
        double OpenPrice;
        if (object.has("Price"))
            OpenPrice = (object.optDouble("Price"));
        else
            OpenPrice = (object.optDouble("AvgPrice"));
        double commission;
        if (object.has("Commission"))
            commission = object.optDouble("Commission");
        else {
            Log.e("Intent", "Commisison");
            commission = getIntent().getLongExtra("commission", 0);
        }
        double interest = 0;
        if (object.has("Interest"))
            interest = object.optDouble("Interest");

        double Pl;
        Log.e("values", "CP:" + ClosePrice + " OP:" + OpenPrice + " Amt:" + Amount + " SF:" + Factor + " RFB:" + RfBid + " Comm:" + commission);

        // Example with both cases 1 and RefSymbol 1: Amount 1, Factor 1000, open 1.20 and bid 1.21
        // give 1 * 1000 * (1.21 - 1.20) = 10.
        if (symbolBean.getPriceCase() == 1 && symbolBean.getRefPriceCase() == 1)
            Pl = 1 * Amount * Factor * ((RfBid * CP) - (RfBid * OpenPrice));
        else if (symbolBean.getPriceCase() == -1 && symbolBean.getRefPriceCase() == 1)
            Pl = 1 * Amount * Factor * (((1 / CP) * RfBid) - ((1 / OpenPrice) * RfBid));
        else if (symbolBean.getPriceCase() == 1 && symbolBean.getRefPriceCase() == -1)
            Pl = 1 * Amount * Factor * (((1 / RfBid) * CP) - ((1 / RfBid) * OpenPrice));
        else
            Pl = 1 * Amount * Factor * (((1 / CP) * (1 / RfBid)) - ((1 / RfBid) * (1 / OpenPrice)));

        // The stored Profit/Loss is Pl passed through Utils.formatNumber and kept as a string.
        try {
            double PLVal = 1 * Pl;
            Log.e("PL", "" + PLVal);
            object.put("ClosePrice", "" + ClosePrice);
            object.put("Profit/Loss", "" + Utils.formatNumber(Pl));
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                object.put("ClosePrice", "0.0");
                object.put("Profit/Loss", "0.0");

                if (object.has("Interest"))
                    object.put("Interest", 0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Scans ReportsActivity.symbolBeanArrayList in order and returns the first entry whose id
     * matches. It returns null when the list is null, empty or has no match.
     */
    private SymbolBean getSymbolBean(int symbolID) {
        if (ReportsActivity.symbolBeanArrayList != null && ReportsActivity.symbolBeanArrayList.size() > 0) {
            for (int i = 0; i < ReportsActivity.symbolBeanArrayList.size(); i++) {
                if (ReportsActivity.symbolBeanArrayList.get(i).getId() == symbolID) {
                    return ReportsActivity.symbolBeanArrayList.get(i);
                }
            }
        }
        return null;
    }
}
