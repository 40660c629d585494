/*
 * Click callback for a list item, given the view and its position.
 */
package com.cs.commerce.musicmaker.module.search.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int posititon);
}
