/*
 * Runs the ringtone cutting screen for the audio held by RingtoneManager2. The "entrance" extra
 * picks the path: 0 builds a RingtoneCutPresenter at once and loads the audio's file into it,
 * while 1 first downloads the audio through DownloadPresenter and builds the presenter only when
 * that succeeds. On the download path one progress bar spans both steps, with the download filling
 * 0–50% and saving filling 50–100%. The navigation bar's right title starts a save; while progress
 * is reported the titles are greyed and unclickable, and a progress of -1 restores them. initView
 * reads mEntrance and mAudioBean, so initData must have run before it.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.edit;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.ringtone.FinishActyReceiver;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.CutPresenter;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneCutPresenter;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioOperationListener;
import com.cs.commerce.musicmaker.module.search.presenter.DownloadPresenter;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.FormatUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.NumberUtil;

import java.io.File;

public class RingtoneCutActivity extends BaseActivity {
    /**
     * Registered in initData and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver mFinishReceiver;
    @BindView(R.id.tv_progress) TextView tvProgress;
    @BindView(R.id.activity_cut_progress) ProgressBar mProgress;
    @BindView(R.id.rl_download_loading)
    RelativeLayout rlDownloadLoading;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.tv_downloading_progress)
    TextView tvDownloadingProgress;
    /**
     * Found with findViewById in initView rather than bound; it supplies the fade checkboxes read
     * on save and while cutting.
     */
    private PcmWaveContainerView mWaveContainer;
    private AudioBean mAudioBean;
    /**
     * Stays null until initPresenter runs, which on the download path is only after the download
     * succeeds, and is nulled again in onDestroy; every use checks for null.
     */
    private CutPresenter mPresenter;
    private NavigationBar mNavigationBar;
    /**
     * from which activity
     * default 0,from main page
     * 1:from search page
     */
    private int mEntrance = 0;
    /**
     * Static, so it outlives this activity; it is set to wall-clock milliseconds only on the
     * entrance-0 path and is not read in this class.
     */
    public static long sEnterTime = 0l;

    private OnAudioOperationListener mDownloadListener = new OnAudioOperationListener() {
        @Override
        public void onItemPlay(AudioBean bean) {
            // Here the play callback carries download progress, and each update greys the
            // navigation titles.
            showCuttingState();
            long progress = bean.getDownloadProgress();
            int total = bean.getSize();
            // The ratio is scaled to 0–100 and truncated to int, then halved below because the
            // download fills only the first half of the bar: a ratio of 0.5 gives 50 here and
            // shows 25%.
            int currentDownloadingProgress = (int)(NumberUtil.divide(progress, total, 2) * 100);
            LogUtil.logDebug(LogUtil.LogTag.wdw, FormatUtil.bytesToMegabytes(progress) + "MB/" + FormatUtil.bytesToMegabytes(total) + "MB");
            tvDownloadingProgress.setText(currentDownloadingProgress / 2 + "%");
            pbLoading.setProgress(currentDownloadingProgress / 2);
        }

        @Override
        public void onItemDownload(AudioBean bean) {
            //下载成功，重新初始化界面
            tvDownloadingProgress.setText("50%");
            pbLoading.setProgress(50);
            // The presenter is built only now that the download has finished; saving then
            // continues the bar from 50% in updateCutProgress.
            initPresenter();
        }

        @Override
        public void onItemDelete(AudioBean bean) {
            // On this screen the delete callback means the download failed, so the screen closes.
            Toast.makeText(RingtoneCutActivity.this, getString(R.string.offline_content_download_fail), Toast.LENGTH_SHORT).show();
            handleLoadError();
        }
    };


    @Override
    protected void onPause() {
        // Playback is paused whenever the screen leaves the foreground; the container is given
        // status 2 here and 1 in onResume.
        if(mWaveContainer != null){
            mWaveContainer.pauseAudio();
            mWaveContainer.setActivityStatus(2);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mWaveContainer != null){
            mWaveContainer.setActivityStatus(1);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.release();
        }
        // Nulled after release so that the save click and back press, which both check for null,
        // no longer reach a released presenter.
        mPresenter = null;
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
    }

    @Override
    public void initData() {
        mEntrance = getIntent().getIntExtra("entrance", 0);
        // Taken from RingtoneManager2's current audio, not the intent. It may be null, and later
        // uses check for that.
        mAudioBean = RingtoneManager2.getInstance().getCurrentAudio();
        mFinishReceiver = new FinishActyReceiver(this);
        IntentFilter filter = new IntentFilter("com.easyringtonemaker.mp3cutter.action_finish_cut_activity");
        registerReceiver(mFinishReceiver, filter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ringtone_cut_activity;
    }

    /**
     * The audio to edit could not be had, so the loading views go and the screen closes.
     */
    private void handleLoadError() {
        rlDownloadLoading.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);
        finish();
    }


    /**
     * The view is bound before loading starts; with no audio or an empty path the presenter is
     * still created but nothing is loaded.
     */
    private void initPresenter() {
        mPresenter = new RingtoneCutPresenter(this);
        mPresenter.bindView(mWaveContainer);
        if (mAudioBean != null) {
            String filePath = mAudioBean.getPath();
            if (!TextUtils.isEmpty(filePath)) {
                mPresenter.loadAudio(new File(filePath));
            }
        }
    }



    @Override
    public void initView() {
        mWaveContainer = (PcmWaveContainerView) findViewById(R.id.vg_pcm_container);
        // Any entrance other than 0 or 1 builds no presenter and starts no download, so nothing
        // loads.
        if (mEntrance == 0) {//从主页进入编辑页
            showLoadingView2();
            initPresenter();
            sEnterTime = System.currentTimeMillis();
        } else if (mEntrance == 1) {//搜索进入编辑页
            rlDownloadLoading.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            DownloadPresenter.getInstance().setListener(mDownloadListener);
            DownloadPresenter.getInstance().startDownload(mAudioBean);
        }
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
        // Kept for showCuttingState and restoreNormalState, which do nothing while it is null.
        this.mNavigationBar = navigationBar;
        if (navigationBar != null) {
            if (mAudioBean != null) {
                navigationBar.setCenterTitle2(mAudioBean.getTitle());
            }
            navigationBar.getRightButton().setVisibility(View.GONE);
            navigationBar.getRightTitle().setVisibility(View.VISIBLE);
            // The right title is the save button; before the presenter exists, as during a
            // download, a click does nothing.
            navigationBar.getRightTitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.save();
                        // Fade usage is reported on every click that reaches save, whether or not
                        // the save later succeeds.
                        recordFadeUsage();

                    }
                }
            });

            View divideView = navigationBar.getDivider();
            if (divideView != null) {
                divideView.setBackgroundColor(Color.parseColor("#000c0c"));
            }

        }
    }

    /**
     * 保存时进行一些操作
     */
    private void recordFadeUsage(){
        // Each checked fade checkbox is reported once per save click; a missing checkbox is
        // skipped.
        CheckBox fadeInBtn = mWaveContainer.getFadeInBtn();
        if(fadeInBtn != null){
            if(fadeInBtn.isChecked()){
                StatisticsReporter.reportFadeInApply();
            }
        }
        CheckBox fadeOutBtn = mWaveContainer.getFadeOutBtn();
        if(fadeOutBtn != null){
            if(fadeOutBtn.isChecked()){
                StatisticsReporter.reportFadeOutApply();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the presenter is saving, so the screen cannot be left mid-save.
        if (mPresenter != null && mPresenter.isSaving()) {
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 更新切割进度
     * @param progress
     */
    public void updateCutProgress(int progress, boolean isSaveMode) {
        if (isSaveMode) {
            if (mEntrance == 0) {
                if (progress > 0) {
                    tvProgress.setVisibility(View.VISIBLE);
                    showCuttingState();
                    tvProgress.setText(progress + "%");
                } else if (progress == -1) {
                    tvProgress.setVisibility(View.GONE);
                    restoreNormalState();

                }
            } else if (mEntrance == 1) {
                if (progress > 0) {
                    showCuttingState();
                    // The sum is an int before "%" is joined, since evaluation runs left to right:
                    // save progress 40 shows 70%, continuing the bar after the download's half.
                    tvDownloadingProgress.setText(50 + progress / 2 + "%");
                    pbLoading.setProgress(50 + progress / 2);
                } else if (progress == -1) {
                    // On the download path the end of saving also removes the loading overlay.
                    restoreNormalState();
                    rlDownloadLoading.setVisibility(View.GONE);
                    pbLoading.setVisibility(View.GONE);
                }
            }

        } else {
            if (progress > 0) {
                tvProgress.setVisibility(View.VISIBLE);
                tvProgress.setText(progress + "%");
            } else if (progress == -1) {
                tvProgress.setVisibility(View.GONE);
            }
        }
    }

    public void showCutProgress() {
        // Acts only when the bar is hidden, so repeat calls do nothing; the fade checkboxes are
        // disabled while cutting runs.
        if (mProgress != null && mProgress.getVisibility() == View.GONE) {
            mProgress.setVisibility(View.VISIBLE);
            if (mWaveContainer != null) {
                if (mWaveContainer.getFadeInBtn() != null) {
                    mWaveContainer.getFadeInBtn().setEnabled(false);
                }
                if (mWaveContainer.getFadeOutBtn() != null) {
                    mWaveContainer.getFadeOutBtn().setEnabled(false);
                }
            }
        }
    }

    public void hideCutProgress() {
        // Mirror of showCutProgress: it acts only when the bar is shown and re-enables the fade
        // checkboxes.
        if (mProgress != null && mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.GONE);
            if (mWaveContainer != null) {
                if (mWaveContainer.getFadeInBtn() != null) {
                    mWaveContainer.getFadeInBtn().setEnabled(true);
                }
                if (mWaveContainer.getFadeOutBtn() != null) {
                    mWaveContainer.getFadeOutBtn().setEnabled(true);
                }
            }
        }
    }

    /**
     * 正在切割中，页面展示的文字颜色改为灰色
     */
    private void showCuttingState(){
        if(mNavigationBar != null){
            mNavigationBar.getRightTitle().setTextColor(getResources().getColor(R.color.main_func_btn_bg_selected));
            // Making the save title unclickable stops a second save from being started mid-cut.
            mNavigationBar.getRightTitle().setClickable(false);
            mNavigationBar.getCenterTitle().setTextColor(getResources().getColor(R.color.main_func_btn_bg_selected));
        }
    }

    /**
     * 文字恢复为原本的颜色
     */
    private void restoreNormalState(){
        if(mNavigationBar != null){
            mNavigationBar.getRightTitle().setTextColor(getResources().getColor(R.color.blue_0bffb7));
            mNavigationBar.getRightTitle().setClickable(true);
            mNavigationBar.getCenterTitle().setTextColor(getResources().getColor(android.R.color.white));
        }
    }
}
