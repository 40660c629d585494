package com.cs.commerce.musicmaker.base.view.activity;

import com.cs.commerce.musicmaker.base.view.MultiStateHost;
import com.cs.commerce.musicmaker.base.view.PageLifecycle;

/**
 * An interface for activity pages.
 */
public interface ActivityView extends INavigationBar, MultiStateHost, PageLifecycle {

    /**
     * Called when view close.
     */
    void closePage();


}
