/*
 * Backs a searchable dropdown of clients (TreeModal), showing each as first and last name and the
 * placeholder for a null entry. One live list, shared with the ArrayAdapter it extends, is what
 * the view shows, while a snapshot of the starting items is what every search matches. The Filter
 * from getFilter only launches PerformFilterTask on the thread pool; that task does the matching
 * and, when it is the newest search, rewrites the live list on the main thread before notifying
 * the view.
 */
package com.evtavex.vertex.Reports.Adapters;

import LorriDor.TreeModal;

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

import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.util.ArrayList;
import java.util.List;

public class ClientAdapter extends ArrayAdapter<TreeModal> implements Filterable {

    /**
     * The same list object passed to the constructor, so clearing or adding here changes the
     * caller's list and what ArrayAdapter shows.
     */
    private List<TreeModal> dropdownList;
    /**
     * Copy of the starting items; never changed afterwards, so a search can restart from the full
     * set.
     */
    private ArrayList<TreeModal> originalValues;
    private String placeholder;
    private ArrayList<TreeModal> suggestions;
    /**
     * The last task launched; only its result is applied.
     */
    private volatile PerformFilterTask latestTask;

    public ClientAdapter(Context context, int resource, ArrayList<TreeModal> items, String placeholder) {
        super(context, resource, items);
        this.dropdownList = items;
        if (items != null) {
            this.originalValues = (ArrayList<TreeModal>) items.clone();
        } else {
            this.originalValues = new ArrayList<TreeModal>();
        }
        this.placeholder = placeholder;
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
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dropdown_list, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.dropdown_list_text);
        TreeModal item = getItem(position);
        if (item == null) {
            tv.setText(placeholder);
        } else {
            // Shown as "FirstName lastName" with one space, the same text the search matches
            // against.
            tv.setText(String.format("%s %s", item.FirstName, item.lastName));
        }
        return convertView;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                List<TreeModal> filterList = (ArrayList<TreeModal>) results.values;
                // performFiltering always returns FilterResults with null values, so this branch
                // never runs and the list changes only through PerformFilterTask.
                if (results != null && results.values != null) {
                    clear();
                    for (TreeModal obj : filterList) {
                        add(obj);
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // The actual filtering runs in PerformFilterTask, which updates the list itself;
                // text of zero or one character restores the whole list.
                latestTask = new PerformFilterTask();
                latestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        constraint != null && constraint.length() > 1 ? constraint.toString() : "");
                return filterResults;
            }
        };
    }

    private class PerformFilterTask extends AsyncTask<String, Void, ArrayList<TreeModal>> {


        @Override
        protected ArrayList<TreeModal> doInBackground(String... strings) {
            String filterString = strings[0];
            ArrayList<TreeModal> filterList = new ArrayList<>();
            if (filterString == null || filterString.isEmpty()) {
                // Empty text restores a fresh copy of the whole snapshot.
                filterList = (ArrayList<TreeModal>) originalValues.clone();
            } else {
                // Every search starts over from the snapshot, which no thread changes.
                for (TreeModal modal : originalValues) {
                    if (modal != null) {
                        // Case-insensitive substring test on "first last", so "n d" matches John
                        // Doe; FirstName and lastName must be non-null here.
                        String modalText = String.format("%s %s", modal.FirstName.toLowerCase(), modal.lastName.toLowerCase());
                        if (modalText.contains(filterString.toString().toLowerCase())) {
                            filterList.add(modal);
                        }
                    }
                }
            }
            return filterList;
        }

        @Override
        protected void onPostExecute(ArrayList<TreeModal> result) {
            super.onPostExecute(result);
            // An older search that finishes after a newer one is dropped.
            if (this != latestTask) {
                return;
            }
            // Runs on the main thread; clears and refills the shared list in place so ArrayAdapter
            // and any holder of the original list see the result.
            dropdownList.clear();
            for (TreeModal obj : result) {
                dropdownList.add(obj);
            }
            notifyDataSetChanged();
        }
    }
}
