/*
 * Turns a list of maintenance margin rows into RecyclerView items, one inflated raw_mmargin_d card
 * per row. The ViewHolder looks up the six TextViews once; onBindViewHolder copies the bean values
 * into them, money amounts through BaseActivity's shared dFormatter.
 */
package com.evtavex.vertex.Reports.MaintenanceMarginReport;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtavex.vertex.BaseActivity;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.List;

/**
 * Each row becomes one card whose text is copied from the bean at that position; the list is kept
 * as passed, so later changes to it show only after the RecyclerView rebinds.
 */
public class MaintenanceMarginAdapter extends RecyclerView.Adapter<MaintenanceMarginAdapter.ViewHolder> {
    List<MaintenanceMarginBean> maintenanceMarginBeans;

    public MaintenanceMarginAdapter(List<MaintenanceMarginBean> maintenanceMarginBeans) {
        this.maintenanceMarginBeans = maintenanceMarginBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself; parent is
        // passed so the card's layout params come from it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_mmargin_d, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes straight into the list given to the constructor, so it must match
        // the count getItemCount reported.
        MaintenanceMarginBean bean = maintenanceMarginBeans.get(position);
        // Adding "" turns the long account id into text, so the CharSequence overload of setText
        // is used.
        holder.tvAcId.setText(bean.getAccountID() + "");
        // The four money columns share BaseActivity's static dFormatter, so all of them follow one
        // number format.
        holder.tvBalance.setText(BaseActivity.dFormatter.format(bean.getBalance()));
        holder.tvEquity.setText(BaseActivity.dFormatter.format(bean.getEquity()));
        holder.tvUsedMargin.setText(BaseActivity.dFormatter.format(bean.getMarginReq()));
        holder.tvMaintenanceMargin.setText(BaseActivity.dFormatter.format(bean.getMaintenanceMargin()));
        // MarginLevel arrives from the server as text and is shown as it is, not passed through
        // dFormatter.
        holder.tvMarginLvl.setText(bean.getMarginLevel() + "");
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of an exception.
        return maintenanceMarginBeans != null ? maintenanceMarginBeans.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAcId, tvBalance, tvEquity, tvUsedMargin, tvMaintenanceMargin, tvMarginLvl;

        /**
         * The six lookups run once per inflated card; rebinding a recycled card reuses these
         * references.
         */
        public ViewHolder(View v) {
            super(v);
            tvAcId = (TextView) v.findViewById(R.id.tvAcId);
            tvBalance = (TextView) v.findViewById(R.id.tvBalance);
            tvEquity = (TextView) v.findViewById(R.id.tvEquity);
            tvUsedMargin = (TextView) v.findViewById(R.id.tvUsedMargin);
            tvMaintenanceMargin = (TextView) v.findViewById(R.id.tvMaintenanceMargin);
            tvMarginLvl = (TextView) v.findViewById(R.id.tvMarginLvl);
        }
    }
}
