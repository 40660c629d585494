/*
 * Starts the personal center's screens from one Context and answers its ringtone-name queries.
 * Every open method except openThemes first reports a code to StatisticsReporter.reportMePage and
 * then starts its Activity. The three RingtoneSelectActivity entries differ only in the
 * entrance_key extra they pass. The three getters return RingtoneUtil's default ringtone, alarm
 * and notification titles.
 */
package com.cs.commerce.musicmaker.module.personalcenter.navigation;

import android.content.Context;
import android.content.Intent;

import com.cs.commerce.musicmaker.base.core.BaseTask;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.view.SettingActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.history.CuttedHistoryActivity;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.util.RingtoneUtil;
import com.cs.commerce.theme.view.InComeCallThemeActivity;

public class PersonalCenterNavigator extends BaseTask implements PersonalPresenter {
    /**
     * Used both for reporting and for startActivity; no FLAG_ACTIVITY_NEW_TASK is added, so it is
     * expected to be an Activity.
     */
    private Context context;

    public PersonalCenterNavigator(Context context) {
        this.context = context;
    }

    @Override
    public void openSettings() {
        // The report is sent before startActivity, so it goes out even if the launch then throws.
        StatisticsReporter.reportMePage(context, "7");
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public void openCuttedHistory() {
        StatisticsReporter.reportMePage(context, "2");
        Intent intent = new Intent(context, CuttedHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openThemes() {
        // Unlike the other entries, no statistics code is reported here.
        Intent intent = new Intent(context, InComeCallThemeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openRingtoneSelectForCall() {
        StatisticsReporter.reportMePage(context, "3");
        Intent intent = new Intent(context, RingtoneSelectActivity.class);
        // entrance_key tells RingtoneSelectActivity which sound the chosen audio becomes, as
        // RingtoneManager2.setAsRingtone reads it: 0 ringtone, 1 notification, 2 alarm (this row,
        // the personal center's alarm row) and 3 a contact's ringtone.
        intent.putExtra("entrance_key", 2);
        context.startActivity(intent);
    }

    @Override
    public void openRingtoneSelectForAlarm() {
        StatisticsReporter.reportMePage(context, "4");
        Intent intent = new Intent(context, RingtoneSelectActivity.class);
        // The alarm entry passes 0, while openRingtoneSelectForCall passes 2 and the notification
        // entry passes 1.
        intent.putExtra("entrance_key", 0);
        context.startActivity(intent);
    }

    @Override
    public void openContacts() {
        StatisticsReporter.reportMePage(context, "6");
        context.startActivity(new Intent(context, SelectContactActivity.class));
    }

    @Override
    public void openRingtoneSelectForNotification() {
        StatisticsReporter.reportMePage(context, "5");
        Intent intent = new Intent(context, RingtoneSelectActivity.class);
        intent.putExtra("entrance_key", 1);
        context.startActivity(intent);
    }

    @Override
    public String getDefaultRingtoneName() {
        // Returns RingtoneUtil's default ringtone title for this context.
        return RingtoneUtil.getDefaultRingtoneTitle(context);
    }

    @Override
    public String getCurrentRingtoneName() {
        // Returns the default alarm title from RingtoneUtil.
        return RingtoneUtil.getDefaultAlarmTitle(context);
    }

    @Override
    public String getCurrentRingtonePath() {
        // Returns RingtoneUtil's default notification title.
        return RingtoneUtil.getDefaultNotificationTitle(context);
    }

}
