/*
 * Binds login-history entries to the rows of a RecyclerView. Each row is inflated from raw_lhr and
 * its text views are found once in ViewHolder. onBindViewHolder then fills them from the bean at
 * that position, turning numeric status and user-type codes into labels. The constructor keeps the
 * given list itself rather than a copy, and number-formatting helpers share one static
 * DecimalFormat.
 */
package com.evtavex.vertex.Reports.LoginHistoryReport;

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

public class LoginHistoryAdapter extends RecyclerView.Adapter<LoginHistoryAdapter.ViewHolder> {

    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    /**
     * Shared by every instance; the pattern groups by thousands and gives at least two integer
     * digits and exactly two decimals, e.g. 1234.5 becomes "1,234.50" and 5 becomes "05.00".
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");

    List<LoginHistoryBean> loginHistoryBeanList;

    Context mContext;

    public LoginHistoryAdapter(Context mContext,
                               List<LoginHistoryBean> loginHistoryBeanList) {
        this.mContext = mContext;
        this.loginHistoryBeanList = loginHistoryBeanList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_lhr, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        LoginHistoryBean bean = loginHistoryBeanList.get(position);

        // isAPI false shows Non-API, true shows API.
        if (!bean.getIsAPI()) {
            holder.tvApiNonApi.setText("Non-API");
        } else {
            holder.tvApiNonApi.setText("API");
        }

        // Status 0 shows Succeeded and 1 shows Failed; any other code sets no text in this call.
        switch (bean.getStatus()) {
            case 0:
                holder.tvSucceedFail.setText("Succeeded");
                break;
            case 1:
                holder.tvSucceedFail.setText("Failed");
                break;
        }

        // Type 0 shows All, 1 Dealer and 2 Client; other values set no text in this call.
        switch (bean.getType()) {
            case 0:
                holder.tvDealerClient.setText("All");
                break;
            case 1:
                holder.tvDealerClient.setText("Dealer");
                break;
            case 2:
                holder.tvDealerClient.setText("Client");
                break;
        }


        holder.tvName.setText(bean.getName());
        holder.tvUserName.setText(bean.getUsername());
        holder.tvIp.setText(bean.getIP());
        // Login and logout times are shown as the bean's strings as they are, without
        // simpleDateFormat.
        holder.tvLogout.setText(bean.getLogoutTime());
        holder.tvLogin.setText(bean.getLoginTime());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView gets zero rows instead of an exception.
        if (loginHistoryBeanList != null && loginHistoryBeanList.size() != 0) {
            return loginHistoryBeanList.size();
        } else {
            return 0;
        }

    }

    public String formatNumberToFloat(int val) {
        return dFormatter.format(val);
    }

    public String formatNumberToFloat(long val) {
        return dFormatter.format(val);
    }

    public String formatNumberToFloat(double val) {
        try {
            return dFormatter.format(val);
        } catch (Exception e) {
            // If formatting throws, falls back to Java's plain string of the value, e.g. "1234.5".
            return val + "";
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvApiNonApi, tvSucceedFail, tvName, tvUserName, tvDealerClient, tvIp, tvLogout, tvLogin;

        /**
         * Each row's views are looked up once here, so every later bind reuses them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvApiNonApi = (TextView) itemView.findViewById(R.id.tvApiNonApi);
            tvSucceedFail = (TextView) itemView.findViewById(R.id.tvSucceesFail);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvDealerClient = (TextView) itemView.findViewById(R.id.tvDealerClient);
            tvIp = (TextView) itemView.findViewById(R.id.tvIp);
            tvLogout = (TextView) itemView.findViewById(R.id.tvLogout);
            tvLogin = (TextView) itemView.findViewById(R.id.tvLogin);
        }
    }
}
