/*
 * Reports a state change as a load-more flag plus page and detail integers.
 */
package com.cs.commerce.musicmaker.module.search.listener;

public interface OnStateChangeListener {
    void onStateChanged(boolean loadMore, int page, int detail);
}
