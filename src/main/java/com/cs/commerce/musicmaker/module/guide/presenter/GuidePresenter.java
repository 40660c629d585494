/*
 * Carries out the guide screen's actions. It records guide state through a GuideSettings instance
 * it creates, starts the ringtone selection screen, opens a statement page in the browser, and
 * reports first-launch statistics. handleFirstShow relies on the stored first-show flag reading
 * true until cleared, so the first-launch report fires on the first call that still sees that
 * default.
 */
package com.cs.commerce.musicmaker.module.guide.presenter;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.commerce.musicmaker.base.core.BaseTask;
import com.cs.commerce.musicmaker.module.guide.settings.GuideFlags;
import com.cs.commerce.musicmaker.module.guide.settings.GuideSettings;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;

public class GuidePresenter extends BaseTask implements GuideActions {

    private Context context;
    private GuideFlags settings;

    public GuidePresenter(Context context) {
        this.context = context;
        this.settings = new GuideSettings(context);
    }

    @Override
    public void enterApp() {
        // 标记引导已展示
        settings.setGuideShown(true);
        // The supplied context starts the activity directly, so it must be able to launch
        // activities; GuideActivity passes itself.
        Intent intent = new Intent(context, RingtoneSelectActivity.class);
        context.startActivity(intent);
        StatisticsReporter.reportFirstLaunchEnter(context);
    }

    @Override
    public void openServiceTerms() {
        // The terms, privacy and openStatement methods all open the same statement page.
        AppUtils.gotoBrowser(context, "http://docs.example/app/statement.html");
    }

    @Override
    public void openPrivacyPolicy() {
        AppUtils.gotoBrowser(context, "http://docs.example/app/statement.html");
    }

    @Override
    public void handleFirstShow() {
        if (settings.isFirstShow()) {
            // The flag is cleared before reporting, so any later call, even from a new
            // GuidePresenter, skips the report.
            settings.setFirstShow(false);
            StatisticsReporter.reportFirstLaunch(context);
        }
    }

    public void openStatement() {
        AppUtils.gotoBrowser(context, "http://docs.example/app/statement.html");
    }
}
