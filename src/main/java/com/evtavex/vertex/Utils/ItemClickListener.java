package com.evtavex.vertex.Utils;

import android.view.View;

/**
 * Interface which defines that an item in a list is clicked
 * 
 */
public interface ItemClickListener {
    /**
     * Called when an item is clicked
     * @param position
     * @param view
     */
    void itemClicked(int position, View view);
}
