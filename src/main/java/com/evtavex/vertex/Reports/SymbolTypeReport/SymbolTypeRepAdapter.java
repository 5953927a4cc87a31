/*
 * Binds a list of SymbolTypeBean rows to a RecyclerView, with one inflated raw_str_d row per bean
 * showing the account, the symbol name and four money columns. The constructor keeps the caller's
 * list and getItemCount reads its size. onBindViewHolder fetches the bean at the given position
 * and formats each money value through the shared dFormatter.
 */
package com.evtavex.vertex.Reports.SymbolTypeReport;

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

public class SymbolTypeRepAdapter extends RecyclerView.Adapter<SymbolTypeRepAdapter.ViewHolder> {
    Context mContext;
    List<SymbolTypeBean> symbolTypeBeanList;
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    /**
     * The two zeros force at least two integer digits and the trailing .00 fixes two decimals,
     * grouped by threshold three: 5 gives 05.00 and 1234567.891 gives 1,234,567.89.
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");


    /**
     * The list is held by reference and not copied, so later changes by the caller appear only
     * when the RecyclerView rebinds.
     */
    public SymbolTypeRepAdapter(Context context,List<SymbolTypeBean> symbolTypeBeanList){
        this.mContext = context;
        this.symbolTypeBeanList = symbolTypeBeanList;
    }

    @Override
    public SymbolTypeRepAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_str_d,parent,false);

        return new ViewHolder(v);
    }
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(SymbolTypeRepAdapter.ViewHolder holder, int position) {
        SymbolTypeBean symboltypeBean = symbolTypeBeanList.get(position);
        // Concatenating with an empty string turns each getter result into text; a null value
        // shows as the word null.
        holder.tvAccount.setText(symboltypeBean.getAccountId()+"");
        holder.tvType.setText(symboltypeBean.getSymbolName()+"");
        holder.tvAmount.setText(formatNumberToFloat(symboltypeBean.getAmount())+"");
        holder.tvCommission.setText(formatNumberToFloat(symboltypeBean.getCommission())+"");
        holder.tvInterest.setText(formatNumberToFloat(symboltypeBean.getInterest())+"");
        holder.tvPl.setText(formatNumberToFloat(symboltypeBean.getPL())+"");
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter reports no rows instead of throwing.
        if(symbolTypeBeanList==null||symbolTypeBeanList.size()==0){
            return 0;
        }else{
            return symbolTypeBeanList.size();
        }
    }
    /**
     * Looks up the six TextViews once per inflated row, so binding only has to set text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{


        TextView tvAccount;
        TextView tvType;
        TextView tvAmount;
        TextView tvCommission;
        TextView tvInterest;
        TextView tvPl;

        public ViewHolder(View itemView) {
            super(itemView);

            tvAccount = (TextView)itemView.findViewById(R.id.tvAccount);
            tvType = (TextView)itemView.findViewById(R.id.tvType);
            tvAmount = (TextView)itemView.findViewById(R.id.tvAmount);
            tvCommission = (TextView)itemView.findViewById(R.id.tvCommission);
            tvInterest = (TextView)itemView.findViewById(R.id.tvInterest);
            tvPl = (TextView)itemView.findViewById(R.id.tvPl);

        }

    }
    public String formatNumberToFloat(int number) {
        return dFormatter.format(number);
    }
    public String formatNumberToFloat(long number) {
        return dFormatter.format(number);
    }
    /**
     * If formatting throws, the plain Double string is shown instead, such as 12.5 rather than
     * 12.50.
     */
    public String formatNumberToFloat(double number) {
        try {
            return dFormatter.format(number);
        }catch (Exception e){return number+"";}

    }
}
