/*
 * Backs a searchable dropdown of client accounts (TreeModal), showing each as "AccountID: FirstName",
 * or the first name alone when there is no account. The filter rewrites in place the very list the
 * caller gave, so a clicked position indexes the caller's own list; a copy of the starting items
 * lets every search start from the full set.
 */
package DataAdapters;

import LorriDor.TreeModal;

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

public class DropdownDataAdapter extends ArrayAdapter<TreeModal> implements Filterable {

    /**
     * The list object passed to the constructor, shared with the caller and ArrayAdapter.
     */
    private List<TreeModal> dropdownList;
    /**
     * Copy of the starting items; never changed afterwards.
     */
    private ArrayList<TreeModal> originalValues;
    private int resource;

    public DropdownDataAdapter(Context context, int resource, ArrayList<TreeModal> items) {
        super(context, resource, items);
        this.resource = resource;
        this.dropdownList = items;
        this.originalValues = new ArrayList<TreeModal>(items);
    }

    @Override
    public int getCount() {
        return dropdownList.size();
    }

    @Override
    public TreeModal getItem(int i) {
        return dropdownList.get(i);
    }

    @Override
    public long getItemId(int i) {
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

    private View createItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.dropdown_list_text);
        tv.setText(getItemText(getItem(position)));
        return convertView;
    }

    /**
     * The text shown for an entry, which is also what a search matches; a null entry shows empty.
     */
    private static String getItemText(TreeModal item) {
        if (item == null) {
            return "";
        }
        if (item.AccountID > 0) {
            return item.AccountID + ": " + item.FirstName;
        }
        return item.FirstName;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs off the main thread and reads only the unchanged copy.
                ArrayList<TreeModal> filterList = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    filterList.addAll(originalValues);
                } else {
                    // Case-insensitive substring match on the shown text, so "10" matches
                    // "1024: John".
                    String filterString = constraint.toString().toLowerCase();
                    for (TreeModal modal : originalValues) {
                        if (modal != null && getItemText(modal).toLowerCase().contains(filterString)) {
                            filterList.add(modal);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterList;
                filterResults.count = filterList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the main thread: the caller's list is emptied and refilled in place.
                dropdownList.clear();
                dropdownList.addAll((ArrayList<TreeModal>) results.values);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return getItemText((TreeModal) resultValue);
            }
        };
    }
}
