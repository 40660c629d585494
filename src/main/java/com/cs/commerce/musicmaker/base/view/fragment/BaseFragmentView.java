/*
 * Joins the multi-state host and page lifecycle contracts into one type for fragments.
 */
package com.cs.commerce.musicmaker.base.view.fragment;

import com.cs.commerce.musicmaker.base.view.MultiStateHost;
import com.cs.commerce.musicmaker.base.view.PageLifecycle;

public interface BaseFragmentView extends MultiStateHost, PageLifecycle {

}
