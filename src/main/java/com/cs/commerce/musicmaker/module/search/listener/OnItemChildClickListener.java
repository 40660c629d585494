/*
 * Click callback for a child view inside a RecyclerView item, with its holder and position.
 */
package com.cs.commerce.musicmaker.module.search.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemChildClickListener {
    void onItemChildClick(RecyclerView.ViewHolder holder, View parentView, int posititon);
}
