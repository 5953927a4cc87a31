/*
 * Binds each SymbolLotBean to one row of a RecyclerView for the symbol lots display screen. The
 * account id and symbol name are shown as text, and the four money values pass through a shared
 * DecimalFormat before display. A ViewHolder keeps each row's six TextViews so that binding does
 * not search the views again.
 */
package com.evtavex.vertex.Reports.SymbolLotsReport;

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

public class SymbolLotsRepAdapter extends RecyclerView.Adapter<SymbolLotsRepAdapter.ViewHolder> {

    Context mContext;
    List<SymbolLotBean> symbolLotBeanList;

    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    /**
     * The pattern groups digits by three and always shows at least two integer digits and exactly
     * two decimals, so 5 becomes "05.00" and 1234567.891 becomes "1,234,567.89".
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");

    public SymbolLotsRepAdapter(Context context, List<SymbolLotBean> symbolLotBeanList) {
        this.mContext = context;
        this.symbolLotBeanList = symbolLotBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_slr_d, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(ViewHolder holder, int position) {
        SymbolLotBean oBean = symbolLotBeanList.get(position);
        holder.tvAccount.setText("" + oBean.getAccountID());
        holder.tvSymbol.setText("" + oBean.getSymbolName());
        // The four money fields are unboxed before formatting, so each one must be non-null in
        // every bean.
        holder.tvAmount.setText("" + formatNumberToFloat(oBean.getAmount().doubleValue()));
        holder.tvCommission.setText("" + formatNumberToFloat(oBean.getCommission().doubleValue()));
        holder.tvInterest.setText("" + formatNumberToFloat(oBean.getInterest().doubleValue()));
        holder.tvPl.setText("" + formatNumberToFloat(oBean.getPL().doubleValue()));
    }

    @Override
    public int getItemCount() {
        // Guards a null list by reporting zero rows, so RecyclerView then binds nothing.
        if (symbolLotBeanList != null && symbolLotBeanList.size() != 0) {
            return symbolLotBeanList.size();
        } else
            return 0;
    }


    public String formatNumberToFloat(int num) {
        return dFormatter.format(num);
    }

    public String formatNumberToFloat(long num) {
        return dFormatter.format(num);
    }

    /**
     * If formatting throws, the double's own string form is shown in its place, for example "2.5"
     * instead of "02.50".
     */
    public String formatNumberToFloat(double doub) {
        try {
            return dFormatter.format(doub);
        } catch (Exception e) {
            return "" + doub;
        }

    }

    /**
     * Looks up the six TextViews once when a row is created, and onBindViewHolder reuses them each
     * time the row is bound to a bean.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAccount;
        TextView tvSymbol;
        TextView tvAmount;
        TextView tvCommission;
        TextView tvInterest;
        TextView tvPl;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAccount = (TextView) itemView.findViewById(R.id.tvAccount);
            tvSymbol = (TextView) itemView.findViewById(R.id.tvSymbol);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvCommission = (TextView) itemView.findViewById(R.id.tvCommission);
            tvInterest = (TextView) itemView.findViewById(R.id.tvInterest);
            tvPl = (TextView) itemView.findViewById(R.id.tvPl);
        }
    }

}
