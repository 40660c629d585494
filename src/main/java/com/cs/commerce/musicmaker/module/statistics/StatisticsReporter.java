/*
 * Each static method sends one named operation event through OperationStatistic.upload using seven
 * slots: context, a leading value, the event name, then four more values. Methods that take a
 * Context use it, and the rest use AppApplication.getContext(). Unused slots are null in some
 * methods and "" in others. Numeric arguments are turned into strings by concatenating with "".
 */
package com.cs.commerce.musicmaker.module.statistics;

import android.content.Context;

import com.cs.commerce.datastatistic.OperationStatistic;
import com.cs.commerce.musicmaker.AppApplication;

public class StatisticsReporter {

    /**
     * Fills only the context and event name and leaves every other slot null.
     */
    public static void reportFirstLaunch(Context context) {
        OperationStatistic.upload(context, null, "first_launch_f000", null, null, null, null);
    }

    public static void reportFirstLaunchEnter(Context context) {
        OperationStatistic.upload(context, null, "first_launch_enter_c000", null, null, null, null);
    }

    public static void reportColdPageNet(Context context, String action) {
        OperationStatistic.upload(context, null, "cold_page_net", null, action, null, null);
    }

    public static void reportMainFuncClick(Context context, String func, String action) {
        OperationStatistic.upload(context, null, "main_func_click", null, func, action, null);
    }

    public static void reportMusicClipSubtabClick(Context context, String action) {
        OperationStatistic.upload(context, null, "musicclip_subtab_click", null, action, null, null);
    }

    /**
     * Unlike most reporters here, action goes in the fourth slot and source in the fifth.
     */
    public static void reportMusicPlay(Context context, String action, String source) {
        OperationStatistic.upload(context, null, "music_play", action, source, null, null);
    }

    public static void reportMePage(Context context, String action) {
        OperationStatistic.upload(context, null, "me_page_c000", null, action, null, null);
    }

    /**
     * Puts action and menuType in the fifth and sixth slots.
     */
    public static void reportMenuPage(Context context, String action, String menuType) {
        OperationStatistic.upload(context, null, "menu_page_c000", null, action, menuType, null);
    }

    /**
     * Puts the song name in the second slot and the ringtone type as a string in the fifth, so
     * type 3 sends "3". The remaining slots are "".
     */
    public static void reportDefaultRingtoneSet(int ringtoneType, String songName) {
        OperationStatistic.upload(AppApplication.getContext(), songName, "default_ringtone_set", null, ringtoneType + "", "", "");
    }

    /**
     * Uses the same slot layout as reportDefaultRingtoneSet, and the event name is sent exactly as
     * written.
     */
    public static void reportContactRingtoneSet(int ringtoneType, String songName) {
        OperationStatistic.upload(AppApplication.getContext(), songName, "tontact_ringtone_set", null, ringtoneType + "", "", "");
    }

    public static void reportAlarmSet(int ringtoneType, String songName) {
        OperationStatistic.upload(AppApplication.getContext(), songName, "alarm_set", null, ringtoneType + "", "", "");
    }

    public static void reportNotificationSet(int ringtoneType, String songName) {
        OperationStatistic.upload(AppApplication.getContext(), songName, "notification_set", null, ringtoneType + "", "", "");
    }

    public static void reportMusicClipEnter(int ringtoneType, String songName) {
        OperationStatistic.upload(AppApplication.getContext(), songName, "musicclip_enter", null, ringtoneType + "", "", "");
    }

    /**
     * Buckets both times before upload, so a start of 12.5 and an end of 45 send "2" and "5".
     */
    public static void reportMusicClipDone(String musicName, double startTime, double endTime) {
        String time1 = toDurationBucket(startTime);
        String time2 = toDurationBucket(endTime);
        OperationStatistic.upload(AppApplication.getContext(), musicName, "musicclip_done", null, time1, time2, "");
    }

    /**
     * Maps seconds to ten-second bands: up to 10 gives "1", each further band up to 60 adds one
     * ("2" to "6"), and anything above 60 gives "7". Exactly 20 gives "2" and negative values give
     * "1". NaN fails every comparison and gives "7".
     */
    private static String toDurationBucket(double seconds) {
        if (seconds <= 10) {
            return "1";
        } else if (seconds > 10 && seconds <= 20) {
            return "2";
        } else if (seconds > 20 && seconds <= 30) {
            return "3";
        } else if (seconds > 30 && seconds <= 40) {
            return "4";
        } else if (seconds > 40 && seconds <= 50) {
            return "5";
        } else if (seconds > 50 && seconds <= 60) {
            return "6";
        } else {
            return "7";
        }
    }

    public static void reportFadeInApply() {
        OperationStatistic.upload(AppApplication.getContext(), "", "fadein_apply", null, "", "", "");
    }

    public static void reportFadeOutApply() {
        OperationStatistic.upload(AppApplication.getContext(), "", "fadeout_apply", null, "", "", "");
    }

    /**
     * Concatenating with "" turns a null source into the text "null".
     */
    public static void reportSongRename(String source) {
        OperationStatistic.upload(AppApplication.getContext(), "", "song_rename", null, source + "", "", "");
    }

    public static void reportSongAttributionClick(String echoCode) {
        OperationStatistic.upload(AppApplication.getContext(), echoCode, "song_attribution_click", null, "", "", "");
    }

    public static void reportScoreF000(String echoCode, String action) {
        OperationStatistic.upload(AppApplication.getContext(), echoCode, "score_f000", null, action, "", "");
    }

    public static void reportScoreA000(String echoCode, String action, String time) {
        OperationStatistic.upload(AppApplication.getContext(), echoCode, "score_a000", null, action, time, "");
    }

    public static void reportFeaturedSubtabClick(String source) {
        OperationStatistic.upload(AppApplication.getContext(), source, "featured_subtab_click", null, "", "", "");
    }

    public static void reportSearchGuideShow() {
        OperationStatistic.upload(AppApplication.getContext(), "", "search_guide_show", null, "", "", "");
    }

    public static void reportSearchClick() {
        OperationStatistic.upload(AppApplication.getContext(), "", "search_click", null, "", "", "");
    }

    /**
     * Sends the count as text, so zero results upload "0".
     */
    public static void reportMusicSearch(int resultNum) {
        OperationStatistic.upload(AppApplication.getContext(), "", "music_search", null, resultNum + "", "", "");
    }

    public static void reportMusicDownload(String echoCode) {
        OperationStatistic.upload(AppApplication.getContext(), echoCode, "music_download", null, "", "", "");
    }

    /**
     * The int source goes in the fifth slot as text and echoCode in the second.
     */
    public static void reportMusicDelete(int source, String echoCode) {
        OperationStatistic.upload(AppApplication.getContext(), echoCode, "music_delete", null, source + "", "", "");
    }

    /**
     * Unlike the null used elsewhere, this passes "" in the fourth slot.
     */
    public static final void reportMusicClipTimeControl() {
        OperationStatistic.upload(AppApplication.getContext(), "", "musicclip_timecontrol", "", "", "", "");
    }

    /**
     * The time value goes in the second slot, not the fifth.
     */
    public static final void reportMusicClipTime(String time) {
        OperationStatistic.upload(AppApplication.getContext(), time, "musicclip_time", "", "", "", "");
    }

    public static final void reportMainPageTab(String action) {
        OperationStatistic.upload(AppApplication.getContext(), "", "main_page_tab_f000", "", action, "", "");
    }

    public static void reportMenuEnter(String type) {
        OperationStatistic.upload(AppApplication.getContext(), "", "menu_enter", null, type, "", "");
    }

    /**
     * Uses the given context and fills only the event name, leaving the other slots null.
     */
    public static void reportDataConsentClose(Context context) {
        OperationStatistic.upload(context, null, "data_consent_close", null, null, null, null);
    }

    public static void reportDataWarningF000(Context context) {
        OperationStatistic.upload(context, null, "data_warning_f000", null, null, null, null);
    }

    /**
     * A null action is sent as the text "null" because of the concatenation.
     */
    public static void reportDataWarningA000(String action) {
        OperationStatistic.upload(AppApplication.getContext(), "", "data_warning_a000", null, action + "", "", "");
    }

    public static void reportDataDeleteSucc(Context context) {
        OperationStatistic.upload(context, null, "data_delete_succ", null, null, null, null);
    }

    /**
     * action1 goes in the second slot and action2 in the fifth.
     */
    public static void reportFilesType(String action1, String action2) {
        OperationStatistic.upload(AppApplication.getContext(), action1, "files_type", null, action2, "", "");
    }

    public static void reportChangeLanguageSucc(String language) {
        OperationStatistic.upload(AppApplication.getContext(), language, "change_language_succ", null, "", "", "");
    }

    public static final void reportOlResourceFail(String fail) {
        OperationStatistic.upload(AppApplication.getContext(), "", "get_olresource_fail", null, fail, "", "");
    }

    public static final void reportMusicClipSave() {
        OperationStatistic.upload(AppApplication.getContext(), "", "musicclip_save", null, "", "", "");
    }

    /**
     * Uses the application context but null, not "", for the empty slots.
     */
    public static void reportFirstGuideShow() {
        OperationStatistic.upload(AppApplication.getContext(), null, "first_guide_show", null, null, null, null);
    }

    public static void reportFirstGuideClick(String action) {
        OperationStatistic.upload(AppApplication.getContext(), null, "first_guide_click", null, action, null, null);
    }

}
