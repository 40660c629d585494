/*
 * Routes the settings-menu actions to screens and dialogs, using the context passed in at
 * construction. Most handlers first log a menu event through StatisticsReporter with their own
 * code. They then open the store page, the browser, an activity or the rating flow. The rating
 * flow is handled by a RateFlow that this presenter creates once and keeps.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.actions;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.GoogleMarketUtils;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.view.FeedbackActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.language.LanguageSettingActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.rate.RateFlow;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.view.DeleteSignatureActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;

public class SettingPresenter implements SettingActionListener {

    private Context context;

    private RateFlow rateFlow;

    public SettingPresenter(Context context) {
        // One RateFlow serves every startRateFlow call; each start replaces its stored context and
        // builds fresh dialogs.
        this.rateFlow = new RateFlow();
        this.context = context;
    }

    @Override
    public void rateApp() {
        StatisticsReporter.reportMenuPage(context, "1", null);
        // Uses this app's own package name, so the store opens on the app's own detail page.
        GoogleMarketUtils.gotoMarketAppDetail(context, context.getPackageName());
    }

    @Override
    public void skip() {

    }

    @Override
    public void startRateFlow() {
        StatisticsReporter.reportMenuPage(context, "4", null);
        // Control passes to RateFlow, which shows the prompt dialog first.
        rateFlow.start(context);
    }

    @Override
    public void sendFeedback() {
        StatisticsReporter.reportMenuPage(context, "3", null);
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    public void openStatement() {
        String url = "http://docs.example/publisher/FreeRingtoneMaker_statement.html";
        StatisticsReporter.reportMenuPage(context, "5", null);
        AppUtils.gotoBrowser(context, url);
    }

    public void openDeleteSignature() {
        Intent intent = new Intent(context, DeleteSignatureActivity.class);
        // The context is expected to be a RingtoneSelectActivity here
        RingtoneSelectActivity ringtoneSelectActivity = (RingtoneSelectActivity) context;
        ringtoneSelectActivity.startActivity(intent);
    }

    public void openLanguageSetting() {
        Intent intent = new Intent(context, LanguageSettingActivity.class);
        context.startActivity(intent);
        // Unlike the other handlers, the event is reported here after the activity has been
        // started.
        StatisticsReporter.reportMenuPage(context, "change_language", null);
    }


}
