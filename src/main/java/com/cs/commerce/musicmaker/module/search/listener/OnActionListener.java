/*
 * Single no-argument callback that signals an action has happened.
 */
package com.cs.commerce.musicmaker.module.search.listener;

public interface OnActionListener {
    void onAction();
}
