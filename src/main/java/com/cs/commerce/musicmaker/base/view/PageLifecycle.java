/*
 * Hooks that supply a page's layout and set up its data, views and listeners.
 */
package com.cs.commerce.musicmaker.base.view;

public interface PageLifecycle {

	public int getLayoutId();
	public void initData();
	public void initView();
	public void initListener();
}
