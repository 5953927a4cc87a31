/*
 * Binds MoneyTranRepBean rows to RecyclerView items inflated from raw_moneytrans_d. Each bind maps
 * the numeric type code to a label and formats the amount with the shared DecimalFormat. It fills
 * account and ticket only when they are positive. The adapter keeps the list passed in by
 * reference and reads it on every bind.
 */
package com.evtavex.vertex.Reports.MoneyTransReport;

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

public class MoneyTransRepAdapter extends RecyclerView.Adapter<MoneyTransRepAdapter.ViewHolder> {
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    /**
     * Groups every three digits, with at least two integer digits and exactly two decimals: 5
     * gives "05.00" and 1234567.5 gives "1,234,567.50"; the field is static, so all adapters share
     * one instance.
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");

    Context mContext;

    List<MoneyTranRepBean> moneyTranRepBeanList;

    public MoneyTransRepAdapter(Context context, List<MoneyTranRepBean> moneyTranRepBeanList) {
        this.mContext = context;
        this.moneyTranRepBeanList = moneyTranRepBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_moneytrans_d, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MoneyTranRepBean moneyTranRepBean = moneyTranRepBeanList.get(position);

        // Codes other than -3, -1, 1, 2 and 3 set no label on tvType.
        switch (moneyTranRepBean.getType()) {
            case -3:
                holder.tvType.setText("Credit Out");
                break;
            case -1:
                holder.tvType.setText("Withdrawal");
                break;
            case 1:
                holder.tvType.setText("Deposit");
                break;
            case 2:
                holder.tvType.setText("Adjustment");
                break;
            case 3:
                holder.tvType.setText("Credit In");
                break;
        }

        holder.tvDescription.setText(moneyTranRepBean.getDescription() + "");
        holder.tvAmount.setText(formatNumberToFloat(moneyTranRepBean.getAmount()) + "");
        holder.tvDateTime.setText("" + moneyTranRepBean.getDateTime());
        // Account and ticket are shown only when greater than zero; zero or negative values
        // show empty.
        if (moneyTranRepBeanList.get(position).getAccountID().intValue() > 0) {
            holder.tvAccount.setText(moneyTranRepBean.getAccountID() + "");

        } else {
            holder.tvAccount.setText("");
        }
        if (moneyTranRepBeanList.get(position).getTicketID().intValue() > 0) {
            holder.tvTicket.setText(moneyTranRepBean.getTicketID() + "");

        } else {
            holder.tvTicket.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero items, so the RecyclerView shows nothing.
        if (moneyTranRepBeanList != null && moneyTranRepBeanList.size() != 0)
            return moneyTranRepBeanList.size();
        else
            return 0;
    }

    /**
     * The int and long overloads use the same pattern, but without the fallback the double
     * overload has.
     */
    public String formatNumberToFloat(int number) {
        return dFormatter.format(number);
    }
    public String formatNumberToFloat(long number) {
        return dFormatter.format(number);
    }

    /**
     * If formatting throws, falls back to Java's plain string form of the double, such as
     * "1234.5".
     */
    public String formatNumberToFloat(double number) {

        try {
            return dFormatter.format(number);
        } catch (Exception e) {

            return number + "";
        }
    }



    /**
     * Finds the six text views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDescription,tvAmount,tvType,tvDateTime;
        TextView tvAccount,tvTicket;


        public ViewHolder(View itemView) {
            super(itemView);
            tvDescription =(TextView)itemView.findViewById(R.id.tvDescription);
            tvAmount =(TextView)itemView.findViewById(R.id.tvAmount);
            tvType =(TextView)itemView.findViewById(R.id.tvType);
            tvDateTime =(TextView)itemView.findViewById(R.id.tvDateTime);
            tvAccount =(TextView)itemView.findViewById(R.id.tvAccount);
            tvTicket =(TextView)itemView.findViewById(R.id.tvTicket);
        }

    }
}
