/*
 * Base for framework Activity pages. onCreate hands the page to ViewHelper.setupPage, which sets
 * the layout, binds views, stores the MultiStateView if the layout root is one, then runs
 * initData, setNavigationBar, initView and initListener. Each instance also listens for the
 * "action.exit" broadcast, so exitApp finishes every BaseActivity whose receiver is still
 * registered. The show*View2 methods switch the stored MultiStateView and only log when none was
 * provided.
 */
package com.cs.commerce.musicmaker.base.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.cs.commerce.musicmaker.base.view.ViewHelper;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.kennyc.view.MultiStateView;

/**
 * Base class for Activities.
 */
public abstract class BaseActivity extends Activity implements ActivityView {

    protected Context activityContext;
    private MultiStateView multiStateView;
    private ExitReceiver exitReceiver = new ExitReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.exit");
        // The receiver is registered here and unregistered in onDestroy, one pair per activity
        // instance.
        registerReceiver(exitReceiver, filter);
        ViewHelper.setupPage(this, getActionBar());
    }
    
    @Override
	public void setMultiStateView(MultiStateView stateView) {
		this.multiStateView = stateView;
	}

    public void showLoadingView2(){
        // multiStateView stays null when the layout root is not a MultiStateView, so these calls
        // log instead of throwing.
        if (multiStateView == null) {
            LogUtil.logError(LogUtil.LogTag.BaseView,
                    "method showLoadingView(): mMultiStateView = null.");
        } else {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }


    public void showEmptyView2(){
        if (multiStateView == null) {
            LogUtil.logError(LogUtil.LogTag.BaseView, "method showEmptyView(): mMultiStateView = null.");
        } else {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

	@Override
	public void showContentView2() {
		if (multiStateView == null) {
			LogUtil.logError(LogUtil.LogTag.BaseView, "method showContentView(): mMultiStateView = null.");
		} else {
			multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
		}
	}

    @Override
    public void closePage() {
        ViewHelper.finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the registration from onCreate keeps a destroyed activity from receiving exit
        // broadcasts, and Android reports a leaked receiver otherwise.
        unregisterReceiver(exitReceiver);
    }

    public void exitApp() {
        // The broadcast reaches every live BaseActivity, and each one finishes itself.
        sendBroadcast(new Intent("action.exit"));
    }

    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As an inner class it finishes the enclosing activity.
            finish();
        }
    }
}
