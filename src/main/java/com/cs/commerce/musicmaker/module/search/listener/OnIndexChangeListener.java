/*
 * Single callback that passes the new integer index.
 */
package com.cs.commerce.musicmaker.module.search.listener;

public interface OnIndexChangeListener {
    void onIndexChanged(int index);
}
