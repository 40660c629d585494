/*
 * Tells whether a RecyclerView holder's selection became active or inactive.
 */
package com.cs.commerce.musicmaker.module.search.listener;

import android.support.v7.widget.RecyclerView;

public interface OnSelectionChangeListener {
    void onSelectionChanged(RecyclerView.ViewHolder holder, boolean active);
}
