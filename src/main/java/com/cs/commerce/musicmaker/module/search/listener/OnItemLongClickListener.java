/*
 * Long-click callback for a list item, given the view and its position.
 */
package com.cs.commerce.musicmaker.module.search.listener;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
