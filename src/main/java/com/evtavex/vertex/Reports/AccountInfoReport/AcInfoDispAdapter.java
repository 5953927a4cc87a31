/*
 * Binds a list of account-info report rows to a RecyclerView, one inflated raw_acinfo_d card per
 * row. The display activity builds the list after parsing the server reply and hands it to the
 * constructor. RecyclerView then calls onCreateViewHolder to inflate a card and cache its
 * TextViews in a ViewHolder, and onBindViewHolder to copy one bean's fields into that card,
 * turning flags and the account type code into words. Both formatters are static, so every adapter
 * instance shares the same ones.
 */
package com.evtavex.vertex.Reports.AccountInfoReport;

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

public class AcInfoDispAdapter extends RecyclerView.Adapter<AcInfoDispAdapter.ViewHolder> {

    Context mContext;
    List<AcInfoRepBean> acInfoRepBeans;
    /**
     * Pattern gives day/month/year followed by time, with hh as the 1-12 hour field.
     */
    public static  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    /**
     * Requires at least two integer digits and two decimals, grouped in threes: 5 formats as
     * "05.00" and 1234567.891 as "1,234,567.89".
     */
    public  static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");

    public AcInfoDispAdapter(Context mContext, List<AcInfoRepBean> acInfoRepBeans) {

        this.mContext = mContext;
        this.acInfoRepBeans = acInfoRepBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_acinfo_d, parent, false);
        return new ViewHolder(view);
    }
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // position is the index RecyclerView is binding and is always below getItemCount(), so it
        // indexes the list directly.
        AcInfoRepBean acInfoRepBean = acInfoRepBeans.get(position);

        holder.tvParent.setText(acInfoRepBean.getParent());

        holder.tvLiqType.setText(acInfoRepBean.getLiqType());

        holder.tvLiqPoint.setText(acInfoRepBean.getLiqPoint());

        holder.tvTelPw.setText(acInfoRepBean.getTelPw());

        holder.rvReadOnly.setText(acInfoRepBean.getReadOnly());

        // Locked and IsDemo are boxed and are null when the JSON row lacks them; the label is
        // then left empty, so a recycled card shows no other row's value.
        if(acInfoRepBean.getLocked() != null){
            if(acInfoRepBean.getLocked()){
                holder.tvLocked.setText("Yes");
            }else{
                holder.tvLocked.setText("No");
            }
        }else{
            holder.tvLocked.setText("");
        }

        // A row without DontLiquidate shows "No".
        if(Boolean.TRUE.equals(acInfoRepBean.getDontLiquidate())){
            holder.tvLiquidate.setText("Yes");
        }else{
            holder.tvLiquidate.setText("No");
        }

        holder.tvCountry.setText(acInfoRepBean.getCountry());

        holder.tvOpenDate.setText(acInfoRepBean.getOpenDate());

        holder.tvEmail.setText(acInfoRepBean.getEmail());

        holder.tvUserName.setText(acInfoRepBean.getUsername());


        if(acInfoRepBean.getIsDemo() != null){
            if(acInfoRepBean.getIsDemo()){
                holder.tvRealDemo.setText("Demo");
            }else{
                holder.tvRealDemo.setText("Real");
            }
        }else{
            holder.tvRealDemo.setText("");
        }
        // Only code 1 counts as a normal account; any other value, such as 2, or none shows the
        // coverage label.
        if(Integer.valueOf(1).equals(acInfoRepBean.getAccountType())){
            holder.tvAcType.setText("Normal Account Type");
        }else{
            holder.tvAcType.setText("Coverage Account Type");
        }

        holder.tvMobile.setText(acInfoRepBean.getMobile());

        holder.tvTel.setText(acInfoRepBean.getTel());

        holder.tvName.setText(acInfoRepBean.getName());

        // Concatenating with an empty string selects setText(CharSequence). Passing the Integer
        // alone would unbox it and call setText(int), which treats the number as a resource id. A
        // null ID shows as "null".
        holder.tvAcId.setText(""+acInfoRepBean.getAccountID());
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0, so RecyclerView draws no cards.
        if (acInfoRepBeans != null && acInfoRepBeans.size() != 0) {
            return acInfoRepBeans.size();
        }
        else {
            return 0;
        }
    }

    /**
     * Holds the card's TextViews, found once when the card is inflated, so each rebind only sets
     * text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvParent;
        TextView tvLiqType;
        TextView tvLiqPoint;
        TextView tvTelPw;
        TextView rvReadOnly;
        TextView tvLocked;
        TextView tvLiquidate;
        TextView tvCountry;
        TextView tvOpenDate;
        TextView tvEmail;
        TextView tvUserName;
        TextView tvRealDemo;
        TextView tvAcType;
        TextView tvMobile;
        TextView tvTel;
        TextView tvName;
        TextView tvAcId;

        public ViewHolder(View view) {
            super(view);

            tvParent=(TextView) view.findViewById(R.id.tvParent);

            tvLiqType=(TextView) view.findViewById(R.id.tvLiqType);

            tvLiqPoint=(TextView) view.findViewById(R.id.tvLiqPoint);

            tvTelPw=(TextView) view.findViewById(R.id.tvTelPw);

            rvReadOnly=(TextView) view.findViewById(R.id.rvReadOnly);

            tvLocked=(TextView)view.findViewById(R.id.tvLocked);

            tvLiquidate=(TextView)view.findViewById(R.id.tvLiquidate);

            tvCountry=(TextView)view.findViewById(R.id.tvCountry);

            tvOpenDate=(TextView)view.findViewById(R.id.tvOpenDate);

            tvEmail=(TextView)view.findViewById(R.id.tvEmail);

            tvUserName=(TextView)view.findViewById(R.id.tvUserName);

            tvRealDemo=(TextView)view.findViewById(R.id.tvRealDemo);

            tvAcType=(TextView)view.findViewById(R.id.tvAcType);

            tvMobile=(TextView)view.findViewById(R.id.tvMobile);

            tvTel=(TextView)view.findViewById(R.id.tvTel);

            tvName=(TextView)view.findViewById(R.id.tvName);

            tvAcId=(TextView)view.findViewById(R.id.tvAcId);


        }
    }


    public  String formatNumberToFloat(int number){
        return dFormatter.format(number);
    }
    public  String formatNumberToFloat(long number){
        return dFormatter.format(number);
    }
    /**
     * If formatting throws, it falls back to the plain Double text, for example "0.5" instead of
     * "00.50".
     */
    public  String formatNumberToFloat(double number){
        try{
            return dFormatter.format(number);
        }catch (Exception e){
            return ""+number;
        }
    }

}
