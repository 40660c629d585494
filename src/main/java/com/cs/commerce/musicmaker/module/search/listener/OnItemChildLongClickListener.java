/*
 * Long-click callback for a child view, given the view and its position.
 */
package com.cs.commerce.musicmaker.module.search.listener;

import android.view.View;

public interface OnItemChildLongClickListener {

    void onItemChildLongClick(View view, int posititon);

}
