/*
 * Builds a chain of up to four star-rating prompts and decides, on app entry, whether the first
 * one should appear. showScoreDialogIfNeeded reads the stored entry count and two preference
 * flags, then opens type 4 if a pending flag is set, or otherwise type 1 at most once. From type
 * 1, OK leads to type 3 and cancel leads to type 2. OK on type 2 opens the feedback screen, OK on
 * types 3 and 4 opens the store page, and cancel on type 3 sets the flag that makes the next check
 * show type 4. Each button reports a statistics event and then dismisses its dialog.
 */
package com.cs.commerce.musicmaker.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.view.FeedbackActivity;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.AppInfoUtil;

/**
 * Holds only the host activity; each showDialog call builds a fresh dialog, while the flow state
 * lives in preferences and the static flag.
 */
public class ScoreDialog {

    /**
     * Static, so it is shared by every instance for the life of the process; when it is true,
     * calls with isOpen true skip the whole check.
     */
    private static boolean dialogShownOnce = false;
    private Activity activity;
    /**
     * Set right after the type 1 prompt is shown, so that prompt appears at most once while the
     * preference persists.
     */
    private static final String KEY_OPEN_DIALOG_BOOLEAN = "key_open_dialog_boolean";
    /**
     * Entry count is read as a long that defaults to 0, and only the values 1 and 2 change
     * behaviour here.
     */
    private static final String KEY_APP_ENTER_TIMES = "key_app_enter_times";
    /**
     * Written when type 3 is declined and cleared once type 4 has been shown, so type 4 appears
     * once for each decline.
     */
    private static final String KEY_HOME_DIALOG_TYPE = "home_score_dialog_next";

    public ScoreDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * dialogType selects both the layout and the button behaviour, and content, yes and no are
     * string resource ids. A type outside 1–4 keeps the dialog's default layout, and its buttons
     * only dismiss.
     */
    public void showDialog(final int dialogType, int content, int yes, int no) {
        // 五角星评分对话框
        final AdDialog dialog = new AdDialog(activity);

        // The top image is loaded from a local mipmap and rounded on the top-right corner only.
        Glide.with(AppApplication.getContext()).load(Integer.valueOf(R.mipmap.halo))
                .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(AppApplication.getContext(), 15, 0,
                        RoundedCornersTransformation.CornerType.TOP_RIGHT)})
                .into(dialog.getOtherImageView());

        // The labels are resolved only to measure their length; the dialog itself still receives
        // the resource ids below.
        String yesStr = activity.getResources().getString(yes);
        String noStr = activity.getResources().getString(no);

        // short button texts fit side by side (2), longer ones use layout 1
        if (yesStr.length() <= 15 && noStr.length() <= 15) {
            dialog.setButtonMode(2);
        } else {
            // Both labels must be at most 15 chars for mode 2; a 12-char yes with a 16-char no
            // fails the second test and lands here.
            dialog.setButtonMode(1);
        }

        dialog.setCancelButtonText(no);
        dialog.setOkButtonText(yes);

        // Types 1 and 2 show content as a plain title, while types 3 and 4 hide the title and show
        // content as a description; all four use the same top image.
        switch (dialogType) {
            case 1:
                dialog.setTitleVisible(true);
                dialog.setTitleText(content);
                dialog.setContentVisible(false);
                dialog.setTitleAdMarkVisible(false);
                dialog.setTopImageVisible(true);
                dialog.setTopImage(R.mipmap.dialog_rate_top_img);
                break;
            case 2:
                dialog.setTitleVisible(true);
                dialog.setTitleText(content);
                dialog.setContentVisible(false);
                dialog.setTitleAdMarkVisible(false);
                dialog.setTopImageVisible(true);
                dialog.setTopImage(R.mipmap.dialog_rate_top_img);
                break;
            case 3:
                dialog.setTitleVisible(false);
                dialog.setContentVisible(true);
                // The resource string is parsed as HTML, so it may carry inline markup.
                dialog.setDescription(Html.fromHtml(activity.getString(content)));
                dialog.setTitleAdMarkVisible(false);
                dialog.setTopImageVisible(true);
                dialog.setTopImage(R.mipmap.dialog_rate_top_img);
                break;
            case 4:
                dialog.setTitleVisible(false);
                dialog.setContentVisible(true);
                dialog.setDescription(Html.fromHtml(activity.getString(content)));
                dialog.setTitleAdMarkVisible(false);
                dialog.setTopImageVisible(true);
                dialog.setTopImage(R.mipmap.dialog_rate_top_img);
                break;
        }
        dialog.setOkButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dialogType) {
                    case 1:
                        if (getAppEnterTimes() == 1) {
                            StatisticsReporter.reportScoreA000("", "", "");
                        } else {
                            StatisticsReporter.reportScoreA000("", "", "");
                        }
                        // The follow-up dialog is created and shown before this one is dismissed
                        // at the end of onClick.
                        showDialog(3, R.string.third_dialog_title, R.string.third_dialog_yes, R.string.third_dialog_no);
                        // 统计五星评分界面被触发次数
                        if (getAppEnterTimes() == 1) {
                            StatisticsReporter.reportScoreF000("", "");
                        } else {
                            StatisticsReporter.reportScoreF000("", "");
                        }
                        break;
                    case 2:
                        activity.startActivity(new Intent(activity, FeedbackActivity.class));
                        if (getAppEnterTimes() == 1) {
                            StatisticsReporter.reportScoreA000("", "", "");
                        } else {
                            StatisticsReporter.reportScoreA000("", "", "");
                        }
                        break;
                    case 3:
                        // The store URI is built from the activity's own package name; type 4
                        // opens the same page.
                        AppInfoUtil.openMarketPage(AppApplication.getContext(), "market://details?id=" + activity.getPackageName());
                        if (getAppEnterTimes() == 1) {
                            StatisticsReporter.reportScoreA000("", "", "");
                        } else {
                            StatisticsReporter.reportScoreA000("", "", "");
                        }
                        break;
                    case 4:
                        AppInfoUtil.openMarketPage(AppApplication.getContext(), "market://details?id=" + activity.getPackageName());
                        if (getAppEnterTimes() == 1) {
                            StatisticsReporter.reportScoreA000("", "", "");
                        } else {
                            StatisticsReporter.reportScoreA000("", "", "");
                        }
                        break;
                }
                // Runs after every branch, including unknown types, so each click closes its
                // dialog.
                dialog.dismiss();
            }
        });
        dialog.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dialogType) {
                    case 1:
                        if (getAppEnterTimes() == 1) {
                            StatisticsReporter.reportScoreA000("", "", "");
                        } else {
                            StatisticsReporter.reportScoreA000("", "", "");
                        }
                        // Declining the first prompt leads to the second prompt, whose OK opens
                        // the feedback screen.
                        showDialog(2, R.string.second_dialog_title, R.string.second_dialog_yes, R.string.second_dialog_no);
                        // 统计五星评分界面被触发次数
                        if (getAppEnterTimes() == 1) {
                            StatisticsReporter.reportScoreF000("", "");
                        } else {
                            StatisticsReporter.reportScoreF000("", "");
                        }
                        break;
                    case 2:
                        if (getAppEnterTimes() == 1) {
                            StatisticsReporter.reportScoreA000("", "", "");
                        } else {
                            StatisticsReporter.reportScoreA000("", "", "");
                        }
                        break;
                    case 3:
                        // Declining type 3 is persisted so that the next showScoreDialogIfNeeded
                        // shows type 4 instead of running the normal first-prompt check.
                        PreferenceHelper.getInstance().putBoolean(KEY_HOME_DIALOG_TYPE, true).apply();
                        if (getAppEnterTimes() == 1) {
                            StatisticsReporter.reportScoreA000("", "", "");
                        } else {
                            StatisticsReporter.reportScoreA000("", "", "");
                        }
                        break;
                    case 4:
                        if (getAppEnterTimes() == 1) {
                            StatisticsReporter.reportScoreA000("", "", "");
                        } else {
                            StatisticsReporter.reportScoreA000("", "", "");
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        // Only the first prompt waits 1000 ms; follow-ups appear at once while the previous dialog
        // closes.
        if (dialogType == 1) {
            dialog.showDelayed(1000L);
        } else {
            dialog.show();
        }
    }

    /**
     * isOpen only matters for the entry-count-1 case and for the dialogShownOnce skip.
     */
    public static void showScoreDialogIfNeeded(Activity activity, boolean isOpen) {

        // The check is skipped only when isOpen and dialogShownOnce are both true.
        if (!(isOpen && dialogShownOnce)) {
            // 获取上次homedialog时显示的类型
            boolean homeShowFourthDialog = PreferenceHelper.getInstance().getBoolean(KEY_HOME_DIALOG_TYPE, false);

            ScoreDialog scoreDialog = new ScoreDialog(activity);

            // A pending type 4 takes precedence over the first-prompt check, and the flag is
            // cleared right after the dialog is shown.
            if (homeShowFourthDialog) {
                if (getAppEnterTimes() == 1) {
                    StatisticsReporter.reportScoreF000("", "");
                } else {
                    StatisticsReporter.reportScoreF000("", "");
                }
                scoreDialog.showDialog(4, R.string.fourth_dialog_title, R.string.fourth_dialog_yes, R.string.fourth_dialog_no);
                PreferenceHelper.getInstance().putBoolean(KEY_HOME_DIALOG_TYPE, false).apply();
            } else {
                // This is true only when isOpen is true and the count is exactly 1. For example,
                // isOpen false with count 1 gives false, count 2 passes the next test whatever
                // isOpen is, and count 3 shows nothing.
                boolean firstStaterLaunch =
                        isOpen ? getAppEnterTimes() == 1 ? true : false : false;
                if (firstStaterLaunch || getAppEnterTimes() == 2) {
                    // Guards type 1 so it is shown once; the flag is stored right after showDialog
                    // below.
                    if (!PreferenceHelper.getInstance().getBoolean(KEY_OPEN_DIALOG_BOOLEAN, false)) {
                        scoreDialog.showDialog(1, R.string.first_dialog_title, R.string.first_dialog_yes, R.string.first_dialog_no);
                        // 统计五星评分界面被触发次数
                        if (firstStaterLaunch) {
                            StatisticsReporter.reportScoreF000("", "");
                        } else {
                            StatisticsReporter.reportScoreF000("", "");
                        }
                        PreferenceHelper.getInstance().putBoolean(KEY_OPEN_DIALOG_BOOLEAN, true).apply();
                    }
                }
            }
        }

    }

    /**
     * Returns 0 when the key is absent, which matches neither 1 nor 2, so no first prompt is
     * shown.
     */
    public static long getAppEnterTimes() {
        return PreferenceHelper.getInstance().getLong(KEY_APP_ENTER_TIMES, 0);
    }

}
