/*
 * Base fragment that inflates its layout once, binds ButterKnife views to it and hands the root
 * view to ViewHelper.setupContentView. Subclasses switch between loading, empty, error and content
 * states through a MultiStateView passed to setMultiStateView, and each switch just logs an error
 * if none has been set. Loading is deferred: loadData runs the first time the fragment is both
 * user-visible and has a created view, whichever of setUserVisibleHint or onViewCreated arrives
 * last.
 */
package com.cs.commerce.musicmaker.base.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cs.commerce.gomusicmaker.base.R;
import com.cs.commerce.musicmaker.base.view.ViewHelper;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.kennyc.view.MultiStateView;

/**************************************************
 * Fragment基类
 **************************************************/
public abstract class BaseFragment extends Fragment implements BaseFragmentView {
    /**
     * Never cleared in this class, so a recreated view reuses the hierarchy inflated the first
     * time instead of inflating again.
     */
    protected View rootView;
    /**
     * Set in onAttach and null before the fragment is attached.
     */
    protected Context context;
    /**
     * Created on every onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    /*视图状态控制视图*/
    private MultiStateView multiStateView;
    /**
     * Looked up on the first switch to the error state, so the click listener is attached only
     * once.
     */
    private View retryButton;

    /*视图创建完成标志*/
    private boolean viewCreated;
    
    /*记录是否加载过，防止多次加载*/
    private boolean loaded;

    /*获取Context*/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /*创建视图*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only the first time; a layout id of zero or less leaves rootView as it was.
        if (rootView == null && getLayoutId() > 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        unbinder = ButterKnife.bind(this,rootView);
        ViewHelper.setupContentView(this, rootView);
        return rootView;
    }


    /*---视图切换控制---*/

    @Override
    public void setMultiStateView(MultiStateView multiStateView){
        this.multiStateView = multiStateView;
    }

    public void showLoadingView3() {
        if(multiStateView == null){
            LogUtil.logError(LogUtil.LogTag.BaseView,"method showLoadingView(): mMultiStateView = null.");
        }else {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }

    public void showEmptyView3() {
        if(multiStateView == null){
            LogUtil.logError(LogUtil.LogTag.BaseView,"method showEmptyView(): mMultiStateView = null.");
        }else {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

    public void showNetworkErrorView2() {
        if(multiStateView == null){
            LogUtil.logError(LogUtil.LogTag.BaseView,"method showNetworkErrorView(): mMultiStateView = null.");
        }else {
            if(retryButton == null){
                retryButton = rootView.findViewById(R.id.tips_tv_retry_btn);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                });
            }
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }
    }

    @Override
    public void showContentView2() {
        if(multiStateView == null){
            LogUtil.logError(LogUtil.LogTag.BaseView,"method showContentView(): mMultiStateView = null.");
        }else {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    /*点击重试按钮时调用，子类按需重写*/
    public void onRetry() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check stops a second onDestroyView without a new onCreateView from unbinding
        // twice.
        if (unbinder != null){
            unbinder.unbind();
            unbinder = null;
        }
    }

    /*---处理一个Fragment为公用Fragment,由ViewPager等控制显示隐藏的情况...---*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible can trigger loading; hiding the page does nothing here.
        if (isVisibleToUser) {
            closePage();
        }
    }

    /*视图创建完成时调用*/
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before closePage, so a page that was hinted visible before its view existed
        // loads now.
        viewCreated = true;
        closePage();
    }

    /**
     * Shared guard for both callbacks; loaded is never reset, so loadData runs at most once per
     * fragment instance, even if the view is later destroyed and recreated.
     */
    private void closePage(){
        /*如果该页真正被显示并且未加载过，需要判断视图是否创建完成，因为方法调用时机不固定*/
        if (getUserVisibleHint() && !loaded && viewCreated) {
            loaded = true;
            loadData();
        }
    }

    /**
     * 加载页面数据
     */
    protected abstract void loadData();

}
