/*
 * Shows a list of featured ringtones that the user can select. The list comes either from one flat
 * recommended list (the local plan) or from server song groups shown as radio-button tabs.
 * initData picks the plan and reuses a cached JSON list if it is at most eight hours old;
 * otherwise it requests the list, and the callbacks fill songList and audioList and post a task
 * that hands the audios to the adapter. Play taps go through the shared MediaPlayerProxy, while
 * "more" taps flow through prepareRingtone, an optional download, and then setRingtone. In the
 * centred tab layout, the row is scrolled so the checked tab sits at screen centre, and scroll
 * stops are polled to report the tab under the centre.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.AppConfig;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.adapter.BaseRecyclerAdapter;
import com.cs.commerce.musicmaker.base.view.fragment.BaseFragment;
import com.cs.commerce.musicmaker.module.abtest.AbTestManager;
import com.cs.commerce.musicmaker.module.abtest.TestUser;
import com.cs.commerce.musicmaker.module.config.AbtestConfigManager;
import com.cs.commerce.musicmaker.module.config.SoundCloudConfig;
import com.cs.commerce.musicmaker.module.event.PlayStateEvent;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.MediaPlayerProxy;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneCallbacks;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.ringtone.permission.PermissionManager;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.RingtoneSettingPopup;
import com.cs.commerce.musicmaker.module.search.bean.SearchPreferences;
import com.cs.commerce.musicmaker.module.search.datasource.SearchAudioDownloader;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioOperationListener;
import com.cs.commerce.musicmaker.module.search.presenter.DownloadPresenter;
import com.cs.commerce.musicmaker.module.serversongs.bean.ServerSongBean;
import com.cs.commerce.musicmaker.module.serversongs.bean.ServerSongWrapper;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.module.statistics.StatisticsUploader;
import com.cs.commerce.musicmaker.util.GsonUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.MusicUtil;
import com.cs.commerce.musicmaker.util.NetworkUtil;
import com.cs.commerce.musicmaker.util.NumberUtil;
import com.cs.commerce.musicmaker.util.RingtoneUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.cs.commerce.musicmaker.widget.HorSlideView;
import com.cs.commerce.musicmaker.widget.dialog.ScoreDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to its own tab buttons, to the adapter's item, play and more callbacks, to the media
 * player and to the audio loader, so all of these events meet in this one object and its shared
 * fields.
 */
public class FeaturedFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        BaseRecyclerAdapter.Listener, MediaPlayerProxy.MediaPlayerListener, RingtoneCallbacks.AudioLoadCallback,
        RingtoneSelectAdapter.ItemMoreListener, RingtoneSelectAdapter.PlayStateChangeListener {

    public static final String featuredDir = AppConfig.StoragePaths.downloadDir + "/Featured/";
    /**
     * Half the screen width in pixels, set in initData. Because the field is static, every
     * instance sees the value written last. Tab centring, spacer widths and the right-edge mask
     * test all measure against it.
     */
    public static int screenCenterX;

    @BindView(R.id.rv_ringtone_select)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.ll_recover_container)
    protected LinearLayout mRecoverContainer;
    @BindView(R.id.tv_recover)
    protected TextView mRecoverView;
    @BindView(R.id.fl_loading_group)
    FrameLayout mLoadingGroup;
    @BindView(R.id.tv_loading_text)
    TextView mLoadingText;
    @BindView(R.id.iv_mask_left)
    protected ImageView ivMaskLeft;
    @BindView(R.id.iv_mask_right)
    protected ImageView ivMaskRight;
    @BindView(R.id.divder)
    protected View divider_line;
    @BindView(R.id.search_navi_scroll_view)
    HorSlideView horizontalScrollView;
    @BindView(R.id.rb_tags)
    RadioGroup               mRadioGroup;

    /**
     * Kind of sound to set: 1 ringtone, 2 notification, 3 alarm, 4 contact, matching the cases of
     * setRingtone. The popup listener writes it before prepareRingtone, and the download-finished
     * callback reads it back.
     */
    private volatile int downloadState = 0;
    private RingtoneSelectAdapter adapter;
    /**
     * The latest posted task that hands audios to the adapter. Each new post overwrites it, and
     * onDestroy cancels only the task stored here.
     */
    private Runnable pendingTask;
    /**
     * Passed to the adapter's constructor and cleared and refilled by every loader. Play and more
     * clicks index into it by adapter position.
     */
    private List<AudioBean> audioList = new ArrayList<>();
    /**
     * Server song groups, one per tab. In the centred layout it is reordered so that the first
     * group from the server sits at centerIndex - 1.
     */
    private List<ServerSongBean> songList = new ArrayList<>();
    private RingtoneSettingPopup popup;
    private SoundCloudConfig configItem;
    /**
     * Becomes true once buildTabs has added buttons. Until then onCheckedChanged ignores checks
     * and showTab rebuilds the tabs.
     */
    private boolean contentReady = false;
    /**
     * Radio-group child index of the server's first group after reordering. It is set only in the
     * centred layout and otherwise stays 0, the first tab.
     */
    private int centerIndex;
    /**
     * True while a preview is running; cleared on stop from the same item or on completion.
     */
    private volatile boolean playing = false;
    /**
     * The shared player instance; its listener is reassigned to this fragment on every play
     * request.
     */
    private MediaPlayerProxy player;
    /**
     * True when the config's search source plan is "1", meaning a flat recommended list with no
     * tabs. Any other value selects the tabbed server groups.
     */
    private boolean localPlan = true;
    /**
     * Radio-group child index of the checked tab. In the centred layout child 0 and the last child
     * are transparent spacers, so song tabs run from 1 to songList.size() and map to
     * songList[checkedIndex - 1].
     */
    private int     checkedIndex;
    /**
     * Set by the scroll listener just before it checks the centred tab, so onCheckedChanged skips
     * its click report and onSlideStop reports instead. Cleared after each check.
     */
    private boolean scrollChecked;
    /**
     * True between startDownload and its finish, failure or cancel. cancelDownload acts only while
     * it is set.
     */
    private boolean downloading = false;
    /**
     * While true, the scroll listener does not re-check tabs, so it does not fight a
     * smoothScrollBy started by a click. onCheckedChanged sets it and clears it again 200 ms
     * later.
     */
    private boolean scrollSyncEnabled = true;
    /**
     * Chooses the centred, scaled tab layout from an A/B test. It is set only in the tabbed plan
     * and stays false otherwise.
     */
    private boolean tabLayoutEnabled;
    /**
     * Ensures the delayed first-visibility check of the centre tab runs once.
     */
    private boolean initialChecked;
    /**
     * Audio last passed to prepareRingtone; setRingtone reads its path and title.
     */
    private AudioBean selectedAudio;
    /**
     * Set from outside to force showTab to rebuild the tab buttons one more time.
     */
    private boolean needsRebuild;

    public void setNeedsRebuild(boolean needsRebuild) {
        this.needsRebuild = needsRebuild;
    }

    public boolean isLocalPlan() {
        return localPlan;
    }

    /**
     * Each menu entry stores its sound kind in downloadState before calling prepareRingtone,
     * because the download-finished path reads the field rather than a parameter. A null audio is
     * ignored.
     */
    private RingtoneSettingPopup.Listener popupListener = new RingtoneSettingPopup.Listener() {
        @Override
        public void onSetRingtone(AudioBean data) {
            if (data != null) {
                downloadState = 1;
                prepareRingtone(downloadState, data);
            }
        }

        @Override
        public void onSetContact(AudioBean data) {
            if (data != null) {
                downloadState = 4;
                prepareRingtone(downloadState, data);
            }
        }

        @Override
        public void onSetAlarm(AudioBean data) {
            if (data != null) {
                downloadState = 3;
                prepareRingtone(downloadState, data);
            }
        }

        @Override
        public void onSetNotification(AudioBean data) {
            if (data != null) {
                downloadState = 2;
                prepareRingtone(downloadState, data);
            }
        }
    };

    private OnAudioOperationListener downloadListener = new OnAudioOperationListener() {


        // Used as the progress callback. The percent is 100 times the ratio from
        // NumberUtil.divide, cast to int, so a ratio of 0.37 makes the label read 37%. The text
        // change is posted through BackgroundExecutor and skipped when the label is not bound.
        @Override
        public void onItemPlay(AudioBean audio) {
            final int progress = (int) (100* NumberUtil.divide(audio.getDownloadProgress(), audio.getSize(), 2));
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if(mLoadingText!=null) {
                        mLoadingText.setText(progress+"%");
                    }
                }
            });

        }

        // Download finished: clears the flag, hides the overlay and resets the label to 0% for the
        // next download. It then sets the sound kind held in downloadState, using the path that
        // prepareRingtone stored on selectedAudio.
        @Override
        public void onItemDownload(AudioBean audio) {
            downloading = false;
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingGroup.setVisibility(View.GONE);
                    mLoadingText.setText("0%");

                    setRingtone(downloadState);
                }
            });

        }

        // Reached when the download fails: clears the flag, shows the failure toast and hides the
        // overlay.
        @Override
        public void onItemDelete(AudioBean audio) {
            downloading = false;
            Toast.makeText(context, getString(R.string.offline_content_download_fail), Toast.LENGTH_SHORT).show();
            mLoadingGroup.setVisibility(View.GONE);

        }
    };

    /**
     * Handles the tabbed server groups. A missing or empty body leaves the current view as it is.
     * A non-empty body replaces songList and caches its JSON with a timestamp, for the eight-hour
     * reuse in initData, and then shows a tab.
     */
    private Callback<ServerSongWrapper>        tabSongCallback  = new Callback<ServerSongWrapper>() {
        @Override
        public void onResponse(Call<ServerSongWrapper> call, Response<ServerSongWrapper> response) {
            if (response != null) {
                ServerSongWrapper wrapper = response.body();
                if (wrapper != null) {
                    List<ServerSongBean> contents = wrapper.getContents();
                    if (contents != null && contents.size() > 0) {
                        songList.clear();
                        songList.addAll(contents);
                        SearchPreferences.getInstance(context).setServerSongTime(System.currentTimeMillis());
                        String jsonList = GsonUtil.toJsonList(contents);
                        SearchPreferences.getInstance(context).setServerSongJson(jsonList);


                        if (tabLayoutEnabled) {
                            int size = songList.size();

                            // Trace for six groups A to F: centerIndex = 3; inserting A at 3 gives
                            // A B C A D E F, and removing index 0 gives B C A D E F. A lands at
                            // list index 2, which is child 3 after the leading spacer. A single
                            // group gives centerIndex 1 and an unchanged list.
                            centerIndex = Math.max(size / 2, 1);//0,1,2,3,4,5 3位置在中心点，4，5位置往前挪,将0位置坑换到3位置,即再0位置复制一个放到3位置，居中，其他的tab依次展示

                            ServerSongBean serverSongBean = songList.get(0);
                            songList.add(centerIndex, serverSongBean);
                            songList.remove(0);
                            // Shows the audios of the server's first group, which is now at
                            // centerIndex - 1.
                            showTab(centerIndex - 1);
                        } else {

                            // Outside the centred layout the server order is kept, and the first
                            // group is shown.
                            showTab(0);
                        }

                    }
                }
            }
        }

        // A network failure shows the error view, from which onRetry can request again.
        @Override
        public void onFailure(Call<ServerSongWrapper> call, Throwable t) {
            showNetworkErrorView2();
        }
    };
    /**
     * Handles the flat recommended list for the local plan. It caches the JSON under its own keys
     * and converts all groups into one AudioBean list with toAudioBeansFromAll. A missing or empty
     * body changes nothing, so the loading view stays.
     */
    private Callback<ServerSongWrapper>        featuredSongCallback = new Callback<ServerSongWrapper>() {

        @Override
        public void onResponse(Call<ServerSongWrapper> call, Response<ServerSongWrapper> response) {
            if (response != null) {
                ServerSongWrapper wrapper = response.body();
                if (wrapper != null) {
                    List<ServerSongBean> contents = wrapper.getContents();
                    if (contents != null && contents.size() > 0) {
                        songList.clear();
                        songList.addAll(contents);

                        SearchPreferences.getInstance(context).setServerSongNTime(System.currentTimeMillis());
                        String jsonList = GsonUtil.toJsonList(contents);
                        SearchPreferences.getInstance(context).setServerSongNJson(jsonList);

                        final List<AudioBean> audios = MusicUtil.toAudioBeansFromAll(contents);
                        audioList.clear();
                        audioList.addAll(audios);

                        // audioList is already filled on this thread. The posted task checks it
                        // and then either gives the adapter the converted list or shows the empty
                        // view.
                        pendingTask = new Runnable() {
                            @Override
                            public void run() {
                                if (audioList.size() == 0) {
                                    showEmptyView3();
                                } else {
                                    adapter.setData(audios);
                                    showContentView2();
                                }
                            }
                        };
                        BackgroundExecutor.post(pendingTask);


                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ServerSongWrapper> call, Throwable t) {
            // Reports the load failure with a code distinct from the offline case, then shows the
            // error view.
            StatisticsReporter.reportOlResourceFail("2");
            showNetworkErrorView2();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.ringtone_select_fragment;
    }

    @Override
    public void initData() {
        player = MediaPlayerProxy.getInstance();
        // Must be set before any tab is built, because buildTabs sizes the spacers from it.
        screenCenterX = com.cs.bd.utils.DrawUtils.getScreenWidth(context) / 2;

        // The loading view stays until a posted task replaces it with the content, empty or error
        // view.
        showLoadingView3();

        configItem = (SoundCloudConfig) AbtestConfigManager.getInstance().getConfig(498);
        // Any other plan value, including null, selects the tabbed online plan.
        localPlan = "1".equals(configItem.getSearchSourcePlan());

        // The divider shows only in the tabbed plan.
        divider_line.setVisibility(localPlan ? View.GONE : View.VISIBLE);
        LogUtil.logDebug(LogUtil.LogTag.wdw, localPlan ? "采用本地方案" : "采用本地+在线方案");
        if (localPlan) {
            long serverSongNTime = SearchPreferences.getInstance(context).getServerSongNTime();
            // A cache is reused for 8 × 3600 × 1000 = 28,800,000 ms, eight hours, after the time
            // stored by the last successful fetch.
            if (System.currentTimeMillis() - serverSongNTime <= 8 * 3600 * 1000) {
                String serverSongNJson = SearchPreferences.getInstance(context).getServerSongNJson();
                LogUtil.logDebug(LogUtil.LogTag.wdw, "服务器歌曲本地缓存数据： " + serverSongNJson);
                // Any non-empty cached JSON ends initData here, even if it converts to no audios;
                // in that case the posted task shows the empty view and no fetch is made.
                if (!TextUtils.isEmpty(serverSongNJson)) {
                    final List<ServerSongBean> list = GsonUtil.parseList(serverSongNJson, ServerSongBean.class);
                    final List<AudioBean> audios = MusicUtil.toAudioBeansFromAll(list);
                    audioList.clear();
                    audioList.addAll(audios);

                    pendingTask = new Runnable() {
                        @Override
                        public void run() {
                            if (audioList.size() == 0) {
                                showEmptyView3();
                            } else {
                                adapter.setData(audios);
                                showContentView2();
                            }
                        }
                    };
                    BackgroundExecutor.post(pendingTask);
                    return;
                }

            }
            // Offline: reports the failure and shows the error view without sending a request.
            if (!NetworkUtil.isNetworkConnected(AppApplication.getContext())) {
                StatisticsReporter.reportOlResourceFail("1");
                showNetworkErrorView2();
            } else {
                RingtoneManager2.getInstance().loadRecommendedSongs(featuredSongCallback);
            }
        } else {

            // Without this A/B choice, buildTabs makes a plain row with the first tab checked.
            tabLayoutEnabled = AbTestManager.getInstance().isCurrentUser(TestUser.USER_RING.getValue());

            long serverSongTime = SearchPreferences.getInstance(context).getServerSongTime();
            boolean cacheShown = false;
            // Same eight-hour window as above, but here only a cache that parses to a non-empty
            // list counts; otherwise the network branch below runs.
            if (System.currentTimeMillis() - serverSongTime <= 8 * 3600 * 1000) {
                String serverSongJson = SearchPreferences.getInstance(context).getServerSongJson();
                LogUtil.logDebug(LogUtil.LogTag.wdw, "服务器歌曲本地缓存数据： " + serverSongJson);
                if (!TextUtils.isEmpty(serverSongJson)) {
                    List<ServerSongBean> list = GsonUtil.parseList(serverSongJson, ServerSongBean.class);
                    if (list != null && list.size() > 0) {
                        cacheShown = true;
                        songList.clear();
                        songList.addAll(list);

                        if (tabLayoutEnabled) {
                            int size = songList.size();

                            centerIndex = Math.max(size / 2, 1);//0,1,2,3,4,5 3位置在中心点，4，5位置往前挪,将0位置坑换到3位置,即再0位置复制一个放到3位置，居中，其他的tab依次展示

                            ServerSongBean serverSongBean = songList.get(0);
                            songList.add(centerIndex, serverSongBean);
                            songList.remove(0);
                            showTab(centerIndex - 1);
                        } else {

                            showTab(0);
                        }
                    }
                }
            }

            // Runs only when no cached list was shown above. It checks connectivity and then
            // either shows the error view or requests the server songs.
            if (!cacheShown) {
                if (!NetworkUtil.isNetworkConnected(AppApplication.getContext())) {
                    StatisticsReporter.reportOlResourceFail("1");
                    showNetworkErrorView2();
                } else {
                    RingtoneManager2.getInstance().loadServerSongs(tabSongCallback);
                }
            }

            // Scroll syncing and stop detection are wired only for the centred tab layout.
            if (tabLayoutEnabled) {
                horizontalScrollView.setOnScrollChangedListener(new HorSlideView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        // Runs only for user scrolls, because scrollSyncEnabled is true while a
                        // click-driven smoothScrollBy runs. Children 0 and the last child are
                        // spacers, so the loop covers 1 to count - 2.
                        if (!scrollSyncEnabled) {
                            for (int i = 1; i < mRadioGroup.getChildCount() - 1; i++) {
                                int[] location2 = new int[2];
                                RadioButton child = (RadioButton) mRadioGroup.getChildAt(i);
                                child.getLocationOnScreen(location2);
                                int locationLeft = location2[0];
                                int locationRight = locationLeft + child.getWidth();

                                int bigScreenCenterX = screenCenterX;
                                // Checks the tab whose on-screen span contains the screen centre,
                                // unless it is already checked. With centre 540, a tab spanning
                                // 500 to 600 qualifies. scrollChecked marks the check as
                                // scroll-made so no click is reported.
                                if (locationLeft <= bigScreenCenterX && locationRight >= bigScreenCenterX && checkedIndex != i) {
                                    scrollChecked = true;
                                    child.setChecked(true);
                                }
                            }
                        }
                    }
                });
                // Each finger lift starts the stop polling.
                setScrollTouchListener();
            }

        }
    }

    /**
     * Scroll X seen by the previous poll; an equal reading on the next poll means scrolling has
     * stopped.
     */
    int     lastScrollX          = 0;
    private int     scrollMessageWhat    = -9983761;
    /**
     * Polls the view passed in msg.obj every 5 ms after a touch ends. The first time two readings
     * in a row match, it calls onSlideStop and stops polling.
     */
    Handler scrollHandler     = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scrollView = (View) msg.obj;
            if(msg.what == scrollMessageWhat)
            {
                if(lastScrollX == scrollView.getScrollX())
                {
                    // scrolling has stopped
                    onSlideStop(scrollView);
                }
                else
                {
                    // still scrolling: check again shortly
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, scrollView), 5);
                    // The queued poll cannot run before this line finishes, because both run on
                    // the handler's looper thread.
                    lastScrollX = scrollView.getScrollX();
                }
            }
        }
    };

    /**
     * Stops the shared player and clears the adapter's playing state. It is also called directly
     * when the page is hidden or a different tab is checked.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.stop();
        }
        if (adapter != null) {
            adapter.resetPlayback();
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the page is visible (per the saved flag), the row nudge plays 500 ms
        // later. The flag is stored only when that task runs, so leaving the page within the delay
        // lets the nudge play again next time.
        if (isVisibleToUser && !isAnimationShown()) {
            BackgroundExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playTabAnimation();
                    PreferenceHelper.getInstance().putBoolean("feature_animation_showed", true).commit();
                }
            }, 500);
        }

        // Hidden: stops playback and cancels any pending download, so the overlay is not left
        // showing.
        if (!isVisibleToUser) {
            onPause();
            cancelDownload();
        }
        if (isVisibleToUser) {
            StatisticsReporter.reportMainPageTab("1");

            // 200 ms after the first visibility, checks the tab at centerIndex. In the centred
            // layout this is the server's first group, and the check runs onCheckedChanged to
            // centre and style it. In the plain row that tab is already checked, so nothing
            // changes.
            if(!initialChecked) {
                initialChecked = true;
                BackgroundExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((RadioButton) mRadioGroup.getChildAt(centerIndex) != null)
                            ((RadioButton) mRadioGroup.getChildAt(centerIndex)).setChecked(true);
                    }
                }, 200);
            }

        }
    }

    /**
     * Cancels the last posted task and any running download, then drops the listeners and
     * callbacks. Afterwards getSongCallback returns null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingTask != null) {
            BackgroundExecutor.cancel(pendingTask);
            pendingTask = null;
        }
        cancelDownload();
        popupListener = null;
        downloadListener = null;
        tabSongCallback = null;
    }

    /**
     * Builds the tab buttons the first time, or once more after setNeedsRebuild(true). It then
     * converts the group at index (a songList index, not a child index) into audios and posts the
     * adapter update. An index past the end shows nothing new.
     */
    private void showTab(int index) {
        if (!contentReady || needsRebuild) {
            needsRebuild = false;
            buildTabs();
            LogUtil.logDebug(LogUtil.LogTag.wdw, "showContent");
        }

        if (index < songList.size()) {
            final List<AudioBean> audios = MusicUtil.toAudioBeans(songList.get(index), false);
            audioList.clear();
            audioList.addAll(audios);

            pendingTask = new Runnable() {
                @Override
                public void run() {
                    if (audioList.size() == 0) {
                        showEmptyView3();
                    } else {
                        adapter.setData(audios);
                        showContentView2();
                    }
                }
            };
            BackgroundExecutor.post(pendingTask);
        }
    }

    /**
     * Reads the entrance key through a cast, so the host activity must be RingtoneSelectActivity.
     * Key 3 shows the recover bar.
     */
    @Override
    public void initView() {
        if (((RingtoneSelectActivity) getActivity()).getEntranceKey() == 3) {
            mRecoverContainer.setVisibility(View.VISIBLE);
        } else {
            mRecoverContainer.setVisibility(View.GONE);
        }

        // Falls back to findViewById when binding left the list unset.
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_ringtone_select);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new RingtoneSelectAdapter(context, audioList);
        adapter.setRingtoneTagEnabled(true);
        // Feature mode is on only in the tabbed plan.
        adapter.setFeatureEnabled(!localPlan);
        adapter.setListener(this);
        adapter.setPlayStateListener(this);
        adapter.setItemMoreListener(this);
        mRecyclerView.setAdapter(adapter);


        if (!localPlan) {
            mRadioGroup.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Creates one radio button per group. In the centred layout it adds a transparent spacer
     * before and after the songs, so the first and last tab can reach screen centre, and then
     * checks child 1. Otherwise it makes a plain row and checks the first tab directly. An empty
     * songList leaves the row as it is.
     */
    private void buildTabs() {
        if (songList == null || songList.isEmpty()) {
            return;
        }

        if (tabLayoutEnabled) {
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DrawUtils.dip2px(11), DrawUtils.dip2px(12), 0, DrawUtils.dip2px(16));
            StateListDrawable drawable = new StateListDrawable(); // 得到一个StateListDrawable类的对象

            // Old buttons are removed so that a rebuild does not duplicate the tabs.
            if (mRadioGroup != null) {
                if (mRadioGroup.getChildCount() != 0) {
                    mRadioGroup.removeAllViews();
                }
            }
            // Every tab starts in the smallest style (9 sp text); styleTabs later enlarges the
            // checked tab and its neighbours.
            for (int i = 0; i < songList.size(); i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setPadding(DrawUtils.dip2px(11), DrawUtils.dip2px(6), DrawUtils.dip2px(11), DrawUtils.dip2px(6));
                radioButton.setTextSize(9);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setMinimumWidth(DrawUtils.dip2px(48));
                radioButton.setBackgroundResource(R.drawable.selector_feature_tab);
                radioButton.setText(songList.get(i).getName());
                radioButton.setButtonDrawable(drawable);//去掉RadioButton默认的图标
                radioButton.setOnCheckedChangeListener(this);
                if (mRadioGroup != null) {
                    mRadioGroup.addView(radioButton, lp);
                }
            }

            RadioButton radioButton = new RadioButton(context);
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundColor(getResources().getColor(R.color.transparent));

            // On API 19 and below the default button image is also cleared by reflection. Any
            // failure is printed and the spacer is still added.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                try {
                    Class superClass = radioButton.getClass().getSuperclass();//此处需要是RadioButton的父类CompoundButton,因为mButtonDrawable是Class CompoundButton的私有属性
                    Field mButtonDrawable = superClass.getDeclaredField("mButtonDrawable");
                    mButtonDrawable.setAccessible(true);
                    mButtonDrawable.set(radioButton, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The leading spacer goes in at child 0, with width = screenCenterX − half the first
            // song tab's current width − 40 dp; for example 540 − 60 − 120 = 360 px at 3× density.
            // It shifts every song's child index up by one.
            mRadioGroup.addView(radioButton, 0, new RadioGroup.LayoutParams(
                    +screenCenterX
                            -mRadioGroup.getChildAt(0).getWidth()/2-DrawUtils.dip2px(40), DrawUtils.dip2px(30)));


            RadioButton radioButton1 = new RadioButton(context);
            radioButton1.setButtonDrawable(null);
            radioButton1.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                try {
                    Class superClass = radioButton1.getClass().getSuperclass();//此处需要是RadioButton的父类CompoundButton,因为mButtonDrawable是Class CompoundButton的私有属性
                    Field mButtonDrawable = superClass.getDeclaredField("mButtonDrawable");
                    mButtonDrawable.setAccessible(true);
                    mButtonDrawable.set(radioButton1, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The trailing spacer is appended last, sized from the last song tab's width with 20
            // dp less, so the final tab can reach the centre.
            mRadioGroup.addView(radioButton1, new RadioGroup.LayoutParams(+screenCenterX-mRadioGroup.getChildAt(mRadioGroup.getChildCount() - 1).getWidth()/2-DrawUtils.dip2px(20), DrawUtils.dip2px(30)));

            // Must be true before the check below, or onCheckedChanged would ignore it. That check
            // styles and centres child 1 and posts showTab(0) 200 ms later.
            contentReady = true;

            ((RadioButton) mRadioGroup.getChildAt(1)).setChecked(true);

        } else {
            // Plain row: tabs are 30 dp tall, and the first is checked in its highlight colour
            // with checkedIndex 0 and reported at once.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DrawUtils.dip2px(30));
            lp.setMargins(DrawUtils.dip2px(20), DrawUtils.dip2px(12), 0, DrawUtils.dip2px(16));
            StateListDrawable drawable = new StateListDrawable(); // 得到一个StateListDrawable类的对象
            if (mRadioGroup != null) {
                if (mRadioGroup.getChildCount() != 0) {
                    mRadioGroup.removeAllViews();
                }
            }
            for (int i = 0; i < songList.size(); i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setPadding(DrawUtils.dip2px(14), 0, DrawUtils.dip2px(14), 0);
                radioButton.setTextColor(getResources().getColor(R.color.color_4a6b6b));
                radioButton.setTextSize(12);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setMinimumWidth(com.cs.bd.utils.DrawUtils.dip2px(62));
                radioButton.setBackgroundResource(R.drawable.selector_edit_fade);
                radioButton.setText(songList.get(i).getName());
                radioButton.setButtonDrawable(drawable);//去掉RadioButton默认的图标
                mRadioGroup.addView(radioButton, lp);
                if (i == 0) {
                    radioButton.setChecked(true);
                    radioButton.setTextColor(getResources().getColor(R.color.blue_0bffb7));
                    checkedIndex = 0;
                    StatisticsReporter.reportFeaturedSubtabClick("" + radioButton.getText());
                }
                // The listener is attached after the initial check, so that check raises no
                // onCheckedChanged.
                radioButton.setOnCheckedChangeListener(this);
            }

            contentReady = true;
        }
    }

    @Override
    public void initListener() {
        mRecoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recover bar passes a null audio, together with the activity's entrance key,
                // to setAsRingtone.
                RingtoneManager2.getInstance().setAsRingtone(getActivity(), ((RingtoneSelectActivity) getActivity()).getEntranceKey(), null);
            }
        });
    }

    /**
     * Result of loadAudiosInBackground, which onRetry requests in the local plan. It triggers the
     * daily statistics upload, then refills audioList and posts the adapter update like the other
     * loaders.
     */
    @Override
    public void onAudioLoaded(final List<AudioBean> audios) {
        LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "FeaturedFragment-->finishGetFeatured: " + audios.size());
        StatisticsUploader.uploadDailyStatistics(AppApplication.getContext());
        audioList.clear();
        audioList.addAll(audios);

        pendingTask = new Runnable() {
            @Override
            public void run() {
                if (audioList == null || audioList.size() == 0) {
                    showEmptyView3();
                } else {
                    adapter.setData(audios);
                    showContentView2();
                }
            }
        };
        BackgroundExecutor.post(pendingTask);

    }

    /**
     * Handles a preview request for adapter position index. If the same item reports playing
     * false, it stops and returns. If a different item is tapped, the current sound stops first;
     * in every remaining case the chosen audio starts. The player listener is set on each call so
     * that progress and completion come back here.
     */
    @Override
    public void onPlayStateChanged(boolean playing, int currentIndex, int index) {
        LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "点击play");
        if (player == null) {
            player = MediaPlayerProxy.getInstance();
        }
        if (player != null) {
            player.setListener(this);
        }
        if (currentIndex == index) {
            if (!playing) {
                this.playing = false;
                if (player != null) {
                    player.stop();
                }
                return;
            }
        } else {
            if (player != null) {
                player.stop();
            }
        }
        if (index < audioList.size()) {
            AudioBean audio = audioList.get(index);
            if (audio != null) {
                // A file already saved in the search audio directory plays locally; otherwise the
                // download URL is streamed. A bundled preset plays its own file.
                File file = localFile(audio);
                if (file.exists()) {
                    audio.setPath(file.getAbsolutePath());
                    player.playFile(audio.getPath());
                } else {
                    player.playNetwork(audio.getDownloadUrl());
                }
                StatisticsReporter.reportMusicPlay(context, audio.getTitle(), "1");
                this.playing = true;
            }

        }
    }

    /**
     * The adapter's play callback, handled exactly like onPlayStateChanged.
     */
    @Override
    public void onStateChanged(boolean playing, int currentIndex, int index) {
        onPlayStateChanged(playing, currentIndex, index);
    }

    /**
     * Once the duration is known, the adapter refreshes its playing item.
     */
    @Override
    public void onDurationReady(long duration) {
        LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "duration=" + duration);
        if (adapter != null) {
            adapter.refreshPlaying();
        }
    }

    /**
     * Forwards player progress to the adapter.
     */
    @Override
    public void onProgress(int progress) {
        if (adapter != null) {
            adapter.updateProgress(progress);
        }
    }

    /**
     * When a preview ends on its own, the flag and the adapter's playing state are cleared.
     */
    @Override
    public void onPlaybackComplete() {
        playing = false;
        if (adapter != null) {
            adapter.resetPlayback();
        }
    }

    @Override
    public void onError2() {

    }

    @Override
    public void onBufferingUpdate2(int percent) {

    }

    @Override
    public boolean onInfo2(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Measures the content at the popup's own size, then shows it anchored to this fragment's root
     * view. The negative y offset equals that measured height, so the popup sits just above the
     * anchor's bottom edge, aligned to the start.
     */
    private void showPopup(RingtoneSettingPopup popup) {
        View contentView = popup.getContentView();
        contentView.measure(MusicUtil.toMeasureSpec(popup.getWidth()),
                MusicUtil.toMeasureSpec(popup.getHeight()));

        popup.setAnimationStyle(R.style.PopupWindowAnimStyle);
        PopupWindowCompat.showAsDropDown(popup, getView(), 0, -contentView.getMeasuredHeight(), Gravity.START);
        popup.setWindowAlpha(0.5f);
    }


    /**
     * Entrance key 4 opens the menu popup (type 1) for the tapped audio; any other key sets that
     * audio directly through RingtoneManager2. An empty list or an out-of-range index does
     * nothing.
     */
    @Override
    public void onMoreClick(View v, int index) {
        LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "点击Item");
        if (audioList != null && audioList.size() > 0) {
            if (index < audioList.size()) {
                int entranceKey = ((RingtoneSelectActivity) getActivity()).getEntranceKey();
                if (entranceKey != 4) {
                    RingtoneManager2.getInstance().setAsRingtone(getActivity(), entranceKey, audioList.get(index));
                } else {
                    AudioBean audioBean = audioList.get(index);
                    popup = new RingtoneSettingPopup(getActivity());
                    popup.setListener(popupListener);
                    popup.setMenuType(1);
                    popup.setAudioBean(audioBean);

                    // The popup is shown only while the activity exists and is not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        showPopup(popup);
                    }

                }
            }
        }
    }

    /**
     * Returns to the loading view. The local plan reloads through loadAudiosInBackground into
     * onAudioLoaded, not the recommended-songs request; the tabbed plan requests the server groups
     * again.
     */
    @Override
    public void onRetry() {
        super.onRetry();
        showLoadingView3();
        if (localPlan) {
            RingtoneManager2.getInstance().loadAudiosInBackground(true, this);
        } else {
            RingtoneManager2.getInstance().loadServerSongs(tabSongCallback);
        }
    }

    /** The audio's file on the device: a bundled preset's own file, else its copy in the search audio directory. */
    private static File localFile(AudioBean audio) {
        // Example: an audio titled Rain with no existing path maps to SEARCH_AUDIO_DIR +
        // "Rain.mp3".
        if (audio.getPath() != null && new File(audio.getPath()).exists()) {
            return new File(audio.getPath());
        }
        return new File(SearchAudioDownloader.SEARCH_AUDIO_DIR + audio.getTitle() + ".mp3");
    }

    /**
     * Remembers the audio for setRingtone. Without write-settings permission it posts a
     * PlayStateEvent carrying the state for another handler. With permission, it sets the sound at
     * once if the file exists; otherwise it shows the overlay and downloads, and downloadListener
     * completes the job.
     */
    public void prepareRingtone(int state, AudioBean selectedAudio) {
        this.selectedAudio = selectedAudio;
        // The path is set before the existence check, so setRingtone finds it whether the file
        // already existed or is downloaded now. A bundled preset is already on the device.
        File file = localFile(selectedAudio);
        selectedAudio.setPath(file.getAbsolutePath());
        if (PermissionManager.getInstance().canWriteSettings(context)) {
            if (file.exists()) {
                setRingtone(state);
            } else {
                mLoadingGroup.setVisibility(View.VISIBLE);
                mLoadingText.setVisibility(View.VISIBLE);
                // When the download finishes, the callback calls setRingtone(downloadState), not
                // setRingtone(state).
                DownloadPresenter.getInstance().setListener(downloadListener);
                DownloadPresenter.getInstance().startDownload(selectedAudio);
                downloading = true;
            }
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlayStateEvent(state, selectedAudio, true));
        }
    }

    /**
     * Needs selectedAudio set by prepareRingtone. States 1, 2 and 3 apply its path as ringtone,
     * notification or alarm; on success a toast shows, the score dialog may appear and the set is
     * reported, while a failure is silent. State 4 opens SelectContactActivity with the audio
     * serialized in a Bundle. Any other value does nothing.
     */
    public void setRingtone(int state) {
        switch (state) {
            case 1:
                if (RingtoneUtil.setRingtone(context, selectedAudio.getPath(), selectedAudio.getTitle())) {
                    Toast.makeText(context, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
                    ScoreDialog.showScoreDialogIfNeeded(getActivity(), true);
                    StatisticsReporter.reportDefaultRingtoneSet(1, selectedAudio.getTitle());
                }

                break;
            case 2:
                if (RingtoneUtil.setNotificationSound(context, selectedAudio.getPath(), selectedAudio.getTitle())) {
                    Toast.makeText(context, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
                    ScoreDialog.showScoreDialogIfNeeded(getActivity(), true);
                    StatisticsReporter.reportNotificationSet(1, selectedAudio.getTitle());
                }
                break;
            case 3:
                if (RingtoneUtil.setAlarmRingtone(context, selectedAudio.getPath(), selectedAudio.getTitle())) {
                    Toast.makeText(context, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
                    ScoreDialog.showScoreDialogIfNeeded(getActivity(), true);
                    StatisticsReporter.reportAlarmSet(1, selectedAudio.getTitle());
                }
                break;
            case 4:
                Intent intent = new Intent(context, SelectContactActivity.class);
                intent.putExtra("key_ringtone_from", SelectContactActivity.FROM_SELECT);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_ringtone_audio_bean", selectedAudio);
                intent.putExtra("key_ringtone_bundle", bundle);
                context.startActivity(intent);
                StatisticsReporter.reportContactRingtoneSet(1, selectedAudio.getTitle());
                break;
        }
    }

    /**
     * Acts only while a download runs: cancels whatever audio the presenter reports as current,
     * then hides the overlay and resets it to 0%. The views are null-checked because this also
     * runs from onDestroy and on visibility changes.
     */
    private void cancelDownload() {
        if (downloading) {
            downloading = false;
            DownloadPresenter.getInstance().cancelDownload(DownloadPresenter.getInstance().getCurrentAudio());
            if (mLoadingGroup != null) {
                mLoadingGroup.setVisibility(View.GONE);
            }

            if (mLoadingText != null) {
                mLoadingText.setText("0%");
                mLoadingText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false so the scroll view still handles the touch itself.
     */
    private void setScrollTouchListener() {
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    // start polling the scroll position to detect when scrolling stops
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, view), 5);
                }
                return false;
            }
        });
    }

    /**
     * 滑动停止后回调，上报当前选中的标签
     */
    private void onSlideStop(Object s) {
        // Only song tabs 1 to songList.size() map to a group; a spacer or unset index reports
        // nothing. For example, checkedIndex 3 reports songList[2].
        if (checkedIndex < 1 || checkedIndex > songList.size()) {
            return;
        }
        LogUtil.logDebug(LogUtil.LogTag.wdw, "滑动停止！上传当前标签： " + songList.get(checkedIndex - 1).getName());

        StatisticsReporter.reportFeaturedSubtabClick(songList.get(checkedIndex - 1).getName());
    }

    /**
     * Acts only on checks, and only after buildTabs has finished. In the centred layout it
     * restyles the row, scrolls the checked tab to screen centre, reports manual picks and shows
     * that tab's group 200 ms later. In the plain row it recolours the tabs and shows the group at
     * once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && contentReady) {

            if (tabLayoutEnabled) {
                // The child index counts the leading spacer, so the group shown below is index -
                // 1.
                final int index = MusicUtil.indexOfChild(mRadioGroup, buttonView);
                // If the previous check was child 0 and a different button is now checked, child 0
                // is unchecked explicitly when it is still checked.
                if (index != 0 && checkedIndex == 0) {
                    RadioButton child = (RadioButton) mRadioGroup.getChildAt(0);
                    if (child.isChecked()) {
                        child.setChecked(false);
                    }
                }

                // Resets the old tab's colour, highlights the new one and stops any preview from
                // the previous group.
                if (checkedIndex != index) {
                    ((RadioButton) mRadioGroup.getChildAt(checkedIndex)).setTextColor(getResources().getColor(R.color.color_4a6b6b));
                    checkedIndex = index;
                    buttonView.setTextColor(getResources().getColor(R.color.blue_0bffb7));
                    onPause();
                }

                // Passes the updated checkedIndex, which is the new tab's child position.
                styleTabs(buttonView, checkedIndex);

                int[] location1 = new int[2];
                buttonView.getLocationOnScreen(location1);
                int widthsrc = buttonView.getWidth();

                // Blocks the scroll listener during the programmatic scroll below; the delayed
                // task turns it back on.
                scrollSyncEnabled = true;

                if (!scrollChecked) {

                    LogUtil.logDebug(LogUtil.LogTag.wdw, "手动点击,上传当前标签： " + buttonView.getText());
                    StatisticsReporter.reportFeaturedSubtabClick("" + buttonView.getText());
                }
                scrollChecked = false;
                LogUtil.logDebug(LogUtil.LogTag.wdw, "被选中：" + (buttonView.getText()) + " width:" + widthsrc + " location0:" + location1[0] + " scrollBy:" + (-(screenCenterX - (location1[0] + widthsrc / 2))));

                // Scrolls by the tab's centre minus the screen centre. A tab at 700 with width 100
                // has its centre at 750, so with a screen centre of 540 the row scrolls 210 px to
                // the right.
                horizontalScrollView.smoothScrollBy(-(screenCenterX - (location1[0] + widthsrc / 2)), 0);
                // After 200 ms, scroll syncing resumes and the group for child index - 1 is shown.
                BackgroundExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollSyncEnabled = false;
                        showTab(index - 1);
                    }
                }, 200);
                if (this.getUserVisibleHint()) {//代表此页面显示在用户眼前


                    LogUtil.logDebug(LogUtil.LogTag.wdw, ((RadioButton) mRadioGroup.getChildAt(index)).getText() + "打点");
                }

            } else {
                // The plain row has no spacers, so the child index is also the songList index.
                int index = MusicUtil.indexOfChild(mRadioGroup, buttonView);
                if (index != 0 && checkedIndex == 0) {
                    RadioButton child = (RadioButton) mRadioGroup.getChildAt(0);
                    if (child.isChecked()) {
                        child.setChecked(false);
                    }
                }

                if (checkedIndex != index) {
                    ((RadioButton) mRadioGroup.getChildAt(checkedIndex)).setTextColor(getResources().getColor(R.color.color_4a6b6b));
                    checkedIndex = index;
                    buttonView.setTextColor(getResources().getColor(R.color.blue_0bffb7));
                    onPause();
                }
                // The plain row reports every check that has a non-empty label, including checks
                // made in code.
                showTab(index);
                String label = ((RadioButton) mRadioGroup.getChildAt(index)).getText().toString();
                if(!TextUtils.isEmpty(label))  StatisticsReporter.reportFeaturedSubtabClick(label);

            }
        }
    }

    /**
     * Gives the checked tab the large style, the tabs at ±1 a medium style and those at ±2 the
     * small style, keeping positions within 1 to count so the spacers are skipped. The checked tab
     * and the tabs at −1, +1 and +2 are removed and re-added at the same position with new
     * LayoutParams, while the −2 tab is restyled in place. Side masks show when a tab two places
     * away nears the screen edge.
     */
    private void styleTabs(CompoundButton buttonView, int index) {

        int count = mRadioGroup.getChildCount() - 2; //0和count+1是占位元素

        // 选中的标签放大，左右相邻的标签依次缩小
        mRadioGroup.removeViewAt(index);
        buttonView.setPadding(DrawUtils.dip2px(15), DrawUtils.dip2px(8), DrawUtils.dip2px(15), DrawUtils.dip2px(8));
        buttonView.setMinimumWidth(DrawUtils.dip2px(76));
        buttonView.setTextSize(14);
        buttonView.setTextColor(Color.parseColor("#B3FFFFFF"));
        buttonView.setBackgroundResource(R.drawable.bg_tags);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DrawUtils.dip2px(18), DrawUtils.dip2px(12), DrawUtils.dip2px(0), DrawUtils.dip2px(16));
        mRadioGroup.addView(buttonView, index, lp);


        // Example with five songs (count 5) and index 2: the −1 tab is child 1, +1 is child 3 and
        // +2 is child 4. The −2 position would be child 0, a spacer, so that step is skipped.
        if (index - 1 >= 1) {
            RadioButton view = (RadioButton) mRadioGroup.getChildAt(index - 1);
            mRadioGroup.removeViewAt(index - 1);
            view.setTextSize(11);
            view.setPadding(DrawUtils.dip2px(13), DrawUtils.dip2px(7), DrawUtils.dip2px(13), DrawUtils.dip2px(7));
            view.setMinimumWidth(DrawUtils.dip2px(62));
            view.setTextColor(Color.parseColor("#4DFFFFFF"));
            view.setBackgroundResource(R.drawable.shap_round_corner_line_4dffffff);
            RadioGroup.LayoutParams lp1 = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(DrawUtils.dip2px(14), DrawUtils.dip2px(12), DrawUtils.dip2px(0), DrawUtils.dip2px(16));
            mRadioGroup.addView(view, index - 1, lp1);
        }
        if (index + 1 <= count) {
            RadioButton view = (RadioButton) mRadioGroup.getChildAt(index + 1);
            mRadioGroup.removeViewAt(index + 1);
            view.setTextSize(11);
            view.setPadding(DrawUtils.dip2px(13), DrawUtils.dip2px(7), DrawUtils.dip2px(13), DrawUtils.dip2px(7));
            view.setMinimumWidth(DrawUtils.dip2px(62));
            view.setTextColor(Color.parseColor("#4DFFFFFF"));
            view.setBackgroundResource(R.drawable.shap_round_corner_line_4dffffff);
            RadioGroup.LayoutParams lp1 = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(DrawUtils.dip2px(18), DrawUtils.dip2px(12), DrawUtils.dip2px(0), DrawUtils.dip2px(16));
            mRadioGroup.addView(view, index + 1, lp1);

        }
        if (index - 2 >= 1) {
            RadioButton view = (RadioButton) mRadioGroup.getChildAt(index - 2);
            view.setTextSize(9);
            view.setPadding(DrawUtils.dip2px(11), DrawUtils.dip2px(6), DrawUtils.dip2px(11), DrawUtils.dip2px(6));
            view.setMinimumWidth(DrawUtils.dip2px(48));
            view.setTextColor(Color.parseColor("#33FFFFFF"));
            view.setBackgroundResource(R.drawable.shap_round_corner_line_33ffffff);

            int[] location1 = new int[2];
            view.getLocationOnScreen(location1);
            // The left mask shows when this tab's left edge lies within one tab width of the
            // screen's left, for example left 40 with width 90.
            if(location1[0] <= view.getWidth()) {
                ivMaskLeft.setVisibility(View.VISIBLE);
            }else{
                ivMaskLeft.setVisibility(View.GONE);
            }
        }
        if (index + 2 <= count) {
            RadioButton view = (RadioButton) mRadioGroup.getChildAt(index + 2);
            mRadioGroup.removeViewAt(index + 2);
            view.setTextSize(9);
            view.setPadding(DrawUtils.dip2px(11), DrawUtils.dip2px(6), DrawUtils.dip2px(11), DrawUtils.dip2px(6));
            view.setMinimumWidth(DrawUtils.dip2px(48));
            view.setTextColor(Color.parseColor("#33FFFFFF"));
            view.setBackgroundResource(R.drawable.shap_round_corner_line_33ffffff);
            RadioGroup.LayoutParams lp1 = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(DrawUtils.dip2px(14), DrawUtils.dip2px(12), DrawUtils.dip2px(0), DrawUtils.dip2px(16));
            mRadioGroup.addView(view, index + 2, lp1);

            int[] location1 = new int[2];
            view.getLocationOnScreen(location1);
            int location0 = location1[0];
            int widthsrc = view.getWidth();
            // The right mask shows when left + 2 × width reaches the screen width. With a 1080 px
            // screen, left 950 and width 80: 950 + 160 = 1110 ≥ 1080, so the mask shows.
            if(location0+widthsrc*2 >= 2*screenCenterX) {
                ivMaskRight.setVisibility(View.VISIBLE);
            }else{
                ivMaskRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Persisted flag, written by the delayed task in setUserVisibleHint when the nudge plays.
     */
    private boolean isAnimationShown() {
        return PreferenceHelper.getInstance().getBoolean("feature_animation_showed", false);
    }

    /**
     * Slides the whole tab row 150 px to the left and back again over 1.5 s.
     */
    private void playTabAnimation() {
        final ValueAnimator animator = ValueAnimator.ofFloat(0, -150, 0);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取改变后的值
                Float value = (Float) animation.getAnimatedValue();
                // The group may already be unbound when an animation frame arrives, so translation
                // is applied only while it exists.
                if (mRadioGroup != null) {
                    mRadioGroup.setTranslationX(value);
                }
            }

        });
        animator.start();
    }

    /**
     * Gives outside callers the tab callback; it is null after onDestroy.
     */
    public retrofit2.Callback<ServerSongWrapper> getSongCallback() {
        return tabSongCallback;
    }
}
