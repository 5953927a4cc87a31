/*
 * Binds SmsBean rows to raw_smsrep_d item views. Message, mobile, name and date-time are copied as
 * plain text, while the numeric type and status codes are mapped to fixed labels. The
 * formatNumberToFloat overloads all format through one static DecimalFormat shared by every
 * instance.
 */
package com.evtavex.vertex.Reports.SMSReport;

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

public class SmsRepAdapter extends RecyclerView.Adapter<SmsRepAdapter.ViewHolder> {

    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    /**
     * The pattern groups by three and gives at least two integer digits and exactly two decimals,
     * e.g. 1234.5 gives "1,234.50" and 5 gives "05.00".
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");
    Context mContext;
    List<SmsBean> smsBeanList;

    public SmsRepAdapter(Context mContext, List<SmsBean> smsBeanList) {
        this.mContext = mContext;
        this.smsBeanList = smsBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_smsrep_d, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SmsBean smsBean = smsBeanList.get(position);

        holder.tvMessage.setText(smsBean.getMessage());
        holder.tvMobile.setText(smsBean.getMobile());
        holder.tvClient.setText(smsBean.getFullName());
        holder.tvDateTime.setText(smsBean.getDateTime());

        // Only codes 1 to 3 have labels, and any other code leaves the type blank.
        switch (smsBean.getSMSType()) {
            case 1:
                holder.tvType.setText("Statement SMS");
                break;
            case 2:
                holder.tvType.setText("Normal SMS");
                break;
            case 3:
                holder.tvType.setText("Prices SMS");
                break;
            default:
                holder.tvType.setText("");
                break;
        }

        // Status 2 shows Sent and 3 shows FAILED; every other value, including 0 and 1, shows "0
        // ".
        switch (smsBean.getStatus()) {
            case 2:
                holder.tvStatus.setText("Sent");
                break;
            case 3:
                holder.tvStatus.setText("FAILED");
                break;
            default:
                holder.tvStatus.setText("0 ");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both count as zero items, so onBindViewHolder is never called for
        // them.
        return (smsBeanList != null && smsBeanList.size() != 0) ? smsBeanList.size() : 0;
    }

    /**
     * Looks up the six text views once per inflated row, so rebinding does no further lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvType, tvStatus, tvMessage, tvMobile, tvClient, tvDateTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            tvMobile = (TextView) itemView.findViewById(R.id.tvMobile);
            tvClient = (TextView) itemView.findViewById(R.id.tvClient);
            tvDateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
        }
    }

    public String formatNumberToFloat(int value) {
        return dFormatter.format(value);
    }

    public String formatNumberToFloat(long value) {
        return dFormatter.format(value);
    }

    /**
     * Unlike the int and long overloads, a formatting exception here falls back to the plain
     * double text, e.g. "12.5".
     */
    public String formatNumberToFloat(double value) {
        try {
            return dFormatter.format(value);
        } catch (Exception ex) {
            return value + "";
        }
    }
}
