/*
 * Settings screen that shows the app version and sends five row taps to a SettingPresenter through
 * the SettingActionListener interface. initData creates the presenter and initView fills the
 * version label, which the binding class has already assigned. Each click handler checks the
 * presenter for null, so a tap before initData does nothing. Handler names do not match what they
 * call: the upgrade row calls rateApp, the share row calls skip, and the rate row calls
 * startRateFlow.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.view;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.actions.SettingActionListener;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.actions.SettingPresenter;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.personal_setting_text_version)
    TextView mVersionTextView;

    /**
     * Null until initData runs, hence the guard in every click handler.
     */
    private SettingActionListener presenter;

    @Override
    public void initData() {
        this.presenter = new SettingPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_setting_activity;
    }

    @Override
    public void initView() {
        // For a version name of "2.3.1" the label reads "V2.3.1".
        mVersionTextView.setText("V" + AppUtils.getAppVersionName(this, getPackageName()));
    }

    @Override
    public void initListener() {

    }

    @Override
    public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
        return INavigationBar.NavigationBarStyle.NORMAL;
    }

    @Override
    public void setNavigationBar(NavigationBar navigationBar) {
        navigationBar.setLeftTitle2(getString(R. string.personal_setting));
    }


    @OnClick
    public void onClickUpgrade() {
        if (presenter != null) {
            presenter.rateApp();
        }
    }

    @OnClick
    public void onClickShare() {
        if (presenter != null) {
            presenter.skip();
        }
    }

    @OnClick
    public void onClickRate() {
        if (presenter != null) {
            presenter.startRateFlow();
        }
    }

    @OnClick
    public void onClickPolicy() {
        if (presenter != null) {
            presenter.openStatement();
        }
    }

    @OnClick
    public void onClickFeedback() {
        if (presenter != null) {
            presenter.sendFeedback();
        }
    }
}
