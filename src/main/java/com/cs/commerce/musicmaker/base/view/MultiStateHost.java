/*
 * Lets a page receive its MultiStateView and switch that view to its content state.
 */
package com.cs.commerce.musicmaker.base.view;

import com.kennyc.view.MultiStateView;

/**
 * 模拟 {@link com.kennyc.view.MultiStateView} 的基本操作：多状态切换
 */
public interface MultiStateHost {
	
	public void setMultiStateView(MultiStateView stateView);

	public void showContentView2();
	
}
