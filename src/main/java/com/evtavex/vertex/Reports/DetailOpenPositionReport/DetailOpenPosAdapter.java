/*
 * Shows detailed open-position rows in a RecyclerView, one raw_dopr_d row per DoprBean in the list
 * handed over by the report screen. onCreateViewHolder inflates a row, and the ViewHolder looks up
 * its eleven text views once. onBindViewHolder then copies the bean at that position into those
 * views. The constructor keeps the caller's list reference, so the rows reflect whatever the
 * caller put in that list.
 */
package com.evtavex.vertex.Reports.DetailOpenPositionReport;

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

public class DetailOpenPosAdapter extends RecyclerView.Adapter<DetailOpenPosAdapter.ViewHolder> {

    Context mContext;
    List<DoprBean> doprBeanList;
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    /**
     * The pattern keeps at least two integer digits and exactly two decimals, grouped in threes,
     * so 5 prints as 05.00 and 1234.5 as 1,234.50.
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");

    public DetailOpenPosAdapter(Context mContext, List<DoprBean> doprBeanList) {
        this.mContext = mContext;
        this.doprBeanList = doprBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_dopr_d, parent, false);

        return new ViewHolder(v);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each value becomes text by string concatenation, so numbers appear unformatted and a
        // null field shows as the word null.
        DoprBean db = doprBeanList.get(position);
        holder.tvInterest.setText("" + db.getInterest());
        holder.tvCommission.setText("" + db.getCommission());
        holder.tvProfitLoss.setText("" + db.getProfitLoss());
        holder.tvClosePrice.setText("" + db.getClosePrice());
        holder.tvPrice.setText("" + db.getPrice());
        holder.tvSymbol.setText("" + db.getSymbolName());
        holder.tvAmount.setText("" + db.getAmount());
        holder.tvBs.setText("" + db.getBuySell());
        holder.tvTime.setText("" + db.getTime());
        holder.tvTicket.setText("" + db.getTicketID());
        holder.tvAccount.setText("" + db.getAccountID());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the row count never throws before a list is supplied.
        if (doprBeanList == null || doprBeanList.size() == 0)
            return 0;
        else return doprBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvInterest;
        TextView tvCommission;
        TextView tvProfitLoss;
        TextView tvClosePrice;
        TextView tvPrice;
        TextView tvSymbol;
        TextView tvAmount;
        TextView tvBs;
        TextView tvTime;
        TextView tvTicket;
        TextView tvAccount;

        /**
         * findViewById runs once per row view here, so binding never searches the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvInterest = (TextView) itemView.findViewById(R.id.tvInterest);
            tvCommission = (TextView) itemView.findViewById(R.id.tvCommission);
            tvProfitLoss = (TextView) itemView.findViewById(R.id.tvProfitLoss);
            tvClosePrice = (TextView) itemView.findViewById(R.id.tvClosePrice);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvSymbol = (TextView) itemView.findViewById(R.id.tvSymbol);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvBs = (TextView) itemView.findViewById(R.id.tvBs);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvTicket = (TextView) itemView.findViewById(R.id.tvTicket);
            tvAccount = (TextView) itemView.findViewById(R.id.tvAccount);
        }
    }

    /**
     * The integer overloads use the same pattern, so 7 becomes 07.00.
     */
    public String formatNumberToFloat(int value) {
        return dFormatter.format(value);
    }

    public String formatNumberToFloat(long value) {
        return dFormatter.format(value);
    }

    /**
     * Unlike the int and long versions, this one falls back to the plain Double text if formatting
     * throws.
     */
    public String formatNumberToFloat(double value) {
        try {
            return dFormatter.format(value);
        } catch (Exception e) {
            return value + "";
        }
    }
}
