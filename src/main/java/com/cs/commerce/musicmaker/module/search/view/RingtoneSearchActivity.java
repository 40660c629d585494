/*
 * Runs the ringtone search screen, where a keyword is searched among device audios and, unless the
 * A/B config picks local-only, also online. The keyword can be typed, taken from history or taken
 * from the hot-word tags. searchLocal and searchOnline each fill their own list and set a loaded
 * flag. refreshList waits for both in online mode, adds title, loading and "more local" rows, and
 * hands the result to showList, which mirrors it into displayedAudios for the click listeners.
 * From a row, an audio can be played through the shared MediaPlayerProxy, opened in the editor,
 * downloaded, deleted, or set as ringtone, alarm, notification or contact ringtone, and the
 * renames and deletions made here are written to preferences in finish().
 */
package com.cs.commerce.musicmaker.module.search.view;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.adapter.BaseRecyclerAdapter;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.config.AbtestConfigManager;
import com.cs.commerce.musicmaker.module.config.SoundCloudConfig;
import com.cs.commerce.musicmaker.module.event.AudioEvent;
import com.cs.commerce.musicmaker.module.event.AudioIndexEvent;
import com.cs.commerce.musicmaker.module.fastdecode.test.FastDecodeActivity;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.MediaPlayerProxy;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.ringtone.permission.PermissionManager;
import com.cs.commerce.musicmaker.module.search.SearchHistoryStore;
import com.cs.commerce.musicmaker.module.search.SearchViewHolders;
import com.cs.commerce.musicmaker.module.search.adapter.RingtoneSearchAdapter;
import com.cs.commerce.musicmaker.module.search.adapter.RingtoneSearchAdapter.SearchLayoutType;
import com.cs.commerce.musicmaker.module.search.adapter.SearchHistoryAdapter;
import com.cs.commerce.musicmaker.module.search.db.SearchAudioDao;
import com.cs.commerce.musicmaker.module.search.bean.HotWordBean;
import com.cs.commerce.musicmaker.module.search.bean.SearchPreferences;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioLoadListener;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioOperationListener;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioSelectedListener;
import com.cs.commerce.musicmaker.module.search.listener.OnAudiosLoadedListener;
import com.cs.commerce.musicmaker.module.search.listener.OnActionListener;
import com.cs.commerce.musicmaker.module.search.listener.OnHotWordListener;
import com.cs.commerce.musicmaker.module.search.listener.OnIndexChangeListener;
import com.cs.commerce.musicmaker.module.search.listener.OnItemChildClickListener;
import com.cs.commerce.musicmaker.module.search.listener.OnItemChildLongClickListener;
import com.cs.commerce.musicmaker.module.search.listener.OnItemClickListener;
import com.cs.commerce.musicmaker.module.search.listener.OnItemLongClickListener;
import com.cs.commerce.musicmaker.module.search.listener.OnSelectionChangeListener;
import com.cs.commerce.musicmaker.module.search.listener.OnStateChangeListener;
import com.cs.commerce.musicmaker.module.search.presenter.DownloadPresenter;
import com.cs.commerce.musicmaker.module.search.presenter.LocalAudioPresenter;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.FileUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.MusicUtil;
import com.cs.commerce.musicmaker.util.NumberUtil;
import com.cs.commerce.musicmaker.util.DeviceUtil;
import com.cs.commerce.musicmaker.util.GsonUtil;
import com.cs.commerce.musicmaker.util.RingtoneUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MediaPlayerListener so the proxy's progress, buffering and completion callbacks drive
 * the adapter's play and loading indicators; playStateListener registers this activity again on
 * each play tap.
 */
public class RingtoneSearchActivity extends BaseActivity implements MediaPlayerProxy.MediaPlayerListener {

    @BindView(R.id.rv_ringtone_select)
    protected RecyclerView mRvContent; //一开始展示的内容区，之后都共用该区域，展示哪些由搜索决定
    /**
     * Created once in initView and fed through showList, except for load-more pages and unsplit
     * removals, which edit its items list directly.
     */
    private RingtoneSearchAdapter searchAdapter;
    /**
     * Set by any vertical movement (dy != 0, up or down) and cleared whenever scrolling goes idle;
     * while it is set, going idle turns off the adapter's progress display.
     */
    protected boolean scrolledDown;

    @BindView(R.id.ll_search)
    LinearLayout mLlSearch; //承载搜索标题，热词、历史的view

    /**
     * The most recently opened row menu; clickRingtoneButton clicks its buttons, so it always
     * refers to the last row whose menu was opened.
     */
    SearchMoreMenu searchPopup;
    /**
     * The MediaPlayerProxy singleton taken in initData; paused when playback moves to another row
     * or rows are reshuffled, and released in onDestroy.
     */
    private MediaPlayerProxy ringtonePlayer;

    private SearchHistoryAdapter historyAdapter;
    /**
     * True while the search box holds text; the right button clears the box only when this is set.
     */
    private boolean hasSearchText;
    /**
     * Set when typing starts a local-only search; it sends refreshList into its local-only branch
     * even in online mode, and refreshList clears it again.
     */
    private boolean localSearching;
    /**
     * Keeps the scroll listener from requesting another page before the previous one arrives;
     * cleared when a page with offset != 0 is appended.
     */
    private boolean loadingMore;
    /**
     * True when the first audio of the latest online page has a non-empty next href; load-more
     * runs only while it is set, and every text change resets it.
     */
    private boolean hasMore;
    /**
     * Keyword of the last online request, reused by load-more so later pages query the same term.
     */
    private String currentKeyword;

    @BindView(R.id.rv_search_history)
    RecyclerView mRvSearchHistory;
    @BindView(R.id.search_hot_tips)
    SearchTipsGroupView mSearchTipsGroupView;
    @BindView(R.id.tv_hot_words_title)
    TextView tvHotWordTitle;

    private NavigationBar searchBar;

    /**
     * fromHistory and fromHotWord mark a search started from a history row or a hot-word tag;
     * while either is set, writing that keyword into the box does not start a second, local-only
     * search. Both are cleared once online results are merged.
     */
    private boolean fromHistory;
    private boolean fromHotWord;
    /**
     * Allows one download at a time; set when the menu starts a download and cleared on
     * completion, on failure and on every cancel (box emptied, Enter pressed, list redrawn).
     */
    private boolean downloading;

    /**
     * Every device audio from loadAllLocalAudios, not only search hits; deletions remove from it
     * and save it back through the presenter, and renames look rows up in it.
     */
    private List<AudioBean> localAudioList = new ArrayList<>();

    /**
     * Starts as local-only; initData switches to local plus online when the config's search source
     * plan is non-empty and not "1".
     */
    private boolean useLocalOnly = true;
    /**
     * Hot-word entries behind the tag group; hotWordClickListener reads them by the tapped index.
     */
    private List<HotWordBean> hotWords = new ArrayList<>();
    /**
     * Online hits of page 0 plus, after arrangement, the online title row or the title and loading
     * placeholder rows.
     */
    private List<AudioBean> onlineAudioList = new ArrayList<>();
    /**
     * Local search hits; splitLocalItems and the local-only branch of refreshList insert title and
     * toggle rows into it, and removeTitleItems takes them out before each new arrangement.
     */
    private List<AudioBean> localAudios = new ArrayList<>();
    /**
     * Each flag turns true when its search result arrives and is reset by refreshList once the
     * merged list is shown; searchLocal and searchOnline skip their request while their flag is
     * still true.
     */
    private boolean localLoaded = false;
    private boolean onlineLoaded = false;
    /**
     * Filled only when there are more than three local hits. firstPageLocal holds the rows shown
     * collapsed (title, three audios, toggle) and restLocal the hidden audios; swipeListener moves
     * the toggle row between their ends to expand or collapse.
     */
    private List<AudioBean> firstPageLocal = new ArrayList<>();
    private List<AudioBean> restLocal = new ArrayList<>();

    /**
     * Copy of the list last given to the adapter by showList; the item click, menu and play
     * listeners resolve adapter positions against it.
     */
    private List<AudioBean> displayedAudios = new ArrayList<>();
    private List<String> historyList;
    /**
     * Adapter position of the row last tapped for play, or -1 before any tap; used to decide
     * whether reshuffling or deleting rows must stop playback.
     */
    private int playingIndex = -1;
    /**
     * Previous playback progress; starting at -1 makes the first report, even 0, count as
     * advancing.
     */
    private long lastProgress = -1L;
    /**
     * Holds the last isMoreLocal value from swipeListener, starting true; when true
     * removeAudioItem rebuilds the list from firstPageLocal only, when false it also appends
     * restLocal.
     */
    private boolean lastSwipeDirection = true; //true表示更多本地项已展开
    /**
     * Renamed audios split by source as in onRenameEvent; finish() writes each non-empty list to
     * preferences as JSON.
     */
    private List<AudioBean> renamedAudios = new ArrayList<>();
    private List<AudioBean> renamedCutAudios = new ArrayList<>();
    /**
     * Offset of the next online page: 0 for a new search, plus 20 per load-more, and reset to 0 on
     * every text change.
     */
    private int searchOffset = 0;
    /**
     * Audios deleted from the cut table and from disk, each kept separately; finish() stores both
     * in preferences.
     */
    private List<AudioBean> deletedCutAudios = new ArrayList<>();
    private List<AudioBean> deletedLocalAudios = new ArrayList<>();

    /**
     * Type and audio of a ringtone action that needed the write-settings permission; saved by
     * requestWriteSetting and replayed from onResume once it is granted.
     */
    private int pendingRequestType;
    private AudioBean pendingAudio;
    /**
     * Menu action chosen when a download started; onItemDownload applies it to the finished file.
     */
    private int pendingAction;
    /**
     * Row holder of the online item whose menu was opened while no download ran; download progress
     * and completion are drawn on it, and onPause hides its download views.
     */
    private SearchViewHolders.AudioItemViewHolder pendingHolder;

    /**
     * Expands or collapses the local section by moving the toggle row. With firstPageLocal [title,
     * a0, a1, a2, more] and restLocal [a3, a4], false moves more to the end of restLocal and shows
     * title, a0 to a4, more and the online rows; true moves it back and shows only the first page
     * and the online rows. Nothing happens unless both lists are non-empty, i.e. unless more than
     * three local hits were split.
     */
    private OnSelectionChangeListener swipeListener = new OnSelectionChangeListener() {
        @Override
        public void onSelectionChanged(RecyclerView.ViewHolder holder, boolean isMoreLocal) {
            if (firstPageLocal.size() == 0 || restLocal.size() == 0) {
                return;
            }
            lastSwipeDirection = isMoreLocal;
            List<AudioBean> concatList = new ArrayList<>();
            if (isMoreLocal) {
                // While expanded the toggle row is the last entry of restLocal, so it is taken
                // from there, unselected and put back as the last first-page row.
                AudioBean cutFirst = restLocal.get(restLocal.size() - 1);
                restLocal.remove(restLocal.size() - 1);
                cutFirst.setSelect(false);
                firstPageLocal.add(cutFirst);
                concatList.addAll(firstPageLocal);
                concatList.addAll(onlineAudioList);
                //正在播放的项不在前几项中时停止播放
                if (playingIndex >= firstPageLocal.size() - 1) {
                    if (ringtonePlayer != null) {
                        ringtonePlayer.pause();
                    }
                    if (searchAdapter != null) {
                        searchAdapter.stopPlaying();
                    }
                }
                showList(concatList);
            } else {
                // The toggle row is marked selected and then moved behind all hidden audios at the
                // end of restLocal.
                AudioBean cutFirst = firstPageLocal.get(firstPageLocal.size() - 1);
                cutFirst.setSelect(true);
                firstPageLocal.remove(firstPageLocal.size() - 1);
                concatList.addAll(firstPageLocal);
                restLocal.add(cutFirst);
                concatList.addAll(restLocal);
                concatList.addAll(onlineAudioList);
                // Expanding inserts the hidden audios above the online rows, so a playing online
                // row changes position and its playback is stopped; a playing first-page local row
                // keeps its position and keeps playing.
                if (searchAdapter != null && playingIndex != -1 && playingIndex < searchAdapter.getItems().size()) {
                    AudioBean playingAudio = searchAdapter.getItems().get(playingIndex);

                    if (playingAudio != null && playingAudio.getLayoutType() == SearchLayoutType.OnlineAudios.value) {
                        if (ringtonePlayer != null) {
                            ringtonePlayer.pause();
                        }
                        searchAdapter.stopPlaying();
                    }
                }
                showList(concatList);
            }
        }
    };
    /**
     * Receives hot words from the presenter when the cache was stale. The list is sorted and
     * deduplicated, cached as JSON together with the current time for initData's eight-hour check,
     * then added to hotWords and shown. Errors leave the tag area as it was.
     */
    private OnHotWordListener hotWordListener = new OnHotWordListener() {
        @Override
        public void onHotWordsLoaded(final List<HotWordBean> hotWordBeanList) {
            MusicUtil.sortAndDedupeHotWords(hotWordBeanList);
            //更新缓存
            SearchPreferences.getInstance(RingtoneSearchActivity.this).setHotWordTime(System.currentTimeMillis());
            String hotWordJsonList = GsonUtil.toJsonList(hotWordBeanList);
            SearchPreferences.getInstance(RingtoneSearchActivity.this).setHotWordJson(hotWordJsonList);
            // This runs on the net engine's thread, so the list and the views change on the main thread.
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    hotWords.addAll(hotWordBeanList);
                    if (hotWordBeanList.isEmpty()) {
                        tvHotWordTitle.setVisibility(View.GONE);
                    } else {
                        tvHotWordTitle.setVisibility(View.VISIBLE);
                    }
                    mSearchTipsGroupView.init(hotWords, hotWordClickListener);
                }
            });
        }

        @Override
        public void onError(int totalCodes, String msg) {

        }

    };
    /**
     * Replaces localAudioList with the full device audio list and saves it through the presenter;
     * the list is read later only by deletions and renames.
     */
    private OnAudiosLoadedListener audioResultListener = new OnAudiosLoadedListener() {
        @Override
        public void onAudiosLoaded(List<AudioBean> audios) {
            localAudioList.clear();
            LocalAudioPresenter.getInstance(activityContext).saveAudios(audios);
            localAudioList.addAll(audios);
        }
    };

    /**
     * Clears the stored history and shows an empty keyword list.
     */
    private OnActionListener clearHistoryListener = new OnActionListener() {
        @Override
        public void onAction() {
            SearchHistoryStore.getInstance().clearHistory();
            if(historyAdapter != null) {
                historyAdapter.setKeywords(new ArrayList<String>());
            }
        }
    };

    /**
     * A long press on a history row removes that keyword: the keyword is read at position - 1, and
     * the updated list returned by the store replaces historyList.
     */
    private OnItemLongClickListener historyClickListener = new OnItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, int position) {
            if (historyList.size() >= position) {
                historyList = SearchHistoryStore.getInstance().removeKeyword(historyList.get(position - 1));
                if(historyAdapter != null) {
                    historyAdapter.setKeywords(historyList);
                }
            }
        }
    };
    /**
     * Runs a search for the history keyword at position - 1. fromHistory is set first so the text
     * that showSearchResults writes into the box does not start another local search; then the
     * keyword is searched, shown and recorded.
     */
    private OnItemChildLongClickListener historyDeleteListener = new OnItemChildLongClickListener() {
        @Override
        public void onItemChildLongClick(View view, int position) {
            StatisticsReporter.reportMusicSearch(3);
            String keyWord = historyList.get(position-1);
            fromHistory =true;
            search(keyWord);
            showSearchResults(keyWord);
        }
    };
    /**
     * Searches a tapped hot word the same way as a history pick: fromHotWord is set before search
     * and showSearchResults so the box update does not start a second local search. A null entry
     * does nothing.
     */
    private OnIndexChangeListener hotWordClickListener = new OnIndexChangeListener() {
        @Override
        public void onIndexChanged(int index) {
            HotWordBean hotWord = hotWords.get(index);
            if(hotWord != null){
                StatisticsReporter.reportMusicSearch(2);
                //把这个作为搜索词，直接搜索；当做历史展示
                String keyWord = hotWord.getWord();
                fromHotWord = true;
                search(keyWord);
                showSearchResults(keyWord);

            }
        }
    };

    /**
     * Opens the row's more menu. Local rows get type 4 with the delete listener, and a row that
     * carries a ringtone tag is made non-editable; online rows get type 3. Nothing opens when
     * displayedAudios is empty, and a database error is printed while the menu is still shown.
     */
    private OnItemChildClickListener itemMoreListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(RecyclerView.ViewHolder holder, View view, int position) {
            if (displayedAudios == null || displayedAudios.size() <= 0) {
                return;
            }
            AudioBean audio = displayedAudios.get(position);
            if (audio != null) {
                searchPopup = new SearchMoreMenu(RingtoneSearchActivity.this);
                if (audio.getLayoutType() == SearchLayoutType.LocalAudios.value) {
                    //popupwindow 设置不可编辑
                    if (!TextUtils.isEmpty(audio.getRingtoneTag())) {
                        searchPopup.setEditable(false);
                    }
                    searchPopup.setAudioBean(audio);
                    searchPopup.setSearchHelper(ringtoneActionListener);
                    searchPopup.setType(4);
                } else if (audio.getLayoutType() == SearchLayoutType.OnlineAudios.value) {
                    try {
                        // An online item that is already downloaded uses its database record, so
                        // the menu acts on the stored file.
                        if (SearchAudioDao.getInstance().hasAudio(audio.getStreamUrl())) {
                            List<AudioBean> dbAudios = SearchAudioDao.getInstance().getAudiosByStreamUrl(audio.getStreamUrl());
                            AudioBean dbAudio = dbAudios.get(0);
                            if (dbAudio != null) {
                                searchPopup.setAudioBean(dbAudio);
                                searchPopup.setDownloadState(dbAudio.getStatus());
                            }

                        } else {
                            searchPopup.setAudioBean(audio);
                            searchPopup.setDownloadState(audio.getStatus());
                            // While a download runs, pendingHolder keeps pointing at that
                            // download's row, so its progress is not drawn on the row just opened.
                            if (!downloading) {
                                pendingHolder = (SearchViewHolders.AudioItemViewHolder) holder;
                            }
                            searchPopup.setListener(audioDownloadListener);
                        }
                        searchPopup.setType(3);
                    } catch (DatabaseException e) {
                        e.printStackTrace();
                    }
                }
                // The menu is shown only while the activity is not finishing.
                if (RingtoneSearchActivity.this != null && !RingtoneSearchActivity.this.isFinishing()) {
                    showPopup(searchPopup);
                }
            }
        }
    };

    /**
     * Handles play taps. A tap on the row already current toggles it: deselecting pauses and
     * returns, while reselecting plays it again. A tap on another row pauses first. Local rows
     * then play their file path and online rows stream their download URL, each reported with its
     * own source code, and playingIndex is updated before either branch.
     */
    private OnStateChangeListener playStateListener = new OnStateChangeListener(){
        @Override
        public void onStateChanged(boolean isSelected, int previousIndex, int index) {
            LogUtil.logDebug(LogUtil.LogTag.SelectRingtone,"点击play");
            if(ringtonePlayer!=null){
                // MediaPlayerProxy is a singleton, so another listener may have been set since the
                // last tap; registering again sends its callbacks here.
                ringtonePlayer.setListener(RingtoneSearchActivity.this);//进入搜索页后重新设置播放监听
            }
            // An index past the end of displayedAudios is ignored.
            if(index >= displayedAudios.size()){
                return;
            }
            AudioBean currentAudio = displayedAudios.get(index);
            if(currentAudio == null){
                return;
            }
            int layoutType = currentAudio.getLayoutType();
            //判断点击的是否为再次点击选中项
            playingIndex = index;
            if(previousIndex == index){
                if (!isSelected) {
                    ringtonePlayer.pause();
                    return;
                }
            }else{
                //当index不为现在播放器正在处理的索引时先暂停
                ringtonePlayer.pause();
            }
            if(layoutType == SearchLayoutType.LocalAudios.value){
                String currentPath = currentAudio.getPath();
                if (!TextUtils.isEmpty(currentPath)) {
                    playLocalFile(currentPath);
                    StatisticsReporter.reportMusicPlay(activityContext, currentAudio.getTitle(), "7");
                }

            } else if(layoutType == SearchLayoutType.OnlineAudios.value){
                String audioUrl = currentAudio.getDownloadUrl();
                if(!TextUtils.isEmpty(audioUrl)){
                    startOnlinePlayback(audioUrl);
                    StatisticsReporter.reportMusicPlay(activityContext, currentAudio.getTitle(), "8");

                }
            }
        }
    };
    /**
     * Forwards the adapter's generic selection callback to playStateListener; the null check
     * covers the time after onDestroy, which nulls both fields.
     */
    private BaseRecyclerAdapter.Listener playListenerWrapper = new BaseRecyclerAdapter.Listener() {

        @Override
        public void onStateChanged(boolean select, int previousSelectedIndex, int selectedIndex) {
            if(playStateListener!=null)
            playStateListener.onStateChanged(select,previousSelectedIndex,selectedIndex);

        }

    };

    /**
     * Receives events for the one download started from the menu. onItemPlay carries progress: the
     * ratio of downloaded bytes to size from NumberUtil.divide is scaled by 100 and cast, so 0.37
     * shows 37. onItemDownload marks completion and applies pendingAction; onItemDelete reports a
     * failed download and hides the row's download views.
     */
    private OnAudioOperationListener downloadListener = new OnAudioOperationListener() {

        @Override
        public void onItemPlay(AudioBean item) {

            if (searchAdapter != null) {
                int progress = (int) (NumberUtil.divide(item.getDownloadProgress(), item.getSize(), 2) * 100.0);
                searchAdapter.showDownloadProgress(pendingHolder, progress);
            }

        }

        @Override
        public void onItemDownload(AudioBean bean) {
            downloading = false;
            if (searchAdapter != null) {
                searchAdapter.showDownloadProgress(pendingHolder, 100);
                searchAdapter.showDownloadComplete(pendingHolder);
            }

            // pendingAction was recorded when the action was picked in the menu, so the chosen
            // action now runs on the downloaded file path.
            if (pendingAction == SearchMoreMenu.TYPE_RINGTONE) {
                if (RingtoneUtil.setRingtone(activityContext, bean.getPath(), bean.getTitle())) {
                    Toast.makeText(activityContext, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
                }
            } else if (pendingAction == SearchMoreMenu.TYPE_CONTACT) {
                Intent intent = new Intent(activityContext, SelectContactActivity.class);
                intent.putExtra("key_ringtone_from", SelectContactActivity.FROM_SELECT);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_ringtone_audio_bean", bean);
                intent.putExtra("key_ringtone_bundle", bundle);
                activityContext.startActivity(intent);
            } else if (pendingAction == SearchMoreMenu.TYPE_ALARM) {
                if (RingtoneUtil.setAlarmRingtone(activityContext, bean.getPath(), bean.getTitle())) {
                    Toast.makeText(activityContext, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
                }
            } else if (pendingAction == SearchMoreMenu.TYPE_NOTIFICATION) {
                if (RingtoneUtil.setNotificationSound(activityContext, bean.getPath(), bean.getTitle())) {
                    Toast.makeText(activityContext, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onItemDelete(AudioBean bean) {
            downloading = false;
            Toast.makeText(RingtoneSearchActivity.this, getString(R.string.offline_content_download_fail), Toast.LENGTH_SHORT).show();

            if (searchAdapter != null) {
                searchAdapter.hideDownloadViews(pendingHolder);
            }
        }
    };

    /**
     * Opens the editor for a tapped row. Local rows use entrance 0, and so do online rows already
     * in the download table, which pass their stored record; other online rows go through the
     * online entrance 1 and are reported as a download.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            if (displayedAudios == null || displayedAudios.size() <= 0) {
                return;
            }
            final AudioBean audio = displayedAudios.get(position);
            if (audio == null) {
                return;
            }
            if (audio.getLayoutType() == SearchLayoutType.LocalAudios.value) {

                openRingtoneEditor(audio);
                StatisticsReporter.reportMusicClipEnter(7, audio.getTitle());
            } else if (audio.getLayoutType() == SearchLayoutType.OnlineAudios.value) {

                String currentUrl = audio.getStreamUrl();
                try {
                    // An online item that is already downloaded opens the editor with its
                    // database record. Otherwise the editor opens through the online entrance.
                    if (SearchAudioDao.getInstance().hasAudio(currentUrl)) {
                        List<AudioBean> dbAudios = SearchAudioDao.getInstance().getAudiosByStreamUrl(currentUrl);
                        AudioBean dbAudio = dbAudios.get(0);
                        openRingtoneEditor(dbAudio);
                        StatisticsReporter.reportMusicClipEnter(8, audio.getTitle());
                    } else {
                        StatisticsReporter.reportMusicDownload(audio.getTitle());
                        openOnlineRingtoneEditor(audio);
                    }
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Starts a download for the chosen menu action if none is running and records pendingAction
     * for onItemDownload; while one runs, a second request only shows the downloading toast.
     */
    private SearchMoreMenu.OnMenuActionListener audioDownloadListener = new SearchMoreMenu.OnMenuActionListener() {

        @Override
        public void onMenuAction(AudioBean audio, int type) {
            if (!downloading) {
                downloading = true;
                pendingAction = type;
                DownloadPresenter.getInstance().startDownload(audio);
                StatisticsReporter.reportMusicDownload(audio.getTitle());
            } else {
                Toast.makeText(RingtoneSearchActivity.this, AppApplication.getContext().getString(R.string.setting_downloading)+"...",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Delete action from a local row's menu. If the row is the one playing, onPause is called
     * directly to stop playback and hide download views before the file is removed.
     */
    private OnAudioSelectedListener ringtoneActionListener = new OnAudioSelectedListener() {

        @Override
        public void onAudioSelected(AudioBean audio) {
            if (audio != null) {

                String currentPath = audio.getPath();
                if (!TextUtils.isEmpty(currentPath)) {
                    if (displayedAudios.indexOf(audio) == playingIndex) {
                        onPause();
                    }
                    // Cut audios are deleted from the cut table, taken off the list and recorded.
                    // Other files are deleted from disk first and stay listed if that fails. Both
                    // deleted lists are written to preferences in finish().
                    if (RingtoneManager2.getInstance().deleteCutAudio(audio.getPath())) {
                        deletedCutAudios.add(audio);
                        removeAudioItem(audio);

                    } else {
                        boolean success = FileUtil.deleteFile(currentPath);
                        if (success) {
                            deletedLocalAudios.add(audio);
                            removeAudioItem(audio);
                            StatisticsReporter.reportMusicDelete(7, audio.getTitle());
                        } else {
                            Toast.makeText(RingtoneSearchActivity.this, AppApplication.getContext().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };
    /**
     * Set when the write-settings screen is opened and checked in onResume, so the saved request
     * is replayed once the user returns with the permission granted.
     */
    private boolean pendingWriteSettings = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for AudioIndexEvent and AudioEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);

    }


    /**
     * Takes the player, starts loading all device audios, and reads the search source plan from
     * A/B config 498. In online mode hot words come from the preference cache when it is recent
     * enough; an empty cached JSON hides the hot-word title, and an older cache registers
     * hotWordListener to fetch them again.
     */
    @Override
    public void initData() {
        ringtonePlayer = MediaPlayerProxy.getInstance();
        LocalAudioPresenter.getInstance(activityContext).loadAllLocalAudios(audioResultListener);
        SoundCloudConfig config = (SoundCloudConfig) AbtestConfigManager.getInstance().getConfig(498);
        if (!TextUtils.isEmpty(config.getSearchSourcePlan())) {
            useLocalOnly = (config.getSearchSourcePlan()).equals("1");
        }
        LogUtil.logDebug(LogUtil.LogTag.wdw, useLocalOnly ? "采用本地方案" : "采用本地+在线方案");
        //是否远程加载数据
        if (!useLocalOnly) {
            //热词
            long hotWordTime = SearchPreferences.getInstance(this).getHotWordTime();
            // 8 * 60 * 60 * 1000 is 28,800,000 ms, which fits in int; a cache written six hours
            // ago is reused, one written nine hours ago is refetched.
            if (System.currentTimeMillis() - hotWordTime <= 8 * 60 * 60 * 1000) {
                String hotWordJson = SearchPreferences.getInstance(this).getHotWordJson();
                if (!TextUtils.isEmpty(hotWordJson)) {
                    List<HotWordBean> hotWordList = GsonUtil.parseList(hotWordJson, HotWordBean.class);
                    hotWords.addAll(hotWordList);
                    tvHotWordTitle.setVisibility(View.VISIBLE);
                    mSearchTipsGroupView.init(hotWords, hotWordClickListener);
                } else {
                    tvHotWordTitle.setVisibility(View.GONE);
                }
            } else {
                LocalAudioPresenter.getInstance(activityContext).registerListener(hotWordListener);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_layout;
    }

    /**
     * Builds the adapter and wires its listeners only once. In online mode the screen starts in
     * search mode, with the results list hidden and the history list loaded from
     * SearchHistoryStore.
     */
    @Override
    public void initView() {
        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(activityContext);
        mRvContent.setLayoutManager(contentLayoutManager);
        if (searchAdapter == null) {
            searchAdapter = new RingtoneSearchAdapter(activityContext);
            searchAdapter.setMoreLocalClickListener(swipeListener);
            searchAdapter.setPlayStateListener(playStateListener);
            searchAdapter.setListener(playListenerWrapper);
            searchAdapter.setItemActionListener(itemMoreListener);
            searchAdapter.setItemMoreClickListener(itemClickListener);
            mRvContent.setAdapter(searchAdapter);

            // Loads the next online page when scrolling stops at the bottom, where
            // canScrollVertically(recyclerView, 1) is false. Each load adds 20 to searchOffset (0,
            // 20, 40, ...), and loadingMore blocks repeats until the page is appended.
            mRvContent.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    //滑动到底部时加载更多在线结果
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                            // 已经滑动到底部
                            if (hasMore) {
                                Log.d("load more", "滑动底部");
                                if(!loadingMore){
                                    loadingMore = true;
                                    searchOffset =searchOffset+20;
                                    searchOnline(searchOffset,currentKeyword);
                                }
                            }
                        }
                    }
                    // When any scroll ends, a progress display left on by the adapter is turned
                    // off and the movement flag is reset, so an idle without movement leaves the
                    // display as it is.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (searchAdapter.isShowProgress() && scrolledDown) {
                            searchAdapter.setShowProgress(false);
                            searchAdapter.notifyDataSetChanged();
                        }
                        scrolledDown = false;
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            // Registered with addOnScrollListener, so it runs alongside the listener set above; it
            // only records that movement happened.
            mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy != 0) {
                        scrolledDown = true;
                    }
                    if (Math.abs(dy) < 20) {
                    }

                }
            });

        }
        if (!useLocalOnly) {

            setSearchMode(true);
            //历史
            historyList = SearchHistoryStore.getInstance().loadHistory();
            historyAdapter = new SearchHistoryAdapter(activityContext, historyList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityContext);
            mRvSearchHistory.setLayoutManager(linearLayoutManager);
            mRvSearchHistory.setAdapter(historyAdapter);

        }

    }

    /**
     * Makes downloadListener the presenter's listener, which onResume sets again. History
     * listeners are attached only in online mode, where historyAdapter exists.
     */
    @Override
    public void initListener() {
        //下载监听器
        DownloadPresenter.getInstance().setListener(downloadListener);
        if (!useLocalOnly) {
            if(historyAdapter!= null) {
                historyAdapter.setClearListener(clearHistoryListener);
                historyAdapter.setKeyClickListener(historyClickListener);
                historyAdapter.setItemClickListener(historyDeleteListener);
            }
        }
    }



    /**
     * Writes a chosen keyword into the box and switches to results mode. setText fires the
     * TextWatcher, whose onTextChanged resets paging and pauses playback; the caller's fromHistory
     * or fromHotWord flag keeps it from starting a local-only search. The keyword is then added to
     * history.
     */
    private void showSearchResults(String keyWord) {
        if (searchBar != null) {
            searchBar.getRightButton().setImageResource(R.drawable.ringtone_search_close_selector);
            searchBar.getInputSearchEditText2().setText(keyWord);
            // Puts the cursor after the inserted keyword.
            searchBar.getInputSearchEditText2().setSelection(keyWord.length());
        }
        setSearchMode(false);

        historyList = SearchHistoryStore.getInstance().addKeyword(keyWord);
        if(historyAdapter != null) {
            historyAdapter.setKeywords(historyList);
        }
        hasSearchText = true;
    }

    @Override
    public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
        return INavigationBar.NavigationBarStyle.SEARCH;
    }

    /**
     * Wires the search bar once the base activity supplies it: the hint by mode, the text watcher,
     * the Enter key, the right (clear) button and the left (back) button.
     */
    @Override
    public void setNavigationBar(NavigationBar nb) {
        searchBar = nb;
        if (searchBar != null) {
            EditText inputSearchEditText = searchBar.getInputSearchEditText2();
            inputSearchEditText.setHintTextColor(Color.parseColor("#4c4b4b"));
            if (useLocalOnly) {
                inputSearchEditText.setHint(getString(R.string.ringtone_search_hint));
            } else {
                inputSearchEditText.setHint(getString(R.string.ringtone_search_hint_online));
            }
            inputSearchEditText.setHintTextColor(getResources().getColor(R.color.search_hint_text_color));
            inputSearchEditText.setBackground(null);

            inputSearchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Every edit resets paging and pauses playback. Typed text starts a local-only
                // search, with localSearching sending refreshList to its local branch, so typing
                // shows local hits only; Enter or a history or hot-word pick runs the full search.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    searchOffset = 0;
                    hasMore = false;
                    if(searchAdapter != null) {
                        searchAdapter.setLoadingMore(hasMore);
                    }

                    String keyWord = s.toString().trim();
                    onPause();
                    if(!fromHistory && !fromHotWord && !TextUtils.isEmpty(keyWord)){
                        setSearchMode(false);
                        localSearching = true;
                        searchLocal(keyWord);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        searchBar.getRightButton().setImageResource(R.drawable.navigation_bar_search_btn);
                        hasSearchText = false;
                        if (downloading) {
                            DownloadPresenter.getInstance().cancelDownload(DownloadPresenter.getInstance().getCurrentAudio());
                            downloading = false;
                        }
                        if(searchAdapter != null) {
                            searchAdapter.setAudios(new ArrayList<AudioBean>());
                        }

                        setSearchMode(true);
                    } else {
                        searchBar.getRightButton().setImageResource(R.drawable.ringtone_search_close_selector);
                        setSearchMode(false);
                        hasSearchText = true;
                    }
                }
            });
            searchBar.getInputSearchEditText2().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // On Enter key down, the trimmed text is searched in both sources. In online
                    // mode it is added to history, and any running download is cancelled and the
                    // list emptied before the search. Returning false leaves the key event
                    // unconsumed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if(keyCode == KeyEvent.KEYCODE_ENTER) {
                            LogUtil.logDebug(LogUtil.LogTag.SelectRingtone,"start search");
                            String keyWord = searchBar.getInputSearchEditText2().getText().toString().trim();
                            DeviceUtil.hideSoftKeyboard(RingtoneSearchActivity.this);
                            if (!useLocalOnly) {
                                historyList = SearchHistoryStore.getInstance().addKeyword(keyWord);
                                if (historyAdapter != null) {
                                    historyAdapter.setKeywords(historyList);
                                }
                            }
                            if (downloading) {

                                DownloadPresenter.getInstance()
                                        .cancelDownload(DownloadPresenter.getInstance().getCurrentAudio());
                                downloading = false;

                            }
                            if (searchAdapter != null) {
                                searchAdapter.setAudios(new ArrayList<AudioBean>());
                            }
                            search(keyWord);
                            StatisticsReporter.reportSearchClick();
                            StatisticsReporter.reportMusicSearch(1);
                        }
                    }
                    return false;
                }
            });

            // Acts as clear only while text is present; setText("") also runs the watcher's
            // empty-box branch.
            searchBar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasSearchText) {
                        searchBar.getInputSearchEditText2().setText("");
                        setSearchMode(true);
                        showContentView2();
                    }
                }
            });

            // Back empties a non-empty box by clicking the right button; with an empty box it
            // closes the screen through finish, which stores renames and deletions.
            searchBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(searchBar.getInputSearchEditText2().getText().toString().trim())) {
                        searchBar.getRightButton().performClick();
                    } else {
                        finish();
                    }
                }
            });
        }

    }

    /**
     * 搜索分为本地和在线两步，分别进行
     * @param keyWord 搜索词
     */
    public void search(String keyWord){
        // The local search always runs, and online page 0 runs only in online mode; each sets its
        // own loaded flag, and refreshList merges once both are in.
        searchLocal(keyWord);
        if (!useLocalOnly) {
            searchOnline(0, keyWord);
        }

    }
    /**
     * Requests one online page for the keyword and is skipped while onlineLoaded is still true,
     * i.e. between a result arriving and refreshList resetting it. onLoadStart is handled as a
     * failed load: the online list is emptied, the merge goes on with local results only, and a
     * network error toast is shown once per request.
     */
    public void searchOnline(final int offset, String keyWord) {
        if(!onlineLoaded){
            currentKeyword = keyWord;
            LocalAudioPresenter.getInstance(activityContext).loadAudioPage(offset, keyWord, new OnAudioLoadListener() {
                @Override
                public void onLoadStart() {
                    if (!onlineLoaded) {
                        LogUtil.logDebug(LogUtil.LogTag.wdw, "online failed: " + System.currentTimeMillis() + "ms");
                        onlineLoaded = true;
                        onlineAudioList.clear();
                        refreshList();
                        BackgroundExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RingtoneSearchActivity.this, AppApplication.getContext().getString(R.string.tips_network_error), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                }

                @Override
                public void onAudioListLoaded(List<AudioBean> allSongs) {
                    // An item already in the download table whose stored record has status 3 gets
                    // status 3 here too, so its row state matches the stored record; database
                    // errors are printed and the item is kept unchanged.
                    for (int i = 0; i < allSongs.size(); i++) {
                        AudioBean audioBean = allSongs.get(i);
                        if (audioBean != null) {
                            try {
                                if (SearchAudioDao.getInstance().hasAudio(audioBean.getStreamUrl())) {
                                    List<AudioBean> dbAudios = SearchAudioDao.getInstance().getAudiosByStreamUrl(audioBean.getStreamUrl());
                                    AudioBean dbAudio = dbAudios.get(0);
                                    if (dbAudio != null && dbAudio.getStatus() == 3) {
                                        audioBean.setStatus(3);
                                    }
                                }
                            } catch (DatabaseException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // Whether more pages exist is read from the first item's next href only.
                    if (!allSongs.isEmpty()) {
                        AudioBean firstAudioBean = allSongs.get(0);
                        if (firstAudioBean != null) {
                            String nextHref = firstAudioBean.getNextHref();
                            hasMore = !TextUtils.isEmpty(nextHref);
                            if(searchAdapter != null) {
                                searchAdapter.setLoadingMore(hasMore);
                            }
                        }
                    }
                    //判断是加载更多还是初始加载
                    if(offset != 0){
                        //加载更多 不会重新搜索
                        for (AudioBean audioBean : allSongs) {
                            // A load-more page is appended straight to the adapter's items and to
                            // displayedAudios and announced as an inserted range: 25 rows plus 20
                            // new gives notifyItemRangeInserted(25, 20). The rest of the list is
                            // not rebuilt.
                            audioBean.setLayoutType(SearchLayoutType.OnlineAudios.value);
                        }
                        if(searchAdapter!=null) {
                            int preSize = searchAdapter.getItems().size();
                            searchAdapter.getItems().addAll(allSongs);
                            displayedAudios.addAll(allSongs);
                            int curSize = searchAdapter.getItems().size();
                            searchAdapter.notifyItemRangeInserted(preSize, curSize - preSize);
                        }
                        loadingMore = false;
                    }else {
                        // Page 0 replaces the online list and hands over to refreshList for
                        // merging; the source flags are cleared here as well as in refreshList.
                        onlineAudioList.clear();
                        onlineAudioList.addAll(allSongs);
                        for (AudioBean audio : onlineAudioList) {
                            audio.setLayoutType(SearchLayoutType.OnlineAudios.value);
                        }
                        onlineLoaded = true;
                        fromHotWord = false;
                        fromHistory = false;
                        refreshList();
                    }
                }
            });
        }
    }

    /**
     * Does nothing until initData has taken the player.
     */
    public void startOnlinePlayback(String downloadUrl) {
        if (ringtonePlayer != null) {
            ringtonePlayer.playNetwork(downloadUrl);
        }
    }
    /**
     * Does nothing until initData has taken the player.
     */
    public void playLocalFile(String localPath) {
        if (ringtonePlayer != null) {
            ringtonePlayer.playFile(localPath);
        }
    }

    /**
     * Searches device audios by keyword and shows the loading view meanwhile. The results replace
     * localAudios, the earlier split is cleared, every hit is marked as a local row, and
     * refreshList takes over. The search is skipped while localLoaded is still true.
     */
    public void searchLocal(String keyWord){
        if(!localLoaded){
            //显示加载中
            showLoadingView2();
            LocalAudioPresenter.getInstance(activityContext).searchAudios(keyWord, new OnAudioLoadListener() {

                @Override
                public void onLoadStart() {

                }

                @Override
                public void onAudioListLoaded(List<AudioBean> allSongs) {
                    localAudios.clear();
                    firstPageLocal.clear();
                    restLocal.clear();
                    localAudios.addAll(allSongs);
                    for (AudioBean audio : localAudios) {
                        audio.setLayoutType(SearchLayoutType.LocalAudios.value);
                    }
                    localLoaded = true;
                    refreshList();
                }
            });
        }
    }

    /**
     * true shows the hot-word and history area and hides the results, false does the reverse; the
     * hot-word title is only hidden here, never shown. In local-only mode the results list is
     * shown and the search area hidden, whatever the argument.
     */
    private void setSearchMode(boolean isSearchMode) {
        if (useLocalOnly) {
            mLlSearch.setVisibility(View.GONE);
            mSearchTipsGroupView.setVisibility(View.GONE);
            mRvSearchHistory.setVisibility(View.GONE);
            tvHotWordTitle.setVisibility(View.GONE);
            mRvContent.setVisibility(View.VISIBLE);
        } else {
            if (mLlSearch != null) {
                if (isSearchMode) {
                    mLlSearch.setVisibility(View.VISIBLE);
                    mSearchTipsGroupView.setVisibility(View.VISIBLE);
                    mRvSearchHistory.setVisibility(View.VISIBLE);
                    mRvContent.setVisibility(View.GONE);
                } else {
                    mLlSearch.setVisibility(View.GONE);
                    mSearchTipsGroupView.setVisibility(View.GONE);
                    mRvSearchHistory.setVisibility(View.GONE);
                    tvHotWordTitle.setVisibility(View.GONE);
                    mRvContent.setVisibility(View.VISIBLE);
                }
            }
        }

    }




    /**
     * Merges the two searches into the shown list. In online mode after a full search it waits for
     * local results. While online results are missing it shows the local rows, an online title and
     * a loading placeholder. Once both are in it strips the old marker rows, adds titles again,
     * shows the list and resets the flags so the next search can run. Otherwise it shows local
     * rows only, under a title row when there are any.
     */
    private void refreshList() {
        List<AudioBean> finalList = new ArrayList<>();
        if (!useLocalOnly && !localSearching) {
            if (!localLoaded) {
                //等待本地列表刷新完毕
            } else {
                if (!onlineLoaded) {
                    onlineAudioList.clear();
                    AudioBean tmpAudio;
                    tmpAudio = new AudioBean();
                    tmpAudio.setLayoutType(SearchLayoutType.FirstLoading.value);
                    AudioBean onlineTitle = new AudioBean();
                    onlineTitle.setLayoutType(SearchLayoutType.OnlineTitle.value);
                    onlineAudioList.add(onlineTitle);
                    onlineAudioList.add(tmpAudio);
                    // splitLocalItems inserts the title and toggle rows into localAudios;
                    // removeTitleItems takes them out again before the final arrangement, so they
                    // are not doubled.
                    splitLocalItems();
                    // With three or fewer hits no split is made and firstPageLocal stays empty, so
                    // all of localAudios, title included, is shown.
                    if (firstPageLocal.size() != 0) {
                        finalList.addAll(firstPageLocal);
                    } else {
                        finalList.addAll(localAudios);
                    }
                    finalList.addAll(onlineAudioList);
                    showList(finalList);
                } else {
                    removeTitleItems();
                    arrangeItems(); //给列表每项加标题
                    if (firstPageLocal.size() != 0) {
                        finalList.addAll(firstPageLocal);
                    } else {
                        finalList.addAll(localAudios);
                    }
                    finalList.addAll(onlineAudioList);
                    //已经使用完仍需要重置
                    localLoaded = false;
                    onlineLoaded = false;

                    fromHotWord = false;
                    fromHistory = false;
                    showList(finalList);
                }
            }
        } else { //只本地模块
            // The split lists are cleared, so swipeListener and removeAudioItem treat this list as
            // unsplit.
            finalList.clear();
            firstPageLocal.clear();
            restLocal.clear();
            finalList.addAll(localAudios);
            for (int i = 0; i < finalList.size(); i++) {
                AudioBean audio = finalList.get(i);
                audio.setLayoutType(SearchLayoutType.LocalAudios.value);
            }
            if (!finalList.isEmpty()) {
                AudioBean localTitle = new AudioBean();
                localTitle.setLayoutType(SearchLayoutType.LocalFileTitle.value);
                finalList.add(0, localTitle);
            }
            localLoaded = false;
            localSearching = false;
            showList(finalList);

        }
    }


    /**
     * Removes the marker rows an earlier arrangement added: local title, toggle, online title and
     * loading placeholder. It walks a copy, so removals from the real list do not shift the
     * indices being read.
     */
    private void removeTitleItems() {
        if (!localAudios.isEmpty()) {
            List<AudioBean> tmp = new ArrayList<>(localAudios);
            for (int i = 0; i < tmp.size(); i++) {
                AudioBean audio = tmp.get(i);
                if (audio.getLayoutType() == SearchLayoutType.LocalFileTitle.value || audio.getLayoutType() == SearchLayoutType.MoreLocalFiles.value) {
                    localAudios.remove(audio);
                }
            }
        }
        if (!onlineAudioList.isEmpty()) {
            List<AudioBean> tmp = new ArrayList<>(onlineAudioList);
            for (int i = 0; i < tmp.size(); i++) {
                AudioBean audio = tmp.get(i);
                if (audio.getLayoutType() == SearchLayoutType.OnlineTitle.value || audio.getLayoutType() == SearchLayoutType.FirstLoading.value) {
                    onlineAudioList.remove(audio);
                }
            }
        }
    }

    /**
     * 列表重新展示
     * @param finalList 最终展示列表
     */
    private void showList(final List<AudioBean> finalList) {
        //取消正在进行的下载
        if (downloading) {
            // Any list change cancels a running download and frees the one-download slot.
            DownloadPresenter.getInstance().cancelDownload(DownloadPresenter.getInstance().getCurrentAudio());
            downloading = false;
        }
        // The adapter, displayedAudios and the empty or content view are updated together in one
        // posted runnable, so the click listeners read the list the adapter shows; an empty list
        // shows the empty view.
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                setSearchMode(false);
                if(searchAdapter != null) {
                    searchAdapter.setAudios(finalList);
                    displayedAudios.clear();
                    displayedAudios.addAll(finalList);
                    if (finalList.size() == 0) {
                        showEmptyView2();
                    } else {
                        showContentView2();
                    }
                }
            }
        });

    }

    /**
     * 给在线和本地列表加标题等分割项
     */
    private void arrangeItems() {
        // The online title is added only when online hits exist and local hits are split only when
        // there are some; with both empty nothing is added and the list stays empty.
        if (onlineAudioList.size() == 0) {
            if (localAudios.size() == 0) {
                return;
            } else {
                splitLocalItems();
            }
        } else {
            addOnlineTitle();
            if (localAudios.size() == 0) {
                return;
            } else {
                splitLocalItems();
            }
        }
    }

    /**
     * Marks every online item as an online row and puts one title row in front.
     */
    private void addOnlineTitle() {
        for (int i = 0; i < onlineAudioList.size(); i++) {
            final AudioBean audio = onlineAudioList.get(i);
            audio.setLayoutType(SearchLayoutType.OnlineAudios.value);
        }
        AudioBean onlineTitle = new AudioBean();
        onlineTitle.setLayoutType(SearchLayoutType.OnlineTitle.value);
        onlineAudioList.add(0, onlineTitle);
    }

    /**
     * Up to three hits get a title row on top and no split. With more, the title goes to index 0
     * and the toggle row to index 4, right after three audios: six hits become [title, a0, a1, a2,
     * more, a3, a4, a5], then firstPageLocal takes indexes 0 to 4 and restLocal takes a3 to a5.
     */
    private void splitLocalItems() {
        if (localAudios.size() <= 3) {
            for (int i = 0; i < localAudios.size(); i++) {
                final AudioBean audio = localAudios.get(i);
                audio.setLayoutType(SearchLayoutType.LocalAudios.value);
            }
            if (localAudios.size() == 0) {

            } else {
                AudioBean localTitle = new AudioBean();
                localTitle.setLayoutType(SearchLayoutType.LocalFileTitle.value);
                localAudios.add(0, localTitle);
            }
        } else {
            for (int i = 0; i < localAudios.size(); i++) {
                final AudioBean audio = localAudios.get(i);
                audio.setLayoutType(SearchLayoutType.LocalAudios.value);
            }
            AudioBean localTitle = new AudioBean();
            localTitle.setLayoutType(SearchLayoutType.LocalFileTitle.value);
            localAudios.add(0, localTitle);
            AudioBean expand = new AudioBean();
            expand.setLayoutType(SearchLayoutType.MoreLocalFiles.value); //下标4为more项
            localAudios.add(4, expand);
            firstPageLocal.clear();
            restLocal.clear();
            firstPageLocal.addAll(localAudios.subList(0, 5));
            restLocal.addAll(localAudios.subList(5, localAudios.size()));
        }
    }


    /**
     * Stops playback and the row play state, and hides the pending row's download views. It is
     * also called directly on a deletion and on every text change, not only by the lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ringtonePlayer != null) {
            ringtonePlayer.pause();
        }
        if (searchAdapter != null) {
            searchAdapter.stopPlaying();
            searchAdapter.hideDownloadViews(pendingHolder);
        }
    }

    /**
     * Unregisters from EventBus, releases the shared player, cancels a running download and, in
     * online mode, saves the history; then the listener fields are set to null, which
     * playListenerWrapper checks for.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
        }
        if (downloading) {
            DownloadPresenter.getInstance().cancelDownload(DownloadPresenter.getInstance().getCurrentAudio());
        }
        if (!useLocalOnly) {
            //刷新存储历史
            SearchHistoryStore.getInstance().saveHistory((SearchHistoryStore.getInstance().getHistory()));
        }
        swipeListener = null;
        hotWordListener = null;
        audioResultListener = null;
        clearHistoryListener = null;
        historyClickListener = null;
        historyDeleteListener = null;
        hotWordClickListener = null;
        itemMoreListener = null;
        playStateListener = null;
        playListenerWrapper = null;
        downloadListener = null;
        itemClickListener = null;
        audioDownloadListener = null;
        ringtoneActionListener = null;
    }

    /**
     * Receives the event that requestRingtoneSetting posts when the write-settings permission is
     * missing. It saves the request and opens the system screen that grants the permission to this
     * package, and onResume replays the request on return.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestWriteSetting(AudioIndexEvent e) {
        pendingRequestType = e.index;
        pendingAudio = e.audio;
        pendingWriteSettings = true;
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + activityContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 2);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The editor and the Featured tab replace the one download listener, so it is set back here.
        DownloadPresenter.getInstance().setListener(downloadListener);
        // The saved request is replayed only once, and only after the permission is actually
        // granted.
        if (pendingWriteSettings && PermissionManager.getInstance().canWriteSettings(activityContext)) {
            pendingWriteSettings = false;
            requestRingtoneSetting(pendingRequestType, pendingAudio);
        }
    }

    @Override
    public void onDurationReady(long duration) {
        LogUtil.logDebug(LogUtil.LogTag.wdw, "onMediaPrepared");
    }

    /**
     * Shows the loading indicator while playback progress does not advance: 1500 followed by 1500
     * shows it, 1500 followed by 1750 hides it.
     */
    @Override
    public void onProgress(int progress) {
        if (searchAdapter != null) {
            searchAdapter.updateProgress(progress);
            if (progress <= lastProgress) {
                LogUtil.logDebug(LogUtil.LogTag.wdw, "progress: " + progress);
                searchAdapter.setLoadingVisible(true);
            } else {
                searchAdapter.setLoadingVisible(false);
            }
        }
        lastProgress = progress;
    }

    /**
     * Resets the row play state when playback ends.
     */
    @Override
    public void onPlaybackComplete() {
        if (searchAdapter != null) {
            searchAdapter.stopPlaying();
        }

    }

    @Override
    public void onError2() {


    }

    /**
     * Only logs buffering below 100 percent.
     */
    @Override
    public void onBufferingUpdate2(int percent) {
        if (percent < 100) {
            LogUtil.logDebug(LogUtil.LogTag.wdw, "onBufferingUpdate, percent: " + percent);
        }
    }

    /**
     * The end of buffering hides the loading indicator that onProgress may have shown; returning
     * false leaves the info unhandled.
     */
    @Override
    public boolean onInfo2(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            LogUtil.logDebug(LogUtil.LogTag.wdw, "onInfo-->start");
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            LogUtil.logDebug(LogUtil.LogTag.wdw, "onInfo-->end");
            if (searchAdapter != null) {
                searchAdapter.setLoadingVisible(false);
            }
        }
        return false;
    }


    /**
     * 打开音频编辑
     */
    private void openRingtoneEditor(AudioBean audio) {
        // The audio reaches the editor through RingtoneManager2's current audio, and the intent
        // carries only the entrance, 0 here.
        RingtoneManager2.getInstance().setCurrentAudio(audio);
        Intent intent = new Intent(activityContext, FastDecodeActivity.class);
        intent.putExtra("entrance", 0);
        startActivity(intent);
    }

    /**
     * 打开在线编辑
     */
    private void openOnlineRingtoneEditor(AudioBean audio) {
        // Entrance 1 opens the editor for an online audio that is not yet downloaded, with the
        // audio passed through RingtoneManager2.
        StatisticsReporter.reportMusicClipEnter(8, audio.getTitle());
        RingtoneManager2.getInstance().setCurrentAudio(audio);
        Intent intent = new Intent(activityContext, FastDecodeActivity.class);
        intent.putExtra("entrance", 1);
        startActivity(intent);
    }

    /**
     * Measures the menu content to get its height, shows the menu anchored to the window's decor
     * view and shifted up by that height, and sets the menu's window alpha to 0.5.
     */
    private void showPopup(SearchMoreMenu searchPopup) {
        View menuView = searchPopup.getContentView();
        int w = MusicUtil.toMeasureSpec(searchPopup.getWidth());
        int h = MusicUtil.toMeasureSpec(searchPopup.getHeight());
        menuView.measure(w, h);
        searchPopup.setAnimationStyle(R.style.PopupWindowAnimStyle);
        PopupWindowCompat.showAsDropDown(searchPopup, getWindow().getDecorView(), 0, -menuView.getMeasuredHeight(), Gravity.START);
        searchPopup.setWindowAlpha(0.5f);
    }

    /**
     * Removes a deleted audio from the full device list, saves that list, then takes the audio off
     * the shown list. With split local rows the split is repaired: when collapsed the next hidden
     * audio moves up before the toggle, and when expanded the next rest audio moves into the first
     * page. Without a split the row is removed from the adapter's items directly.
     */
    private void removeAudioItem(AudioBean audioBean) {
        localAudioList.remove(audioBean);
        LocalAudioPresenter.getInstance(activityContext).saveAudios(localAudioList);
        if (searchAdapter != null) {
            if (firstPageLocal.size() != 0) {
                if (lastSwipeDirection) {
                    firstPageLocal.remove(audioBean);
                    // With no hidden audios left the method returns here, before showList runs.
                    if (restLocal.size() == 0) {
                        return;
                    }
                    // With one audio left in restLocal, it moves up and replaces the toggle at the
                    // end of the first page.
                    if (restLocal.size() == 1) {
                        AudioBean cutFirst = restLocal.remove(0);
                        firstPageLocal.remove(firstPageLocal.size() - 1);
                        firstPageLocal.add(cutFirst);
                    } else {
                        // With first page [title, a0, a1, a2, more] and rest [a3, a4], deleting a1
                        // gives [title, a0, a2, a3, more] and rest [a4].
                        AudioBean cutFirst = restLocal.get(0);
                        restLocal.remove(0);
                        firstPageLocal.remove(audioBean);
                        firstPageLocal.add(firstPageLocal.size() - 1, cutFirst);
                    }
                } else {
                    if (firstPageLocal.contains(audioBean)) {
                        firstPageLocal.remove(audioBean);
                        // While expanded restLocal ends with the toggle row, so a size of 2 means
                        // one audio plus the toggle: that audio moves up and the toggle is
                        // dropped, since nothing would be left to hide.
                        if (restLocal.size() == 2) {
                            AudioBean cutFirst = restLocal.get(0);
                            firstPageLocal.add(cutFirst);
                            restLocal.clear();
                        } else if (restLocal.size() > 0) {
                            AudioBean cutFirst = restLocal.get(0);
                            firstPageLocal.add(cutFirst);
                            restLocal.remove(0);
                        }
                    } else if (restLocal.contains(audioBean)) {
                        // Deleting from a restLocal that holds one audio and the toggle would
                        // leave only the toggle, so both are cleared.
                        if (restLocal.size() == 2) {
                            restLocal.clear();
                        } else {
                            restLocal.remove(audioBean);
                        }
                    }
                }
                // Hidden audios are added back only when the section was expanded.
                List<AudioBean> concatList = new ArrayList<>();
                concatList.addAll(firstPageLocal);
                if (!lastSwipeDirection) {
                    concatList.addAll(restLocal);
                }
                concatList.addAll(onlineAudioList);
                showList(concatList);
            } else {
                // Unsplit lists are edited in place in the adapter's items.
                List<AudioBean> mList = searchAdapter.getItems();
                if (mList != null) {
                    if (!mList.isEmpty()) {
                        if (mList.contains(audioBean)) {
                            mList.remove(audioBean);
                        }
                    }

                }
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles a rename event. The row is refreshed only if the renamed object is the same instance
     * held in localAudioList. Source 3 updates the title in the cut table; source 1 deletes the
     * old record and renames, or removes the record when the delete fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRenameEvent(AudioEvent event) {
        AudioBean audio = event.getAudio();
        for (int i = 0; i < localAudioList.size(); i++) {
            AudioBean re = localAudioList.get(i);
            if (audio == re) {
                if (searchAdapter != null) {
                    int position = searchAdapter.getItems().indexOf(audio);
                    //刷新对应view
                    searchAdapter.notifyItemChanged(position);
                }
                break;
            }
        }
        int source = audio.getAudioSource();


        if (source == 3) {
            RingtoneManager2.getInstance().updateAudioTitle(audio);
            renamedCutAudios.add(audio);
        }
        if (source == 1) {
            boolean success = RingtoneManager2.getInstance().deleteAudio(audio.getPath());
            if (success) {
                RingtoneManager2.getInstance().renameAudio(audio);
            } else {
                RingtoneManager2.getInstance().removeAudio(audio);
            }
            //更新重命名列表
            List<String> tmpPaths = new ArrayList<>();
            for (int i = 0; i < renamedAudios.size(); i++) {
                AudioBean re = renamedAudios.get(i);
                tmpPaths.add(re.getPath());
            }
            if (!tmpPaths.contains(audio.getPath())) {
                renamedAudios.add(audio);
            } else {
                int index = tmpPaths.indexOf(audio.getPath());
                renamedAudios.remove(index);
                renamedAudios.add(audio);
            }
        }
    }

    /**
     * 退出界面时把已改名和已删除的音频信息存到SP
     */
    @Override
    public void finish() {
        // Each list is stored only when non-empty, so an empty list leaves any earlier stored
        // value in place; all writes happen before super.finish.
        if (!renamedAudios.isEmpty()) {
            String sp = GsonUtil.toJsonList(renamedAudios);
            PreferenceHelper.getInstance().putString("rename_pref", sp).commit();
        }
        if (!renamedCutAudios.isEmpty()) {
            String spCut = GsonUtil.toJsonList(renamedCutAudios);
            PreferenceHelper.getInstance().putString("rename_cut_pref", spCut).commit();
        }
        if (!deletedCutAudios.isEmpty()) {
            String sp = GsonUtil.toJsonList(deletedCutAudios);
            PreferenceHelper.getInstance().putString("delete_cut_pref", sp).commit();
        }
        if (!deletedLocalAudios.isEmpty()) {
            String sp = GsonUtil.toJsonList(deletedLocalAudios);
            PreferenceHelper.getInstance().putString("delete_local_pref", sp).commit();
        }
        super.finish();
    }

    /**
     * With the permission, applies the action when the file exists, and otherwise clicks the
     * matching button of the last menu. Without it, posts AudioIndexEvent, which this activity's
     * requestWriteSetting receives to open the permission screen.
     */
    public void requestRingtoneSetting(int type, AudioBean audio) {
        if (PermissionManager.getInstance().canWriteSettings(activityContext)) {
            File file = new File(audio.getPath());
            if (file.exists()) {
                applyRingtoneAction(type);
            } else {
                clickRingtoneButton();
            }
        } else {
            EventBus.getDefault().post(new AudioIndexEvent(type, audio));
        }
    }

    /**
     * Applies the action to pendingAudio, the audio saved by requestWriteSetting, and not to the
     * audio given to requestRingtoneSetting. Each success shows the same toast, and the contact
     * action opens contact selection with the audio in a bundle.
     */
    public void applyRingtoneAction(int type) {
        //alarm
        if (type == SearchMoreMenu.TYPE_ALARM) {
            if (RingtoneUtil.setAlarmRingtone(activityContext, pendingAudio.getPath(), pendingAudio.getTitle())) {
                Toast.makeText(activityContext, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
            }
        }
        //notification
        if (type == SearchMoreMenu.TYPE_NOTIFICATION) {
            if (RingtoneUtil.setNotificationSound(activityContext, pendingAudio.getPath(), pendingAudio.getTitle())) {
                Toast.makeText(activityContext, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
            }
        }
        //ringtone
        if (type == SearchMoreMenu.TYPE_RINGTONE) {
            if (RingtoneUtil.setRingtone(activityContext, pendingAudio.getPath(), pendingAudio.getTitle())) {
                Toast.makeText(activityContext, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
            }
        }
        //添加通讯录
        if (type == SearchMoreMenu.TYPE_CONTACT) {
            Intent intent = new Intent(activityContext, SelectContactActivity.class);
            intent.putExtra("key_ringtone_from", SelectContactActivity.FROM_SELECT);
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_ringtone_audio_bean", pendingAudio);
            intent.putExtra("key_ringtone_bundle", bundle);
            activityContext.startActivity(intent);
        }
    }

    /**
     * Replays pendingRequestType by clicking the matching button of searchPopup, so the menu's own
     * handling runs again.
     */
    private void clickRingtoneButton() {
        if (pendingRequestType == SearchMoreMenu.TYPE_ALARM) {
            searchPopup.alarmButton.performClick();
        }
        if (pendingRequestType == SearchMoreMenu.TYPE_NOTIFICATION) {
            searchPopup.notificationButton.performClick();
        }
        if (pendingRequestType == SearchMoreMenu.TYPE_RINGTONE) {
            searchPopup.ringtoneButton.performClick();
        }
        if (pendingRequestType == SearchMoreMenu.TYPE_CONTACT) {
            searchPopup.contactButton.performClick();
        }
    }
}
