package DataAdapters;

import LorriDor.LiveTransactionsModal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.List;

/**
 * Shows the caller's own list of live transactions, newest batch first as the fragment orders it;
 * a tap on a row opens the fragment's details dialog. Money rows (TransLogType 3) have no side, so
 * their B/S stays empty, as in the dialog.
 */
public class LiveTransactionsDataAdapter extends ArrayAdapter<LiveTransactionsModal> {

    public LiveTransactionsDataAdapter(Context context, List<LiveTransactionsModal> items) {
        super(context, R.layout.item_live_transactions, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_live_transactions, parent, false);
        }
        LiveTransactionsModal item = getItem(position);
        ((TextView) convertView.findViewById(R.id.live_trans_type)).setText(item.TransactionType);
        ((TextView) convertView.findViewById(R.id.live_trans_account)).setText(item.AccountID);
        ((TextView) convertView.findViewById(R.id.live_trans_symbol)).setText(item.SymbolName);
        ((TextView) convertView.findViewById(R.id.live_trans_buy_sell)).setText(item.TransLogType == 3 ? "" : item.BuySell);
        ((TextView) convertView.findViewById(R.id.live_trans_amount)).setText(item.Amount);
        ((TextView) convertView.findViewById(R.id.live_trans_price)).setText(item.Price_SL);
        ((TextView) convertView.findViewById(R.id.live_trans_date)).setText(item.DateTime);
        return convertView;
    }
}
