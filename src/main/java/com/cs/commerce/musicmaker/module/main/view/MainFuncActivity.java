/*
 * Keeps a count of app entries in preferences, sends clicks on the two entry buttons to their
 * screens with a statistics report, and ties the background video to the activity lifecycle. The
 * video is set up in initView and starts once prepared. It then pauses in onPause, resumes in
 * onResume and is released in onDestroy.
 */
package com.cs.commerce.musicmaker.module.main.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.guide.settings.GuideSettings;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.view.select.RingtoneSelectActivity;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.widget.FullScreenVideoView;
import com.cs.commerce.theme.view.InComeCallThemeActivity;

/**
 * Main function hub: caller themes or ringtone cutting, over a looping background video. The
 * still preview covers the video until it plays. The views are bound by
 * MainFuncActivity_ViewBinding.
 */
public class MainFuncActivity extends BaseActivity {

    /**
     * Also read by ScoreDialog.getAppEnterTimes().
     */
    private static final String KEY_APP_ENTER_TIMES = "key_app_enter_times";

    LinearLayout llCallerTheme;
    LinearLayout llCutRingtone;
    FullScreenVideoView mVideoView;
    ImageView ivPreview;
    Space space1;
    Space space2;
    Space space11;
    Space space22;

    /**
     * Counts the entries into the app (RingtoneSelectActivity calls it on each creation).
     */
    public static void increaseEnterCount() {
        // Read-then-write: with no stored value getEnterCount gives 0, so the first call stores 1.
        PreferenceHelper.getInstance().putLong(KEY_APP_ENTER_TIMES, getEnterCount() + 1L).commit();
    }

    public static int getEnterCount() {
        // Stored as a long, returned narrowed to int.
        return (int) PreferenceHelper.getInstance().getLong(KEY_APP_ENTER_TIMES, 0);
    }

    /**
     * Wired to the buttons by the generated binding; the report's second argument tells the two
     * buttons apart.
     */
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_func_tv_theme_btn:
                // Records the theme entrance click in the guide settings before the theme screen
                // opens.
                new GuideSettings(this).setThemeEntranceClicked(true);
                startActivity(new Intent(this, InComeCallThemeActivity.class));
                StatisticsReporter.reportMainFuncClick(this, "1", "");
                break;
            case R.id.main_func_tv_cut_btn:
                startActivity(new Intent(this, RingtoneSelectActivity.class));
                StatisticsReporter.reportMainFuncClick(this, "2", "");
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_func_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on the player itself, so the video restarts on its own at the
                // end.
                mp.setLooping(true);
                mVideoView.start();
                // The still is hidden only once the video is playing, so no blank frame shows
                // while it loads.
                ivPreview.setVisibility(View.GONE);
            }
        });
        // The video is a raw resource of this package, addressed by its resource id.
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.main_func_video));
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback stopped by onPause.
        if (!mVideoView.isPlaying()) {
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the base teardown runs.
        mVideoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
        return INavigationBar.NavigationBarStyle.NONE;
    }

    @Override
    public void setNavigationBar(NavigationBar navigationBar) {

    }
}
