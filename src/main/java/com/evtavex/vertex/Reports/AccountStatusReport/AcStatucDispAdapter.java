/*
 * Turns a list of account status rows into RecyclerView items, one inflated raw_acstatus_d card
 * per row. onCreateViewHolder inflates the card, and its ViewHolder looks up the twelve TextViews
 * once. After that, onBindViewHolder only copies bean values into those views on every bind or
 * recycle. Money amounts go through the shared dFormatter, while commission, trading P/L, used
 * margin and margin level are printed with plain string concatenation. Free margin is worked out
 * here rather than read from the bean.
 */
package com.evtavex.vertex.Reports.AccountStatusReport;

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

public class AcStatucDispAdapter extends RecyclerView.Adapter<AcStatucDispAdapter.ViewHolder> {
    Context mContext;
    List<AccountStatusReportBean> accountStatusReportBeans = null;
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    /**
     * Groups digits by three and always shows at least two integer digits and exactly two
     * decimals: 1234567.891 becomes "1,234,567.89" and 5 becomes "05.00". The instance is static,
     * so every adapter shares it.
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");

    public AcStatucDispAdapter(Context mContext, List<AccountStatusReportBean> accountStatusReportBeans) {
        this.mContext = mContext;
        this.accountStatusReportBeans = accountStatusReportBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_acstatus_d, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AccountStatusReportBean accountStatusReportBean = accountStatusReportBeans.get(position);
        holder.tvAcId.setText(accountStatusReportBean.getAccountID()+"");
        holder.tvBalance.setText(formatNumberToFloat(accountStatusReportBean.getBalance())+"");
        holder.tvCommission.setText(accountStatusReportBean.getCommission()+"");
        holder.tvCredit.setText(formatNumberToFloat(accountStatusReportBean.getCredit())+"");
        holder.tvEquity.setText(formatNumberToFloat(accountStatusReportBean.getEquity())+"");
        holder.tvFltPl.setText(formatNumberToFloat(accountStatusReportBean.getFLTPL())+"");
        // Derived as equity minus required margin: equity 1500.0 and margin 400.0 give 1100.0,
        // shown as "1,100.00". The bean's own FreeMargin value is not read here.
        double freeMargin=accountStatusReportBean.getEquity()-accountStatusReportBean.getMarginReq();
        holder.tvFreeMargin.setText(formatNumberToFloat(freeMargin)+"");
        holder.tvMarginLvl.setText(accountStatusReportBean.getMarginLevel()+"");
        holder.tvNetCredit.setText(formatNumberToFloat(accountStatusReportBean.getNetCredit())+"");
        holder.tvNetEquity.setText(formatNumberToFloat(accountStatusReportBean.getNetEquity())+"");
        holder.tvTradingPl.setText(accountStatusReportBean.getProfitLoss()+"");
        // Unlike the formatted fields, this uses Double's default text, so 400.0 shows as "400.0"
        // rather than "400.00".
        holder.tvUsedMargin.setText(accountStatusReportBean.getMarginReq()+"");
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so the adapter can exist before any
        // data is present.
        return (accountStatusReportBeans != null && accountStatusReportBeans.size() != 0) ? accountStatusReportBeans.size() : 0;
    }

    public String formatNumberToFloat(int number) {
        return dFormatter.format(number);
    }

    public String formatNumberToFloat(long number) {
        return dFormatter.format(number);
    }

    /**
     * If formatting throws, this falls back to the raw number's default text, so binding still
     * shows a value.
     */
    public String formatNumberToFloat(double number) {
        try {
            return dFormatter.format(number);
        } catch (Exception ex) {
            return number + "";
        }
    }

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled once per inflated card and reused on every later bind of that card.
         */
        TextView tvMarginLvl,tvTradingPl,tvUsedMargin,tvFltPl,tvAcId,tvNetEquity,tvNetCredit,tvFreeMargin,tvEquity,tvCommission,tvCredit,tvBalance;

        public ViewHolder(View v) {
            super(v);
            tvMarginLvl = (TextView) v.findViewById(R.id.tvMarginLvl);
            tvTradingPl =  (TextView) v.findViewById(R.id.tvTradingPl);
            tvUsedMargin = (TextView) v.findViewById(R.id.tvUsedMargin);
            tvFltPl = (TextView) v.findViewById(R.id.tvFltPl);
            tvAcId = (TextView) v.findViewById(R.id.tvAcId);
            tvNetEquity = (TextView) v.findViewById(R.id.tvNetEquity);
            tvNetCredit =( TextView) v.findViewById(R.id.tvNetCredit);
            tvFreeMargin = (TextView) v.findViewById(R.id.tvFreeMargin);
            tvEquity = (TextView) v.findViewById(R.id.tvEquity);
            tvCommission =(TextView) v.findViewById(R.id.tvCommission);
            tvCredit = (TextView) v.findViewById(R.id.tvCredit);
            tvBalance = (TextView) v.findViewById(R.id.tvBalance);
        }
    }
}
