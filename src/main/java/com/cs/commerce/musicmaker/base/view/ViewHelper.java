package com.cs.commerce.musicmaker.base.view;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

import butterknife.ButterKnife;

import com.cs.commerce.musicmaker.base.view.activity.ActivityView;
import com.cs.commerce.musicmaker.base.view.fragment.BaseFragmentView;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.util.ViewUtil;
import com.kennyc.view.MultiStateView;

public class ViewHelper {

    /**
     * Activity、Fragment 类必须在 {@link ActivityView#getLayoutId()} 方法中
     * 返回布局中的根布局ID，该布局必须为 {@link MultiStateView} 或者是 {@link MultiStateView}
     * 的Wrapper布局。
     *
     * @param page the <code>Activity</code> or <code>Fragment</code> which
     *             implement {@link ActivityView} or {@link com.cs.commerce.musicmaker.base.view.fragment.BaseFragmentView}.
     *
     * @param actionBar the <code>ActionBar</code> object,only provide for
     *                  <code>Activity</code>.
     */
    public static void setupPage(ActivityView page, ActionBar actionBar) {
        // The steps run in a fixed order: content view, initData, navigation bar, initView,
        // initListener. The page must be an Activity even when getLayoutId() is not positive,
        // because the navigation bar casts it unconditionally.
        if (page == null) {
            return;
        }

        // 设置Content View
        if (page.getLayoutId() > 0 && page instanceof Activity) {
            Activity activity = (Activity) page;
            activity.setContentView(page.getLayoutId());
            ButterKnife.bind(activity);
            View contentView = ViewUtil.getContentView(activity);
            // The root view must itself be a MultiStateView. Otherwise the state view stays unset.
            if (contentView instanceof MultiStateView) {
                page.setMultiStateView((MultiStateView) contentView);
            }
        }

        // 初始化数据
        page.initData();

        // 设置页面的 NavigationBar
        page.setNavigationBar(new NavigationBar((Activity) page, actionBar,
                page.getNavigationBarStyle()));

        // 初始化UI
        page.initView();

        // 初始化UI监听
        page.initListener();
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            // This must follow finish() to suppress the closing animation of this transition.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Fragment 类必须在 {@link ActivityView#getLayoutId()} 方法中
     * 返回布局中的根布局ID，该布局必须为 {@link MultiStateView} 或者是 {@link MultiStateView}
     * 的Wrapper布局。
     *
     * @param baseView the <code>Activity</code> or <code>Fragment</code> which
     *                 implement {@link ActivityView} or {@link com.cs.commerce.musicmaker.base.view.fragment.BaseFragmentView}.
     */
    public static void setupContentView(BaseFragmentView baseView, View contentView) {
        // The caller has already inflated the view. No navigation bar is set up for fragments.
        if (baseView == null) {
            return;
        }

        // A null contentView fails instanceof, so the state view is just left unset.
        if (contentView != null && contentView instanceof MultiStateView) {
            baseView.setMultiStateView((MultiStateView) contentView);
        }

        baseView.initData();
        baseView.initView();
        baseView.initListener();
    }
}
