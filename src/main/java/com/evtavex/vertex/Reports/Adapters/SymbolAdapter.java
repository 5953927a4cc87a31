/*
 * Backs a searchable dropdown of SymbolBean items, showing each symbol's name and the placeholder
 * for a null entry. The adapter shows one live list, shared with its ArrayAdapter base, and keeps
 * a snapshot of the starting items that every search matches. getFilter's Filter only launches
 * PerformFilterTask on the thread pool; the task matches names in the background and, when it is
 * the newest search, refills the live list on the main thread, then notifies the view.
 */
package com.evtavex.vertex.Reports.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evtavex.vertex.Reports.Beans.SymbolBean;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.List;

public class SymbolAdapter extends ArrayAdapter<SymbolBean> implements Filterable {

    /**
     * Same list object the constructor received, so changes here show in the caller's list and in
     * ArrayAdapter.
     */
    private List<SymbolBean> dropdownList;
    /**
     * Unchanged copy of the starting items, used whenever a search must restart from the full set.
     */
    private ArrayList<SymbolBean> originalValues;
    private String placeholder;
    private ArrayList<SymbolBean> suggestions;
    /**
     * The last task launched; only its result is applied.
     */
    private volatile PerformFilterTask latestTask;

    public SymbolAdapter(Context context, int resource, ArrayList<SymbolBean> items, String placeholder) {
        super(context, resource, items);
        this.dropdownList = items;
        if (items != null) {
            this.originalValues = (ArrayList<SymbolBean>) items.clone();
        } else {
            this.originalValues = new ArrayList<SymbolBean>();
        }
        this.placeholder = placeholder;
    }

    @Override
    public int getCount() {
        return dropdownList.size();
    }

    @Override
    public SymbolBean getItem(int i) {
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
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dropdown_list, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.dropdown_list_text);
        SymbolBean item = getItem(position);
        if (item == null) {
            tv.setText(placeholder);
        } else {
            // Displays getName(), the same text the search compares against.
            tv.setText(item.getName());
        }
        return convertView;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                List<SymbolBean> filterList = (ArrayList<SymbolBean>) results.values;
                // FilterResults from performFiltering always have null values, so this block is
                // skipped and PerformFilterTask alone updates the list.
                if (results != null && results.values != null) {
                    clear();
                    for (SymbolBean obj : filterList) {
                        add(obj);
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // The actual filtering runs in PerformFilterTask, which updates the list itself;
                // constraints shorter than two characters restore the whole list.
                latestTask = new PerformFilterTask();
                latestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        constraint != null && constraint.length() > 1 ? constraint.toString() : "");
                return filterResults;
            }
        };
    }

    private class PerformFilterTask extends AsyncTask<String, Void, ArrayList<SymbolBean>> {

        @Override
        protected ArrayList<SymbolBean> doInBackground(String... strings) {
            String filterString = strings[0];
            ArrayList<SymbolBean> filterList = new ArrayList<>();
            if (filterString == null || filterString.isEmpty()) {
                // No search text brings back a fresh copy of every starting symbol.
                filterList = (ArrayList<SymbolBean>) originalValues.clone();
            } else {
                // Every search starts over from the snapshot, which no thread changes.
                for (SymbolBean modal : originalValues) {
                    if (modal != null) {
                        // Case-insensitive substring match on the name, so "usd" matches a name
                        // containing "USD"; getName() must not return null here.
                        String modalText = modal.getName().toLowerCase();
                        if (modalText.contains(filterString.toString().toLowerCase())) {
                            filterList.add(modal);
                        }
                    }
                }
            }
            return filterList;
        }

        @Override
        protected void onPostExecute(ArrayList<SymbolBean> result) {
            super.onPostExecute(result);
            // An older search that finishes after a newer one is dropped.
            if (this != latestTask) {
                return;
            }
            // On the main thread: the shared list is emptied and refilled in place, then the view
            // is told to redraw.
            dropdownList.clear();
            for (SymbolBean obj : result) {
                dropdownList.add(obj);
            }
            notifyDataSetChanged();
        }
    }
}
