/*
 * Shows one row per net open position in a RecyclerView list, filling seven text fields from each
 * NoprBean in the given list. Each inflated row gets a ViewHolder that looks its TextViews up
 * once, and onBindViewHolder reuses them for whatever bean sits at that position. Amount and
 * average price go through the shared DecimalFormat; the other values are shown as their plain
 * string form.
 */
package com.evtavex.vertex.Reports.NetOpenPosReport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class NetOpenPositionAdapter extends RecyclerView.Adapter<NetOpenPositionAdapter.ViewHolder> {

    Context mContext;
    List<NoprBean> noprBeanList;
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    /**
     * Shared by every adapter instance: at least two integer digits, exactly five decimals and
     * thousands grouped by three, so 1234.5 shows as "1,234.50000" and 3 shows as "03.00000".
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00000");


    public NetOpenPositionAdapter(Context mContext, List<NoprBean> noprBeanList) {
        this.mContext = mContext;
        this.noprBeanList = noprBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_nopr_d, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes noprBeanList directly, so it must stay within the size reported by
        // getItemCount.
        NoprBean currentItem = noprBeanList.get(position);

        holder.tvAccount.setText(currentItem.getAccountId() + "");
        holder.tvBs.setText(currentItem.getBuySell());
        // Java picks the formatNumberToFloat overload that matches the type getAmount returns.
        holder.tvAmount.setText(formatNumberToFloat(currentItem.getAmount()) + "");
        holder.tvSymbol.setText("" + currentItem.getSymbolName());
        holder.tvAvgPrice.setText(formatNumberToFloat(currentItem.getAvgPrice().doubleValue()) + "");
        // Close price and profit/loss skip the formatter and show the raw string form of their
        // values.
        holder.tvClosePrice.setText(currentItem.getClosePrice() + "");

        holder.tvProfitLoss.setText(currentItem.getProfitLoss() + "");

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView can be set up before any data
        // exists.
        return noprBeanList != null && noprBeanList.size() != 0 ? noprBeanList.size() : 0;
    }

    public String formatNumberToFloat(int number) {
        return dFormatter.format(number);

    }

    public String formatNumberToFloat(long number) {
        return dFormatter.format(number);
    }

    public String formatNumberToFloat(double number) {
        try {
            return dFormatter.format(number);
        } catch (Exception e) {

            // If formatting throws, the plain Java string form of the double is shown instead, so
            // binding carries on.
            return number + "";
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAccount, tvBs, tvAmount, tvSymbol, tvAvgPrice, tvClosePrice, tvProfitLoss;

        /**
         * The lookups run once per inflated row view; later binds only set text.
         */
        public ViewHolder(View view) {
            super(view);

            tvProfitLoss = (TextView) view.findViewById(R.id.tvProfitLoss);
            tvClosePrice = (TextView) view.findViewById(R.id.tvClosePrice);
            tvAvgPrice = (TextView) view.findViewById(R.id.tvAvgPrice);
            tvSymbol = (TextView) view.findViewById(R.id.tvSymbol);
            tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            tvBs = (TextView) view.findViewById(R.id.tvBs);
            tvAccount = (TextView) view.findViewById(R.id.tvAccount);


        }
    }
}
