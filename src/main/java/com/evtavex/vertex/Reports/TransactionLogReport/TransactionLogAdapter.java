/*
 * Turns a list of transaction log rows into RecyclerView items, one inflated row layout per entry.
 * onCreateViewHolder inflates the row and the ViewHolder looks up its text views once.
 * onBindViewHolder then copies one bean's fields into those views, formatting the money fields and
 * translating the numeric transaction, type and side codes into labels. The list is held by
 * reference and never copied, so changes to it show only after the RecyclerView is told to
 * refresh.
 */
package com.evtavex.vertex.Reports.TransactionLogReport;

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

public class TransactionLogAdapter extends RecyclerView.Adapter<TransactionLogAdapter.ViewHolder> {

    /**
     * Shared with the activity, which builds this list and may remove its first entry before
     * handing it over.
     */
    List<TransLogBean> transLogBeans;
    Context mContext;

    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    /**
     * At least two integer digits and exactly two decimals, grouped in threes: 5 gives "05.00" and
     * 1234567.891 gives "1,234,567.89".
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");

    public TransactionLogAdapter(Context mContext, List<TransLogBean> transLogBeans) {
        this.mContext = mContext;
        this.transLogBeans = transLogBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false lets the row's layout params come from the
        // RecyclerView without adding the view to it twice.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_tl_d, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TransLogBean transLogBean = transLogBeans.get(position);

        // The getters return Double, which unboxes to double, so these calls go to the double
        // overload of formatNumberToFloat.
        holder.tvAmount.setText("" + formatNumberToFloat(transLogBean.getAmount()));
        holder.tvInt.setText("" + formatNumberToFloat(transLogBean.getInterest()));
        holder.tvComm.setText("" + formatNumberToFloat(transLogBean.getCommission()));
        holder.tvClosePriceTp.setText("" + formatNumberToFloat(transLogBean.getClosePriceTP()));
        holder.tvPriceSl.setText("" + formatNumberToFloat(transLogBean.getPriceSL()));
        // The text fields below are shown as received, converted to text by string concatenation,
        // with no number formatting.
        holder.tvComment.setText("" + transLogBean.getComment());
        holder.tvIp.setText("" + transLogBean.getIP());
        holder.tvMethod.setText("" + transLogBean.getMethod());
        holder.tvProfitLoss.setText("" + transLogBean.getProfit());
        holder.tvSymbol.setText("" + transLogBean.getSymbolName());
        holder.tvAccount.setText("" + transLogBean.getAccountID());
        holder.tvTicketOrder.setText("" + transLogBean.getTicketOrder());
        holder.tvTime.setText("" + transLogBean.getTime());

        holder.tvWho.setText("" + transLogBean.getWho());

        // Trans arrives as text, so it is parsed to an int before choosing a label; any code other
        // than 1, 2 or 3 shows as "0".
        switch (Integer.parseInt(transLogBean.getTrans())) {
            case 1:
                holder.tvTrans.setText("New");
                break;
            case 2:
                holder.tvTrans.setText("Update");
                break;
            case 3:
                holder.tvTrans.setText("Delete");
                break;
            default:
                holder.tvTrans.setText("0");
                break;
        }

        // Type codes 1 to 5 pick a fixed label, except code 2, which builds "L-" plus the bean's
        // second ticket number; other codes show "0".
        switch (Integer.parseInt(transLogBean.getTransType())) {
            case 1:
                holder.tvType.setText("New Position");
                break;
            case 2:
                holder.tvType.setText("L-" + transLogBean.getTicketOrder2());
                break;
            case 3:
                holder.tvType.setText("Money Transaction");
                break;
            case 4:
                holder.tvType.setText("ST/TP Order");
                break;
            case 5:
                holder.tvType.setText("Limit/Stop order");
                break;
            default:
                holder.tvType.setText("0");
                break;
        }

        // Only -1 and 1 set a label; 0, and any other value, shows empty.
        switch (transLogBean.getBuySell()) {
            case -1:
                holder.tvBs.setText("Sell");
                break;
            case 0:
            default:
                holder.tvBs.setText("");
                break;
            case 1:
                holder.tvBs.setText("Buy");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data has been
        // loaded.
        return (transLogBeans != null) && (transLogBeans.size() != 0) ? transLogBeans.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTicketOrder, tvTrans, tvType, tvTime, tvWho, tvBs, tvSymbol, tvPriceSl, tvClosePriceTp, tvComm, tvInt, tvAmount, tvAccount,
                tvProfitLoss, tvMethod, tvIp, tvComment;

        /**
         * The views are looked up here once per row view, so binding an item later does not search
         * the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tvComment = (TextView) itemView.findViewById(R.id.tvComment);
            tvIp = (TextView) itemView.findViewById(R.id.tvIp);
            tvMethod = (TextView) itemView.findViewById(R.id.tvMethod);
            tvWho = (TextView) itemView.findViewById(R.id.tvWho);
            tvProfitLoss = (TextView) itemView.findViewById(R.id.tvProfitLoss);
            tvInt = (TextView) itemView.findViewById(R.id.tvInt);
            tvComm = (TextView) itemView.findViewById(R.id.tvComm);
            tvClosePriceTp = (TextView) itemView.findViewById(R.id.tvClosePriceTp);
            tvPriceSl = (TextView) itemView.findViewById(R.id.tvPriceSl);
            tvSymbol = (TextView) itemView.findViewById(R.id.tvSymbol);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvBs = (TextView) itemView.findViewById(R.id.tvBs);
            tvAccount = (TextView) itemView.findViewById(R.id.tvAccount);
            tvTrans = (TextView) itemView.findViewById(R.id.tvTrans);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            tvTicketOrder = (TextView) itemView.findViewById(R.id.tvTicketOrder);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    /**
     * The int and long overloads format the same way as the double one, so 7 gives "07.00".
     */
    public String formatNumberToFloat(int numb) {
        return dFormatter.format(numb);
    }

    public String formatNumberToFloat(long numb) {
        return dFormatter.format(numb);
    }

    /**
     * Returns the plain string form of the number if formatting throws, so the row still shows
     * some value.
     */
    public String formatNumberToFloat(double numb) {
        try {
            return dFormatter.format(numb);
        } catch (Exception e) {
            return "" + numb;
        }
    }

}
