/*
 * Reports three daily figures through BasicStatistic: the local song count, the cut ringtone count
 * and the in-call theme switch state. It runs at most once per calendar day and only in the main
 * process. The day check runs on the caller's thread against DataBoxHelper's last upload time. The
 * uploads themselves run on a named background task, which stores the new upload time before
 * sending anything.
 */
package com.cs.commerce.musicmaker.module.statistics;

import android.content.Context;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.commerce.datastatistic.BasicStatistic;
import com.cs.commerce.datastatistic.DataBoxHelper;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.util.DateUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.cs.commerce.theme.config.SharedThemeConfig;

public class StatisticsUploader {

    public static void uploadDailyStatistics(final Context context) {
        // A process name equal to the package name marks the main process, and any other process
        // returns without uploading.
        if (!context.getPackageName().equals(AppUtils.getCurrProcessName(context))) {
            return;
        }

        boolean needUpload = true;
        DataBoxHelper dataBoxHelper = new DataBoxHelper(context);

        // A last upload earlier today skips the upload, while one from yesterday lets it run.
        if (!DateUtil.isSameDay(dataBoxHelper.getLastUploadTime(), System.currentTimeMillis())) {
            needUpload = true;
        } else {
            needUpload = false;
        }

        if (needUpload) {
            BackgroundExecutor.execute(new Runnable() {
                @Override public void run() {
                    DataBoxHelper dataBoxHelper = new DataBoxHelper(context);
                    // Stamped before the reports, so today stays marked as done even if a later
                    // report throws.
                    dataBoxHelper.setLastUploadTime(System.currentTimeMillis());
                    // 1)本地歌曲数量
                    reportLocalSongCount(context);
                    // 2)已经剪切的铃声
                    reportCuttedRingCount(context);
                    // 3) 通话彩铃开关状态
                    reportThemeSwitch(context);

                }
            }, "upload-102-statistics");
        }
    }

    private static void reportLocalSongCount(Context context) {
        RingtoneManager2 instance = RingtoneManager2.getInstance();
        // Sends the count as text, for example 42 becomes "42".
        String songCount = instance.getLocalAudioCount() + "";
        BasicStatistic.upload(context, songCount, "song_num_local", null, null);

    }

    private static void reportCuttedRingCount(Context context) {
        RingtoneManager2 instance = RingtoneManager2.getInstance();
        String songCount = instance.getCutAudioCount() + "";
        BasicStatistic.upload(context, songCount, "cutted_ring_num", null, null);
    }

    public static void reportThemeSwitch(Context context) {
        // Sends 1 when the in-call theme is wanted open and 2 otherwise.
        int value = SharedThemeConfig.getInstance(context).isWantOpenIncall() ? 1 : 2;
        BasicStatistic.upload(context, value + "", "theme_switch", null, null);
    }

}
