/*
 * Builds one quote row for each QuotesModal. It shows the symbol, the last quote time, low and
 * high as given, and the bid and ask with their coloured backgrounds. Because the list recycles
 * rows, each call rewrites every field, so a row never keeps text or colour from a different
 * symbol.
 */
package DataAdapters;

import LorriDor.QuotesModal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.List;

/**
 * Shows the caller's own quote list, one row a symbol; bid and ask sit on green or red after the
 * modal's bidbgColor and askbgColor, which QuotesFragment sets on each tick.
 */
public class QuotesDataAdapter extends ArrayAdapter<QuotesModal> {

    public QuotesDataAdapter(Context context, List<QuotesModal> items) {
        super(context, R.layout.item_quotes, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when the list hands over no recycled one.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_quotes, parent, false);
        }
        QuotesModal item = getItem(position);
        TextView bid = convertView.findViewById(R.id.quote_bid);
        TextView ask = convertView.findViewById(R.id.quote_ask);
        ((TextView) convertView.findViewById(R.id.quote_symbol_name)).setText(item.symbolName);
        ((TextView) convertView.findViewById(R.id.quote_time)).setText(item.lastQuoteTime);
        ((TextView) convertView.findViewById(R.id.quote_low)).setText(item.low);
        ((TextView) convertView.findViewById(R.id.quote_high)).setText(item.high);
        bid.setText(item.bidWithSpread);
        ask.setText(item.askWithSpread);
        // A colour counts as red only when it is exactly "red"; null or any other text gives
        // green. Calling equals on the literal keeps a null colour from throwing.
        bid.setBackgroundResource("red".equals(item.bidbgColor) ? R.color.red : R.color.green);
        ask.setBackgroundResource("red".equals(item.askbgColor) ? R.color.red : R.color.green);
        return convertView;
    }
}
