/*
 * Lets the user pick a time range of one audio file on a scrollable waveform, listen to it, toggle
 * fades and save the cut. initData takes the current AudioBean from RingtoneManager2: for entrance
 * 1 it downloads the file first through DownloadPresenter, for entrance 0 it uses the local path,
 * then it prepares a MediaPlayer and asks the FastDecodePresenter to decode, which ends in
 * onDecodeFinished. Touches on the waveform either drag a marker, scroll the view or tap to play,
 * all sharing startPixel, endPixel and waveOffset, and refreshViews redraws from that state.
 * Before a selection is active playback uses the MediaPlayer; afterwards it uses the presenter's
 * preview, and saving goes through the title bar's left button to onCutRequest.
 */
package com.cs.commerce.musicmaker.module.fastdecode.test;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.cs.bd.utils.DrawUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.fastdecode.soundfile.CheapSoundFile;
import com.cs.commerce.musicmaker.module.fastdecode.view.MarkerView;
import com.cs.commerce.musicmaker.module.fastdecode.view.WaveformView;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.bean.PcmData;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioOperationListener;
import com.cs.commerce.musicmaker.module.search.presenter.DownloadPresenter;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.FileUtil;
import com.cs.commerce.musicmaker.util.FormatUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.NumberUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.cs.commerce.musicmaker.widget.PlusMinusTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 使用CheapSoundFile解码获取声谱数据
 */
public class FastDecodeActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    FastDecodeView, MarkerView.MarkerListener, WaveformView.WaveformListener,
    PlusMinusTextView.OnValueChangedListener, PlusMinusTextView.OnUpListener {

    /**
     * Injected by ButterKnife from the views with these ids; besides drawing, the waveform view
     * converts between pixels, seconds, milliseconds and frames for the rest of this class.
     */
    @BindView(R.id.mWaveformView)
    WaveformView mWaveformView;
    @BindView(R.id.iv_play)
    ImageView mPlayButton;
    /**
     * Time controls for the selection start and end, in seconds; user edits arrive in
     * onValueChanged and their upper bound is set from the player duration in preparePlayer.
     */
    @BindView(R.id.tv_start_time)
    PlusMinusTextView mLeftTimeControl;
    @BindView(R.id.tv_end_time)
    PlusMinusTextView mRightTimeControl;
    /**
     * Markers are drawn over the waveform and moved by rebuilding their layout margins in
     * refreshViews, not by their own drag handling.
     */
    @BindView(R.id.markerStart)
    MarkerView mStartMarker;
    @BindView(R.id.markerEnd)
    MarkerView mEndMarker;
    /**
     * Fade toggles stay hidden (see initListener) until onCutReady shows them.
     */
    @BindView(R.id.fade_in)
    CheckBox mFadeInBtn;
    @BindView(R.id.fade_out)
    CheckBox mFadeOutBtn;

    /**
     * Download overlay, shown only on the entrance 1 path while the online file is fetched.
     */
    @BindView(R.id.rl_editor_loading)
    RelativeLayout rlDownloadLoading;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.tv_downloading_progress)
    TextView tvDownloadingProgress;

    /**
     * Compared against FileUtil.getExtension: a local file with another extension ends the
     * activity, while a downloaded one still gets a player but is not decoded.
     */
    private static String[] supportedExtensions = {"3gpp", "3gp", "amr", "mp3", "wav", "m4a"};
    public static final List<String> supportedFormats = Arrays.asList(supportedExtensions);

    private NavigationBar actionBar;// 标题栏
    private DecodeProgressDialog progressDialog;

    /**
     * Presenter that reads file info, decodes, cuts, applies the range and fades, and runs preview
     * playback.
     */
    private FastDecodeContract audioEditor;// MVP模式，P层
    private String filePath;
    /**
     * Its name becomes the title in setNavigationBar and it is passed to onCutRequest on save.
     */
    private AudioFileInfo audioInfo;// 由文件路径获取的音频信息
    private AudioBean audioBean;// 当前编辑的音频
    private File audioFile;

    /**
     * 在线音乐 下载监听
     */
    private OnAudioOperationListener downloadListener = new OnAudioOperationListener() {
        @Override
        public void onItemPlay(AudioBean audioBean) {
            // Used as the download progress callback: dPercent is bytes so far over total size as
            // a 0 to 1 fraction, e.g. 1,500,000 of 3,000,000 bytes gives 0.5, shown as 50% and
            // half of the bar's maximum.
            long downloadSize = audioBean.getDownloadProgress();
            int fileSize = audioBean.getSize();
            double dPercent = NumberUtil.ratio(downloadSize, fileSize, 2);
            LogUtil.logDebug(LogUtil.LogTag.wdw,
                FormatUtil.bytesToMegabytes(downloadSize) + "MB/"
                    + FormatUtil.bytesToMegabytes(fileSize) + "MB");
            tvDownloadingProgress.setText(((int)(100 * dPercent)) + "%");
            int progress = (int)(pbLoading.getMax() * dPercent);
            pbLoading.setProgress(progress);
        }

        @Override
        public void onItemDownload(AudioBean downloadAudio) {
            // Download done: remove the overlay and give back the title bar buttons before setting
            // up the same way initData does for a local file.
            rlDownloadLoading.setVisibility(View.GONE);
            pbLoading.setVisibility(View.GONE);
            enableTitleBarActions();
            filePath = downloadAudio.getPath();
            // No path means there is nothing to edit, so the page closes.
            if (TextUtils.isEmpty(filePath)) {
                finish();
            } else {
                audioFile = new File(filePath);
                // File info is read before the player and decoder start; decoding is skipped for
                // unsupported extensions, leaving the waveform uninitialized so touches and save
                // stay inactive.
                audioInfo = audioEditor.getFileInfo(filePath);
                preparePlayer(filePath);
                audioEditor.openForEditing(filePath);
                if (supportedFormats.contains(FileUtil.getExtension(audioFile))) {
                    audioEditor.startDecode(filePath);
                }
            }
        }

        @Override
        public void onItemDelete(AudioBean audioBean) {
            // Treated as download failure: tell the user and leave.
            Toast.makeText(FastDecodeActivity.this,
                getString(R.string.offline_content_download_fail), Toast.LENGTH_SHORT).show();
            closePage();
        }
    };

    @Override
    public void initData() {
        // Missing extra defaults to 0, the local file path.
        Intent intent = getIntent();
        if (intent != null) {
            entrance = intent.getIntExtra("entrance", 0);
        }
        audioBean = RingtoneManager2.getInstance().getCurrentAudio();
        // Without a current audio there is nothing to edit.
        if (audioBean == null) {
            finish();
        } else {
            audioEditor = new FastDecodePresenter(this);
            // density scales the waveform heights after decoding; screenWidth drives the first
            // marker layout and the scroll limit.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
            screenWidth = metrics.widthPixels;
            // Online entry: show progress and make the title bar's save button unclickable until
            // onItemDownload restores it.
            if (entrance == 1) {
                rlDownloadLoading.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.VISIBLE);
                disableTitleBarActions();
                DownloadPresenter.getInstance().setListener(downloadListener);
                DownloadPresenter.getInstance().startDownload(audioBean);
            } else if (entrance == 0) {
                filePath = audioBean.getPath();
                // Local entry needs a non-empty path with a supported extension, otherwise the
                // activity ends before any presenter work starts.
                if (TextUtils.isEmpty(filePath) || !supportedFormats.contains(
                    FileUtil.getExtension(filePath))) {
                    finish();
                    return;
                }
                audioFile = new File(filePath);
                audioInfo = audioEditor.getFileInfo(filePath);
                preparePlayer(filePath);
                audioEditor.openForEditing(filePath);
                // Decoding runs last; its result returns through onDecodeFinished.
                audioEditor.startDecode(filePath);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_editor;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        // All waveform touches come back through the WaveformListener methods; markers start fully
        // transparent and become visible on the first refreshViews.
        mWaveformView.setListener(this);
        mPlayButton.setOnClickListener(this);
        mStartMarker.setListener(this);
        mStartMarker.setImageAlpha(0);
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);
        mEndMarker.setListener(this);
        mEndMarker.setImageAlpha(0);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        mLeftTimeControl.setOnValueChangedListener(this);
        mLeftTimeControl.setOnUpListener(this);
        mRightTimeControl.setOnValueChangedListener(this);
        mRightTimeControl.setOnUpListener(this);
        // Fade toggles are wired now but hidden until a cut has been made.
        mFadeInBtn.setOnCheckedChangeListener(this);
        mFadeInBtn.setVisibility(View.GONE);
        mFadeOutBtn.setOnCheckedChangeListener(this);
        mFadeOutBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                // Clears any tapped position so the play button always starts at the selection
                // start rather than at the last tap.
                if (mWaveformView.isInitialized()) {
                    mWaveformView.setClickPos(0);
                }
                startPlaybackAt(startPixel);
                break;
        }
    }

    //******************基类实现******************//

    @Override
    public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
        return INavigationBar.NavigationBarStyle.NORMAL;
    }

    @Override
    public void setNavigationBar(NavigationBar navigationBar) {
        // Kept so the download path can disable and later re-enable the title bar.
        actionBar = navigationBar;
        if (navigationBar != null) {
            // The title is only set when audioInfo is already known and has a name.
            if (audioInfo != null && !TextUtils.isEmpty(audioInfo.getName())) {
                navigationBar.setCenterTitle2(audioInfo.getName());
            }
            // 隐藏标题栏的右侧按钮
            navigationBar.getRightButton().setVisibility(View.GONE);
            // 点击后存档
            navigationBar.getLeftButton().setVisibility(View.VISIBLE);
            navigationBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving is ignored until decoding has initialized the waveform.
                    if (audioEditor == null || !mWaveformView.isInitialized()) {
                        return;
                    }
                    // 若为播放状态则停止播放（播放状态/试听状态）
                    if (playState == 1) {
                        pausePlayback();
                    }
                    if (isPreviewPlaying) {
                        onPlaybackStopped();
                    }

                    // 上报“编辑”的数据
                    StatisticsReporter.reportMusicClipSave();

                    // 存档
                    saveSelection();
                }
            });
        }
    }

    //******************解码核心******************//

    private CheapSoundFile soundFile;// 解码获得的音频原始声谱数据文件
    private float density;// 屏幕密度
    private int screenWidth;
    /**
     * Scroll offset in waveform pixels; screen x equals waveform pixel minus this value, and it
     * starts at the same -40 lower bound clampPixel enforces.
     */
    private int waveOffset = -40; // 波形偏移值

    @Override
    public void onDecodeFinished(final CheapSoundFile cheapSoundFile) {
        // Stored at once so playWithMediaPlayer can map frames to byte offsets; the view work is
        // posted to the main thread.
        soundFile = cheapSoundFile;
        BackgroundExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mWaveformView != null) {
                    mWaveformView.setSoundFile(cheapSoundFile);
                    mWaveformView.recomputeHeights(density);
                    initMarkerPositions();
                }
            }
        });
    }

    // 裁切操作后的回调
    @Override
    public void onCutReady(PcmData pcm) {
        // 裁切文件后 允许做淡出淡入操作
        BackgroundExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                // After a cut the fade toggles become usable.
                mFadeOutBtn.setVisibility(View.VISIBLE);
                mFadeInBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initMarkerPositions() {
        // Places the first selection from the waveform length, e.g. screenWidth 1080: maxPixel
        // 2000 gives 360..720, maxPixel 800 gives 260..800, maxPixel 300 gives 295..300.
        maxPixel = mWaveformView.maxPos();
        if (maxPixel >= screenWidth) {
            startPixel = screenWidth / 3;
            endPixel = screenWidth * 2 / 3;
        } else if (maxPixel >= screenWidth / 2) {
            startPixel = maxPixel - screenWidth / 2;
            endPixel = maxPixel;
        } else {
            startPixel = maxPixel - 5;
            endPixel = maxPixel;
        }
        if (endPixel > maxPixel) {
            endPixel = maxPixel;
        }
        // Screen positions for isInTouchRange use the initial waveOffset of -40; refreshViews
        // recomputes them straight after.
        startMarkerX = startPixel - 40;
        endMarkerX = endPixel - 40;
        refreshViews();
    }

    //******************移动设置marker******************//

    private float markerTouchStartX;
    /**
     * Selection bounds in waveform pixels, independent of scrolling.
     */
    private int startPixel;
    private int endPixel;
    /**
     * Snapshots taken at touch-down so each move is applied relative to where the drag began, not
     * added up step by step.
     */
    private int startPixelAtTouch;
    private int endPixelAtTouch;
    private int waveOffsetAtTouch;
    /**
     * Right end of the waveform in pixels, taken from the view once decoding is done.
     */
    private int maxPixel;
    /**
     * True while a marker is dragged so refreshViews writes the times into the controls; false
     * after a typed value so that value is not overwritten.
     */
    private boolean updateTimeText = true;// 时间文本
    private int touchedMarker = -1;// 1：起始marker 2：结束marker -1：无
    private int playState = -1;// -1：未播放 1：播放中 2：已暂停
    /**
     * True while the presenter, not the MediaPlayer, is playing the selection.
     */
    private boolean isPreviewPlaying = false;

    @Override
    public void onMarkerTouchDown(MarkerView marker, float x) {
        // Resets the text updates and records the starting point for onMarkerMove.
        updateTimeText = true;
        markerTouchStartX = x;
        startPixelAtTouch = startPixel;
        endPixelAtTouch = endPixel;
    }

    @Override
    public void onMarkerMove(MarkerView marker, float x) {
        // Move is relative to the touch-down, e.g. start 300 touched at x 500 and now at x 560
        // gives 360, then capped so start never passes end and never goes below 0.
        float delta = x - markerTouchStartX;
        if (marker == mStartMarker) {
            startPixel = clampPixel((int)(startPixelAtTouch + delta));
            LogUtil.logDebug(LogUtil.LogTag.fastdecode, "mStartPos = " + startPixel);
            if (startPixel >= endPixel) {
                startPixel = endPixel;
            }
            if (startPixel < 0) {
                startPixel = 0;
            }
        }
        if (marker == mEndMarker) {
            // The end marker is kept between the start marker and the waveform end.
            endPixel = clampPixel((int)(endPixelAtTouch + delta));
            if (endPixel <= startPixel) {
                endPixel = startPixel;
            }
            if (endPixel > maxPixel) {
                endPixel = maxPixel;
            }
        }
        refreshViews();
    }

    @Override
    public void onMarkerTouchUp(MarkerView marker) {
        updateTimeText = false;
        // marker is not read here, and onWaveformTouchUp passes null. When a cut selection exists
        // the new range is sent with the fade pair matching the checked boxes, (3,3), (3,0) or
        // (0,3); with neither box checked nothing is sent from here.
        if (audioEditor.isSelectionActive()) {// 处于可裁切状态 可进行试听
            if (mFadeOutBtn.isChecked() && mFadeInBtn.isChecked()) {
                // 同时选中
                mWaveformView.fadeInFadeOut(3, 3);
                audioEditor.updateRange((mWaveformView.pixelsToSeconds(startPixel)),
                    mWaveformView.pixelsToSeconds(endPixel),
                    3, 3);
            }
            if (mFadeInBtn.isChecked() && !mFadeOutBtn.isChecked()) {
                // 选中 fade in
                mWaveformView.fadeInFadeOut(3, 0);
                audioEditor.updateRange((mWaveformView.pixelsToSeconds(startPixel)),
                    mWaveformView.pixelsToSeconds(endPixel),
                    3, 0);
            }
            if (!mFadeInBtn.isChecked() && mFadeOutBtn.isChecked()) {
                // 选中 fade out
                mWaveformView.fadeInFadeOut(0, 3);
                audioEditor.updateRange((mWaveformView.pixelsToSeconds(startPixel)),
                    mWaveformView.pixelsToSeconds(endPixel),
                    0, 3);
            }
        }
    }

    @Override
    public void onMarkerTap(MarkerView marker) {
    }

    //******************移动波形******************//

    private float touchDownX;// 触摸时的X坐标
    private long touchDownTime;// 触摸时的时间戳
    private int startMarkerX;
    private int endMarkerX;

    /**
     * 触摸点是否要移动Marker
     */
    private boolean isInTouchRange(int realPos, int x) {
        // Hit area runs from 10 px left to 30 px right of the marker's screen x, e.g. marker at
        // 200 catches x from 191 to 229.
        return x < realPos + 30 && x > realPos - 10;
    }

    @Override
    public void onWaveformTouchDown(float x) {
        // The start marker is tested first, so it wins where both ranges overlap; a touch outside
        // both begins a scroll and records offset and time for tap detection.
        if (isInTouchRange(startMarkerX, ((int)x))) {
            onMarkerTouchDown(mStartMarker, x);
            touchedMarker = 1;
        } else if (isInTouchRange(endMarkerX, ((int)x))) {
            onMarkerTouchDown(mEndMarker, x);
            touchedMarker = 2;
        } else {
            touchDownX = x;
            waveOffsetAtTouch = waveOffset;
            touchDownTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onWaveformTouchMove(float x) {
        // Touches do nothing until decoding has initialized the waveform.
        if (mWaveformView.isInitialized()) {// 解码完成
            if (touchedMarker == 1) {
                onMarkerMove(mStartMarker, x);
                return;
            }
            if (touchedMarker == 2) {
                onMarkerMove(mEndMarker, x);
                return;
            }
            // 当波形已经移动到末端，同时仍在向左拖动时，则禁止波形继续移动
            if (waveOffset + screenWidth > mWaveformView.getWaveValueLength() + 40 &&
                x - touchDownX < 0) {
                return;
            }
            // Dragging left increases the offset, e.g. offset 100, touch-down at 500 and finger
            // now at 450 gives 150, then clamped to -40..maxPixel.
            waveOffset = clampPixel((int)((touchDownX - x) + waveOffsetAtTouch));
            LogUtil.logDebug(LogUtil.LogTag.fastdecode, "waveformTouchMove::mWaveOffset = " + waveOffset);
            refreshViews();
        }
    }

    @Override
    public void onWaveformTouchUp(float x) {
        if (mWaveformView.isInitialized()) {
            // End of a marker drag: clear the marker state and apply the range.
            if (touchedMarker != -1) {
                touchedMarker = -1;
                onMarkerTouchUp(null);
            } else {
                // A tap is a touch lifted within 100 ms that moved less than 10 px.
                long elapsedMsec = System.currentTimeMillis() - touchDownTime;
                if (elapsedMsec < 100 && x - touchDownX < 10) {
                    // Screen x plus the scroll offset gives the waveform pixel that was tapped.
                    int absPos = ((int)(touchDownX + waveOffset));
                    mWaveformView.setClickPos(absPos);
                    if (playState == 1) {
                        // While the MediaPlayer plays, a tap inside the playing span seeks;
                        // playOffsetMillis is subtracted because the player may hold only a byte
                        // range starting at playStartMillis. A tap outside the span pauses.
                        int seekMsec = mWaveformView.pixelsToMillisecs(absPos);
                        if (seekMsec >= playStartMillis && seekMsec < playEndMillis) {
                            mediaPlayer.seekTo(seekMsec - playOffsetMillis);
                        } else {
                            pausePlayback();
                        }
                    } else {// 从触摸状态切换到播放状态
                        startPlaybackAt(absPos);
                    }
                }
            }
        }
    }

    @Override
    public void onWaveformUpdate() {
        // Redraws on each waveform update during either kind of playback so the playhead advances.
        if (playState == 1) {
            refreshViews();
        }
        if (isPreviewPlaying) {
            refreshViews();
        }
    }

    //******************播放器******************//

    private int playOffsetMillis;
    private int playStartMillis;
    private int playEndMillis;

    @Override
    public void onValueChanged(View view, double value) {
        // Typed values are in seconds and are converted to pixels; a value that would reach or
        // cross the other marker is dropped and leaves the selection as it was.
        updateTimeText = false;
        if (view == mLeftTimeControl) {
            int pixel = mWaveformView.secondsToPixels(value);
            if (pixel >= endPixel) {
                return;
            }
            startPixel = pixel;
            mLeftTimeControl.setText(value);
        }

        if (view == mRightTimeControl) {
            int pixel = mWaveformView.secondsToPixels(value);
            if (pixel <= startPixel) {
                return;
            }
            endPixel = pixel;
            mRightTimeControl.setText(value);
        }

        refreshViews();
    }

    @Override
    public void onUp(View view) {
    }

    /**
     * Created in the background by preparePlayer and stays null until prepare succeeds, so
     * playWithMediaPlayer does nothing before then.
     */
    private MediaPlayer mediaPlayer;// 裁切审核播放器
    private long duration;// 音频时长
    /**
     * Time of the last accepted fade toggle, 0 until the first one.
     */
    private long lastCheckTime = 0L;

    /**
     * Called after every change of selection, scroll or playback; playback checks run first
     * because they may stop playback before the waveform is redrawn.
     */
    private void refreshViews() {
        // 播放过程中 平移waveformView
        if (playState == 1) {
            // Player time is relative to the data it was given, e.g. data starting at 30,000 ms
            // with the player at 2,500 ms is file time 32,500 ms; reaching playEndMillis pauses.
            int position = mediaPlayer.getCurrentPosition() + playOffsetMillis;
            int pixelPos = mWaveformView.millisecsToPixels(position);
            mWaveformView.setPlayback(pixelPos);
            if (position >= playEndMillis) {
                pausePlayback();
            }
        }

        if (isPreviewPlaying) {
            // Preview position comes from the presenter instead of the MediaPlayer and stops
            // preview at playEndMillis.
            int position = audioEditor.getPlaybackPosition();
            int pixelPos = mWaveformView.millisecsToPixels(position);
            mWaveformView.setPlayback(pixelPos);
            if (position >= playEndMillis) {
                onPlaybackStopped();
            }
        }

        // 平移waveformView
        mWaveformView.setParameters(startPixel, endPixel, waveOffset);

        // 时间改变
        if (updateTimeText) {
            mLeftTimeControl.setText(mWaveformView.pixelsToSeconds(startPixel));
            mRightTimeControl.setText(mWaveformView.pixelsToSeconds(endPixel));
        }

        // The start marker sits one marker width left of its pixel and the end marker at its
        // pixel; the plain screen positions are saved for isInTouchRange.
        int markerStartPos = startPixel - waveOffset - mStartMarker.getWidth();
        int markerEndPos = endPixel - waveOffset;
        startMarkerX = startPixel - waveOffset;
        endMarkerX = endPixel - waveOffset;

        // First refresh makes the markers visible, as initListener set them transparent.
        if (mStartMarker.getImageAlpha() == 0) {
            mStartMarker.setImageAlpha(255);
        }
        if (mEndMarker.getImageAlpha() == 0) {
            mEndMarker.setImageAlpha(255);
        }

        // New layout params each call place each marker at the bottom of the waveform at its
        // current screen x.
        RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        startParams.setMargins(markerStartPos + DrawUtils.dip2px(1),
            mWaveformView.getMeasuredHeight() - mStartMarker.getHeight(), -mStartMarker.getWidth(),
            -mStartMarker.getHeight());
        mStartMarker.setLayoutParams(startParams);

        RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        endParams.setMargins(markerEndPos, mWaveformView.getMeasuredHeight() - mEndMarker.getHeight(),
            -mStartMarker.getWidth(), -mStartMarker.getHeight());
        mEndMarker.setLayoutParams(endParams);

        // Forces the waveform to redraw with the new parameters and playhead.
        mWaveformView.invalidate();
    }

    private int clampPixel(int val) {
        // Allowed range is -40 to maxPixel, used both for marker pixels and for the scroll offset.
        if (val < -40) {
            val = -40;
        } else if (val > maxPixel) {
            val = maxPixel;
        }
        return val;
    }

    /**
     * MediaPlayer播放结束回调
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Pausing is posted to the main thread because it updates views.
        BackgroundExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                pausePlayback();
            }
        });
    }

    /**
     * MediaPlayer准备完毕回调
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    /**
     * 初始化播放器
     */
    private void preparePlayer(final String path) {
        // 捕获异常
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    MediaPlayer player = new MediaPlayer();
                    player.setOnPreparedListener(FastDecodeActivity.this);
                    player.setDataSource(file.getAbsolutePath());
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepare();
                    duration = player.getDuration();
                    mRightTimeControl.setMaxValue(duration / 1000.0);
                    mLeftTimeControl.setMaxValue(duration / 1000.0);
                    mediaPlayer = player;
                } catch (IOException e) {
                    Crashlytics.logException(new Throwable("create media player io exception" + e.getMessage()));
                    File file = new File(path);
                    MediaPlayer player = new MediaPlayer();
                    player.setOnPreparedListener(FastDecodeActivity.this);
                    FileInputStream stream = null;
                    try {
                        stream = new FileInputStream(file);
                        player.setDataSource(stream.getFD());
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.prepare();
                        duration = player.getDuration();
                        mRightTimeControl.setMaxValue(duration / 1000.0);
                        mLeftTimeControl.setMaxValue(duration / 1000.0);
                        mediaPlayer = player;
                    } catch (FileNotFoundException ex) {
                        Crashlytics.logException(new Throwable("create media player FileNotFoundException" + ex.getMessage()));
                        ex.printStackTrace();
                    } catch (IOException ex) {
                        Crashlytics.logException(new Throwable("create media player IOException" + ex.getMessage()));
                        ex.printStackTrace();
                    } finally {
                        // The stream is closed once prepare has run or failed.
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException ex1) {
                            Crashlytics.logException(new Throwable("create media player IOException ignore = " + ex1.getMessage()));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Toggles accepted less than 500 ms after the previous accepted one make no range update;
        // the very first toggle always passes.
        long timeChecked = System.currentTimeMillis();
        // 防止重复点击
        if (lastCheckTime == 0L || timeChecked - lastCheckTime >= 500) {
            lastCheckTime = timeChecked;
            // Playback stops before fades change so the new range is not applied mid-play.
            if (playState == 1) {
                pausePlayback();
            }
            if (isPreviewPlaying) {
                onPlaybackStopped();
            }

            // The fade pair comes from this box's new state and the other box's current state, and
            // unlike onMarkerTouchUp the (0,0) case is sent as well.
            if (v.equals(mFadeInBtn)) {
                if (isChecked && mFadeOutBtn.isChecked()) {
                    mWaveformView.fadeInFadeOut(3, 3);
                    audioEditor.updateRange((mWaveformView.pixelsToSeconds(startPixel)),
                        mWaveformView.pixelsToSeconds(endPixel),
                        3, 3);
                } else if (isChecked && !mFadeOutBtn.isChecked()) {
                    mWaveformView.fadeInFadeOut(3, 0);
                    audioEditor.updateRange((mWaveformView.pixelsToSeconds(startPixel)),
                        mWaveformView.pixelsToSeconds(endPixel),
                        3, 0);
                } else if (!isChecked && mFadeOutBtn.isChecked()) {
                    mWaveformView.fadeInFadeOut(0, 3);
                    audioEditor.updateRange((mWaveformView.pixelsToSeconds(startPixel)),
                        mWaveformView.pixelsToSeconds(endPixel),
                        0, 3);
                } else {
                    mWaveformView.fadeInFadeOut(0, 0);
                    audioEditor.updateRange((mWaveformView.pixelsToSeconds(startPixel)),
                        mWaveformView.pixelsToSeconds(endPixel),
                        0, 0);
                }
            }
            // Same four cases as above with the roles of the two boxes swapped.
            if (v.equals(mFadeOutBtn)) {
                if (isChecked && mFadeInBtn.isChecked()) {
                    mWaveformView.fadeInFadeOut(3, 3);
                    audioEditor.updateRange((mWaveformView.pixelsToSeconds(startPixel)),
                        mWaveformView.pixelsToSeconds(endPixel),
                        3, 3);
                } else if (isChecked && !mFadeInBtn.isChecked()) {
                    mWaveformView.fadeInFadeOut(0, 3);
                    audioEditor.updateRange((mWaveformView.pixelsToSeconds(startPixel)),
                        mWaveformView.pixelsToSeconds(endPixel),
                        0, 3);
                } else if (!isChecked && mFadeInBtn.isChecked()) {
                    mWaveformView.fadeInFadeOut(3, 0);
                    audioEditor.updateRange((mWaveformView.pixelsToSeconds(startPixel)),
                        mWaveformView.pixelsToSeconds(endPixel),
                        3, 0);
                } else {
                    mWaveformView.fadeInFadeOut(0, 0);
                    audioEditor.updateRange((mWaveformView.pixelsToSeconds(startPixel)),
                        mWaveformView.pixelsToSeconds(endPixel),
                        0, 0);
                }
            }
        }
    }

    //******************进度条******************//

    @Override
    public void showLoading() {
        // The dialog is created once and reused, shown only if not already showing.
        if (progressDialog == null) {
            progressDialog = new DecodeProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Hide and progress are posted to the main thread, and ignored if the dialog was never
        // shown.
        BackgroundExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showProgress(final double progress) {
        BackgroundExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(progress);
                }
            }
        });
    }

    //******************裁切******************//

    private void saveSelection() {
        // Times come from the marker pixels and frame counts from those times; the cut request
        // gets the start frame and the frame count, e.g. 10.0 s to 25.5 s gives a duration of 15.5
        // s.
        double startTime = mWaveformView.pixelsToSeconds(startPixel);
        double endTime = mWaveformView.pixelsToSeconds(endPixel);
        int startFrame = mWaveformView.secondsToFrames(startTime);
        int endFrame = mWaveformView.secondsToFrames(endTime);
        double duration = endTime - startTime;
        if (audioEditor != null) {
            audioEditor.onCutRequest(audioInfo, startTime, startFrame, endFrame - startFrame, duration);
        }
    }

    //******************试听******************//

    private int entrance = 0;// 1：在线下载  0：本地文件

    private void startPlaybackAt(int position) {
        // Once a selection is active, playback goes through the presenter's preview; before that,
        // through the MediaPlayer.
        if (audioEditor.isSelectionActive()) {
            previewWithEditor(position);
        } else {
            playWithMediaPlayer(position);
        }
    }

    private void playWithMediaPlayer(int pos) {
        // Acts as a toggle: pressing while playing pauses.
        if (mediaPlayer != null) {
            if (playState == 1) {
                pausePlayback();
            } else {
                try {
                    playStartMillis = mWaveformView.pixelsToMillisecs(pos);
                    // Outside the selection playback runs to the waveform end; inside it stops at
                    // the end marker.
                    if (pos < startPixel) {
                        playEndMillis = mWaveformView.pixelsToMillisecs(maxPixel);
                    } else if (pos > endPixel) {
                        playEndMillis = mWaveformView.pixelsToMillisecs(maxPixel);
                    } else {
                        playEndMillis = mWaveformView.pixelsToMillisecs(endPixel);
                    }
                    playOffsetMillis = 0;

                    int startFrame = mWaveformView.secondsToFrames(
                        playStartMillis * 0.001);
                    int endFrame = mWaveformView.secondsToFrames(
                        playEndMillis * 0.001);
                    // The frame span is mapped to byte offsets in the file so the player can be
                    // given only that byte range.
                    int startByteOffset = soundFile.getFrameByteOffset(startFrame);
                    int endByteOffset = soundFile.getFrameByteOffset(endFrame);
                    if (startByteOffset >= 0 && endByteOffset >= 0) {
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            FileInputStream subsetInputStream = new FileInputStream(
                                audioFile.getAbsolutePath());
                            mediaPlayer.setDataSource(subsetInputStream.getFD(),
                                startByteOffset, endByteOffset - startByteOffset);
                            mediaPlayer.prepare();
                            // Byte-range playback starts at playStartMillis, so that becomes the
                            // offset for later position math.
                            playOffsetMillis = playStartMillis;
                        } catch (Exception e) {
                            // 尝试从原始文件播放
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                            mediaPlayer.prepare();
                            playOffsetMillis = 0;
                        }
                    }
                    mediaPlayer.setOnCompletionListener(this);
                    playState = 1;
                    // Seeking is needed only when the player holds the whole file.
                    if (playOffsetMillis == 0) {
                        mediaPlayer.seekTo(playStartMillis);
                    }
                    mediaPlayer.start();
                    refreshViews();
                    updatePlayButton();
                } catch (Exception e) {
                    Crashlytics.logException(new Throwable("Exception in play with MediaPlayer" + e.getMessage()));
                }
            }
        }
    }

    /**
     * Also a toggle. A start before the selection plays up to the start marker, one after it up to
     * the waveform end, and otherwise up to the end marker; times go to the presenter in whole
     * seconds, e.g. 12,750 ms becomes 12.
     */
    private void previewWithEditor(int pos) {
        if (isPreviewPlaying) {
            onPlaybackStopped();
        } else {
            playStartMillis = mWaveformView.pixelsToMillisecs(pos);
            if (pos < startPixel) {
                playEndMillis = mWaveformView.pixelsToMillisecs(startPixel);
            } else if (pos > endPixel) {
                playEndMillis = mWaveformView.pixelsToMillisecs(maxPixel);
            } else {
                playEndMillis = mWaveformView.pixelsToMillisecs(endPixel);
            }
            playOffsetMillis = playStartMillis;
            isPreviewPlaying = true;
            audioEditor.startPlayback(playStartMillis / 1000, playEndMillis / 1000);
            refreshViews();
            updatePlayButton();
        }
    }

    @Override
    public void onPlaybackStopped() {
        if (audioEditor != null) {
            audioEditor.pausePlayback();
        }
        mWaveformView.setPlayback(-1);
        isPreviewPlaying = false;
        updatePlayButton();
    }

    /**
     * playState 2 marks paused; the playhead is cleared as in onPlaybackStopped.
     */
    private void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mWaveformView.setPlayback(-1);
        playState = 2;
        updatePlayButton();
    }

    private void updatePlayButton() {
        // One button shows pause while either kind of playback runs.
        if (playState == 1 || isPreviewPlaying) {
            mPlayButton.setImageResource(R.mipmap.acty_cut_pause);
        } else {
            mPlayButton.setImageResource(R.mipmap.acty_cut_play);
        }
    }

    //******************生命周期******************//

    @Override
    protected void onPause() {
        // Leaving the screen stops both kinds of playback.
        super.onPause();
        if (playState == 1) {
            pausePlayback();
        }

        if (isPreviewPlaying) {
            onPlaybackStopped();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released first, then the player is stopped if needed, released and
        // nulled.
        if (audioEditor != null) {
            audioEditor.release();
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    //******************下载******************//

    private void disableTitleBarActions() {
        // During download the save button is greyed out and made unclickable; nothing happens if
        // the title bar has not been set yet.
        if (actionBar != null) {
            actionBar.getLeftButton().setColorFilter(getResources().getColor(R.color.main_func_btn_bg_selected));
            actionBar.getLeftButton().setClickable(false);
            actionBar.getCenterTitle().setTextColor(getResources().getColor(R.color.main_func_btn_bg_selected));
        }
    }

    /**
     * Restores the colours and click of the title bar after the download.
     */
    private void enableTitleBarActions() {
        if (actionBar != null) {
            actionBar.getLeftButton().setColorFilter(getResources().getColor(R.color.blue_0bffb7));
            actionBar.getLeftButton().setClickable(true);
            actionBar.getCenterTitle().setTextColor(getResources().getColor(android.R.color.white));
        }
    }
}
