/*
 * Builds one settled-status row for each StatusModal. The symbol, buy, sell and net lots and the
 * three profit/loss values go to their cells unchanged. Each side's open and close prices are
 * joined into one "open / close" cell. Recycled rows are refilled field by field, so no value from
 * an earlier item stays.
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
 * Shows the caller's own settled status list, one row a symbol, with the settled lots, their open
 * and close prices and the profit/loss of the period.
 */
public class SettledStatusDataAdapter extends ArrayAdapter<StatusModal> {

    public SettledStatusDataAdapter(Context context, List<StatusModal> items) {
        super(context, R.layout.item_settled_status, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a new row only when no recycled one is passed in.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_settled_status, parent, false);
        }
        // The two price cells below are built by string concatenation. For example, an open of
        // "1.1050" and a close of "1.1075" show as "1.1050 / 1.1075".
        StatusModal item = getItem(position);
        ((TextView) convertView.findViewById(R.id.settled_symbol)).setText(item.Symbol);
        ((TextView) convertView.findViewById(R.id.settled_buy_amount)).setText(item.BuyAmount);
        ((TextView) convertView.findViewById(R.id.settled_buy_prices)).setText(item.NormalBuyOpen + " / " + item.NormalBuyClose);
        ((TextView) convertView.findViewById(R.id.settled_sell_amount)).setText(item.SellAmounts);
        ((TextView) convertView.findViewById(R.id.settled_sell_prices)).setText(item.NormalSellOpen + " / " + item.NormalSellClose);
        ((TextView) convertView.findViewById(R.id.settled_net_amount)).setText(item.NetAmount);
        ((TextView) convertView.findViewById(R.id.settled_normal_pl)).setText(item.Normal_Profit_Loss);
        ((TextView) convertView.findViewById(R.id.settled_cov_pl)).setText(item.Cov_Profit_Loss);
        ((TextView) convertView.findViewById(R.id.settled_net_pl)).setText(item.NetProfit_Loss);
        return convertView;
    }
}
