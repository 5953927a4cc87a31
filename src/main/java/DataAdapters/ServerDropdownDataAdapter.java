/*
 * Backs the searchable server dropdown of the login screen (ServerModel), showing each server's
 * domain name and the placeholder for a null entry. The filter rewrites in place the list the
 * caller gave, starting each search from a copy of the starting items.
 */
package DataAdapters;

import LorriDor.ServerModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * getCount and getItem read dropdownList directly, and the filter replaces that list's contents.
 * Because of this, a position always refers to the entries shown right now, not to the starting
 * order.
 */
public class ServerDropdownDataAdapter extends ArrayAdapter<ServerModel> implements Filterable {

    /**
     * The very list object passed to the constructor, which ArrayAdapter holds too. publishResults
     * clears it and refills it in place.
     */
    private List<ServerModel> dropdownList;
    /**
     * A copy taken once in the constructor. Filtering reads only this copy, so a narrower search
     * can widen again later.
     */
    private ArrayList<ServerModel> originalValues;
    private int resource;
    /**
     * The text shown in place of a null entry in the list.
     */
    private String placeholder;

    public ServerDropdownDataAdapter(Context context, int resource, ArrayList<ServerModel> items, String placeholder) {
        super(context, resource, items);
        this.resource = resource;
        this.dropdownList = items;
        this.originalValues = new ArrayList<ServerModel>(items);
        this.placeholder = placeholder;
    }

    @Override
    public int getCount() {
        return dropdownList.size();
    }

    @Override
    public ServerModel getItem(int i) {
        return dropdownList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the current position, so the same server can get a different id after a
        // filter narrows the list.
        return i;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return createItemView(i, view, viewGroup);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return createItemView(i, view, viewGroup);
    }

    /**
     * Both the collapsed field and the dropdown rows come from here, so they show the same text.
     */
    private View createItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.dropdown_list_text);
        ServerModel item = getItem(position);
        if (item == null) {
            tv.setText(placeholder);
        } else {
            tv.setText(item.domainName);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case-insensitive substring match on the domain name; no text keeps every server.
                ArrayList<ServerModel> filterList = new ArrayList<>();
                // A null constraint becomes "", which every string contains. For example, "Host"
                // lowercases to "host" and matches "MyHost.net".
                String filterString = constraint == null ? "" : constraint.toString().toLowerCase();
                for (ServerModel server : originalValues) {
                    // Null entries and servers without a domain name are left out even when the
                    // text is empty. So once any filter has run, the placeholder for a null entry
                    // is not shown again.
                    if (server != null && server.domainName != null
                            && server.domainName.toLowerCase().contains(filterString)) {
                        filterList.add(server);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterList;
                filterResults.count = filterList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. Refilling the shared list in place keeps the caller's
                // list equal to what is shown.
                dropdownList.clear();
                dropdownList.addAll((ArrayList<ServerModel>) results.values);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This is the text written into the search field when a server is picked: its
                // domain name, or empty for null.
                return resultValue == null ? "" : ((ServerModel) resultValue).domainName;
            }
        };
    }
}
