/*
 * Screen titled with the data-permission string whose only action is a disagree button. Tapping it
 * reports a consent-close event, shows a SignatureWarningDialog tied to this activity, then
 * reports a warning event. onDataDeleted is the exit path, closing the app through exitApp. The
 * other lifecycle hooks are empty, so the screen's content comes entirely from its layout.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.view;

import butterknife.OnClick;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.SignatureWarningDialog;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;

public class DeleteSignatureActivity extends BaseActivity {

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.delete_signature_activity;
    }

    @Override
    public void initView() {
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
        navigationBar.setLeftTitle2(getString(R.string.gdpr_data_permission));
    }

    @OnClick
    public void onClickDisagree() {
        StatisticsReporter.reportDataConsentClose(activityContext);
        // The dialog gets this activity as its argument, which gives it access to onDataDeleted.
        SignatureWarningDialog dialog = new SignatureWarningDialog(this);
        dialog.show();
        // This event is sent right after show() returns, not after the user answers the dialog.
        StatisticsReporter.reportDataWarningF000(activityContext);
    }

    /**
     * Called by SignatureWarningDialog once the app's data is deleted: every open screen of the
     * app closes.
     */
    public void onDataDeleted() {
        exitApp();
    }
}
