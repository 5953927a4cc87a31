/*
 * Binds market order history rows to a RecyclerView. onCreateViewHolder inflates one row layout,
 * and the ViewHolder looks up its TextViews once. onBindViewHolder then copies one bean into those
 * views, turning the type code, the status code and the buy/sell flag into words. The
 * formatNumberToFloat helpers wrap a static DecimalFormat shared by every instance.
 */
package com.evtavex.vertex.Reports.MarketOrderHistoryReport;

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

public class MarketOrderHisAdapter extends RecyclerView.Adapter<MarketOrderHisAdapter.ViewHolder> {

    Context mContext;
    List<MarketOrdHisBean> marketOrdHisBeanList;
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    /**
     * Groups digits in threes and always shows at least two integer digits and exactly two
     * decimals, using the default locale's symbols; for example, 1234.5 gives "1,234.50" and 5
     * gives "05.00".
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");
    /**
     * Keeps the caller's list itself, not a copy, so later changes to it appear on the next count
     * or bind.
     */
    public MarketOrderHisAdapter(Context mContext, List<MarketOrdHisBean> marketOrdHisBeanList){

        this.mContext = mContext;
        this.marketOrdHisBeanList=marketOrdHisBeanList;

    }

    // Usually involves inflating a layout from XML and returning the holder


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //This is where you write your custom code for your listItem
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View listItemView = inflater.inflate(R.layout.raw_marketorder_d, parent, false);

        // Return a new holder instance
        return new ViewHolder(listItemView);
    }

    // Involves populating data into the item through holder
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //This is where we hook up the holder created from the constructor to our XML layout


        MarketOrdHisBean marketOrdHisBean=marketOrdHisBeanList.get(position);


        // Concatenating with "" turns a null Integer into the text "null" instead of throwing.
        holder.tvOrder.setText("" +marketOrdHisBean.getOrderID());
        holder.tvTicket.setText("" +marketOrdHisBean.getTicketID());
        holder.tvAccount.setText("" +marketOrdHisBean.getAccountID());
        // The codes match case-insensitively, so "cp" becomes Close and "Dl" becomes Delivery; an
        // unrecognised non-null code shows as it came.
        if(marketOrdHisBean.getType()!=null){
            if(marketOrdHisBean.getType().equalsIgnoreCase("CP")){
                holder.tvType.setText("Close");
            } else if(marketOrdHisBean.getType().equalsIgnoreCase("OP")){
                holder.tvType.setText("Open");
            } else if(marketOrdHisBean.getType().equalsIgnoreCase("DL")){
                holder.tvType.setText("Delivery");
            } else {
                holder.tvType.setText(marketOrdHisBean.getType());
            }
        } else {
            holder.tvType.setText("");
        }

        // Unboxing requires Status to be present. Only codes 20, 21, 44 and 45 get a label; any
        // other code shows as its number.
        int status = marketOrdHisBean.getStatus();
        if (status == 20) {
            holder.tvStatus.setText("Accepted");
        } else if (status == 21) {
            holder.tvStatus.setText("Invalid Price");
        } else if (status == 44) {
            holder.tvStatus.setText("Requoted then Client Expired");
        } else if (status == 45) {
            holder.tvStatus.setText("Requoted then client reject");
        } else {
            holder.tvStatus.setText("" + status);
        }
        String buySell="";

        // Only 1 means Buy. For example, BuySell 1, Amount 2.0 and SymbolName "ABC" give "Buy 2.0
        // ABC", while BuySell 0 gives "Sell 2.0 ABC".
        if(marketOrdHisBean.getBuySell()==1){
            buySell="Buy "+ marketOrdHisBean.getAmount()+" "+ marketOrdHisBean.getSymbolName();
        } else {
            buySell="Sell "+ marketOrdHisBean.getAmount()+" "+ marketOrdHisBean.getSymbolName();
        }
        holder.tvTrade.setText(buySell);

        holder.tvPrice.setText(""+marketOrdHisBean.getPrice());
        holder.tvOldPrice.setText(""+marketOrdHisBean.getOldPrice());
        holder.tvWho.setText(""+marketOrdHisBean.getWhoID());

        holder.tvReqTime.setText(""+marketOrdHisBean.getRequestedTime());
        holder.tvCatchTime.setText(""+marketOrdHisBean.getCatchTime());
        holder.tvDealerTime.setText(""+marketOrdHisBean.getDealerTime());
        holder.tvClientTime.setText(""+marketOrdHisBean.getClientTime());
        holder.tvIp.setText(""+marketOrdHisBean.getIP());

    }

    // Return the total count of items
    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can be built before any data exists.
        if(marketOrdHisBeanList!=null&&marketOrdHisBeanList.size()!=0){
            return marketOrdHisBeanList.size();
        } else {
            return 0;
        }
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each view is looked up once per inflated row, so binding needs no further lookups; the
         * casts assume every id in raw_marketorder_d is a TextView.
         */
        TextView tvOrder,tvTicket,tvAccount,tvType,tvStatus,tvTrade,tvPrice,tvOldPrice,tvWho,tvReqTime,tvCatchTime;
        TextView tvDealerTime,tvClientTime,tvIp;
        public ViewHolder(View itemView) {
            super(itemView);

            tvIp=(TextView)itemView.findViewById(R.id.tvIp);
            tvClientTime=(TextView)itemView.findViewById(R.id.tvClientTime);
            tvDealerTime=(TextView)itemView.findViewById(R.id.tvDealerTime);
            tvCatchTime=(TextView)itemView.findViewById(R.id.tvCatchTime);
            tvReqTime=(TextView)itemView.findViewById(R.id.tvReqTime);
            tvWho=(TextView)itemView.findViewById(R.id.tvWho);
            tvOldPrice=(TextView)itemView.findViewById(R.id.tvOldPrice);
            tvPrice=(TextView)itemView.findViewById(R.id.tvPrice);
            tvTrade=(TextView)itemView.findViewById(R.id.tvTrade);
            tvStatus=(TextView)itemView.findViewById(R.id.tvStatus);
            tvType=(TextView)itemView.findViewById(R.id.tvType);
            tvAccount=(TextView)itemView.findViewById(R.id.tvAccount);
            tvTicket=(TextView)itemView.findViewById(R.id.tvTicket);
            tvOrder=(TextView)itemView.findViewById(R.id.tvOrder);
        }
    }

    /**
     * The int and long overloads format without a guard; for example, 1234567 gives
     * "1,234,567.00".
     */
    public String formatNumberToFloat(int input) {
        return dFormatter.format(input);
    }

    public String formatNumberToFloat(long input) {
        return dFormatter.format(input);
    }

    /**
     * If formatting throws, the value falls back to plain concatenation: 3.14159 normally gives
     * "03.14" but would give "3.14159" in that case.
     */
    public String formatNumberToFloat(double input) {
        try {
            return dFormatter.format(input);
        } catch (Exception e) {
            return input + "";
        }

    }

}
