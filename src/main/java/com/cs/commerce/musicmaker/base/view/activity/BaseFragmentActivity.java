/*
 * Gives support-library FragmentActivity pages the same setup path as BaseActivity. onCreate runs
 * ViewHelper.setupPage, which stores the MultiStateView when the layout root is one.
 * showContentView2 switches that view to content and logs when it is absent. Unlike BaseActivity,
 * it does not listen for the exit broadcast.
 */
package com.cs.commerce.musicmaker.base.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cs.commerce.musicmaker.base.view.ViewHelper;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.kennyc.view.MultiStateView;

/**
 * Base FragmentActivity for all FragmentActivities
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements ActivityView {

    protected Context activityContext;
    private MultiStateView multiStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        // getActionBar returns the framework action bar, which setupPage passes into the
        // NavigationBar.
        ViewHelper.setupPage(this, getActionBar());
    }

    @Override
	public void setMultiStateView(MultiStateView mutliStateView) {
		this.multiStateView = mutliStateView;
	}

	@Override
	public void showContentView2() {
		if (multiStateView == null) {
			LogUtil.logError(LogUtil.LogTag.BaseView,
                    "method showContentView(): mMultiStateView = null.");
		} else {
			multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
		}
	}

    @Override
    public void closePage() {
        ViewHelper.finishActivity(this);
    }
}
