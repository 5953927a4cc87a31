/*
 * Builds one floating-status row for each StatusModal in the list. A recycled row is reused when
 * the list passes one; otherwise item_floating_status is inflated. Every text and both price
 * backgrounds are then rewritten from the modal as it stands when the row is drawn, so a price
 * change shows once the list redraws that row.
 */
package DataAdapters;

import LorriDor.StatusModal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.List;

/**
 * Shows the caller's own floating status list, one row a symbol, with its live bid and ask on green
 * or red after the modal's bidbgColor and askbgColor, and the open lots and profit/loss.
 */
public class FloatingStatusDataAdapter extends ArrayAdapter<StatusModal> {

    public FloatingStatusDataAdapter(Context context, List<StatusModal> items) {
        super(context, R.layout.item_floating_status, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated. A recycled row already holds the layout, and every field
        // below is overwritten, so nothing from the row's earlier item stays visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_floating_status, parent, false);
        }
        StatusModal item = getItem(position);
        TextView bid = convertView.findViewById(R.id.floating_bid);
        TextView ask = convertView.findViewById(R.id.floating_ask);
        ((TextView) convertView.findViewById(R.id.floating_symbol)).setText(item.Symbol);
        bid.setText(item.BidPrice);
        ask.setText(item.Ask);
        // Only the exact text "red" gives red, and any other value, null included, falls back to
        // green. Calling equals on the literal means a null colour does not throw.
        bid.setBackgroundResource("red".equals(item.bidbgColor) ? R.color.red : R.color.green);
        ask.setBackgroundResource("red".equals(item.askbgColor) ? R.color.red : R.color.green);
        ((TextView) convertView.findViewById(R.id.floating_buy_amount)).setText(item.BuyAmount);
        ((TextView) convertView.findViewById(R.id.floating_sell_amount)).setText(item.SellAmounts);
        ((TextView) convertView.findViewById(R.id.floating_net_amount)).setText(item.NetAmount);
        ((TextView) convertView.findViewById(R.id.floating_normal_pl)).setText(item.Normal_Profit_Loss);
        ((TextView) convertView.findViewById(R.id.floating_cov_pl)).setText(item.Cov_Profit_Loss);
        ((TextView) convertView.findViewById(R.id.floating_net_pl)).setText(item.NetProfit_Loss);
        return convertView;
    }
}
