/*
 * Turns a list of PendingBean rows into RecyclerView rows for a pending-orders report.
 * onCreateViewHolder inflates one row layout, and its ViewHolder looks up the ten text views once.
 * onBindViewHolder then reads the bean at the given position and fills every view, turning the
 * numeric buy/sell and type codes into labels. Amounts use the two-decimal formatter, while price,
 * SL and TP use the five-decimal one; both are static DecimalFormat instances shared by every
 * adapter.
 */
package com.evtavex.vertex.Reports.PendingReport;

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

public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {

    List<PendingBean> pendingBeanList;

    public PendingAdapter(Context context, List<PendingBean> beanList)
    {
        mContext=context;
        this.pendingBeanList=beanList;

    }

    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    Context mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_pending_d, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(PendingAdapter.ViewHolder holder, int position) {

        final PendingBean pendingBean=pendingBeanList.get(position);

        holder.tvAccount.setText(""+pendingBean.getAccountID());

        //BS

        switch (pendingBean.getBuySell())
        {
            // These are the same signed codes that constructUrl in PendingRepActivity sends as
            // OrderType: 0 for all, 1 and -1 for limit orders, 2 and -2 for stop orders.
            case 0:
                holder.tvBuySell.setText("All");
                break;
            case 1:
                holder.tvBuySell.setText("Buy/Buy Limit");
                break;
            case 2:
                holder.tvBuySell.setText("Buy Stop");
                break;
            case -1:
                holder.tvBuySell.setText("Sell/Sell Limi");
                break;
            case -2:
                holder.tvBuySell.setText("Sell Stop");
                break;
        }
        // Only type codes 0, 2 and 3 are turned into labels here; any other shows as its number.
        switch (pendingBean.getType())
        {
            case 0:
                holder.tvType.setText("All");
                break;
            case 2:
                holder.tvType.setText("Limit/Stop");
                break;
            case 3:
                holder.tvType.setText("SLTP Order");
                break;
            default:
                holder.tvType.setText(""+pendingBean.getType());
                break;
        }

        holder.tvOrder.setText(""+pendingBean.getOrderID());
        // getAmount returns a Double, which unboxes to the double overload, so amounts take the
        // try/catch path. For example, 1234.5 shows as 1,234.50, and 5 shows as 05.00 because the
        // pattern keeps at least two integer digits.
        holder.tvAmount.setText(""+formatNumberToFloat(pendingBean.getAmount()));
        holder.tvSymbol.setText(""+pendingBean.getSymbolName());
        holder.tvPrice.setText(""+formatNumberToFloat5(pendingBean.getPrice()));
        holder.tvSl.setText(""+formatNumberToFloat5(pendingBean.getSL()));
        holder.tvTp.setText(""+formatNumberToFloat5(pendingBean.getTP()));
        holder.tvDateTime.setText(""+pendingBean.getDateTime());


    }

    /**
     * Formats with five decimals, so 1.23456789 becomes 01.23457. If DecimalFormat rejects the
     * value, as it does for null, the catch falls back to string concatenation and gives "null".
     */
    private String formatNumberToFloat5(Double value) {
        try {
            return dFormatter5.format(value);
        } catch (Exception e) {
            return value+"";
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing on
        // size().
        return (pendingBeanList == null || pendingBeanList.size() == 0) ? 0 : pendingBeanList.size();
    }

    /**
     * Holds the row's views so that findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAccount,tvOrder, tvType,tvBuySell,tvAmount,tvSymbol,tvPrice,tvSl,tvTp, tvDateTime;

        public ViewHolder(View view) {
            super(view);

            tvAccount = (TextView) view.findViewById(R.id.tvAccount);
            tvOrder = (TextView) view.findViewById(R.id.tvOrder);
            tvType = (TextView) view.findViewById(R.id.tvType);
            tvBuySell = (TextView) view.findViewById(R.id.tvBuySell);
            tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            tvSymbol = (TextView) view.findViewById(R.id.tvSymbol);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            tvSl = (TextView) view.findViewById(R.id.tvSl);
            tvTp = (TextView) view.findViewById(R.id.tvTp);
            tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);

        }
    }
    /**
     * Groups every three digits, and "00" forces two integer digits, so 0.5 formats as 00.50.
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");

    /**
     * The int and long overloads call format directly, without the fallback that the double
     * overload has.
     */
    public String formatNumberToFloat(int number)
    {
        return dFormatter.format(number);
    }
    public String formatNumberToFloat(long number)
    {
        return dFormatter.format(number);
    }

    public String formatNumberToFloat(double number) {
        try {
            return dFormatter.format(number);
        } catch (Exception e) {
            return number+"";
        }

    }

    /**
     * Uses the same grouping as dFormatter but with five fractional digits; it serves price, SL
     * and TP.
     */
    public static DecimalFormat dFormatter5 = new DecimalFormat("#,###,#00.00000");

}
