/*
 * Lists audio files the user has cut, so they can be previewed, set as a ringtone, deleted or
 * renamed. loadData asks RingtoneManager2 for the cut audios, and onAudioListLoaded posts a
 * runnable that builds a RingtoneSelectAdapter in menu mode, wired back to this fragment. Row play
 * taps drive the shared MediaPlayerProxy, whose progress and completion callbacks flow back into
 * the adapter. The fragment listens to EventBus between onAttach and onDetach for rename and
 * reload events. On resume it reloads once if another screen left a preference flag set.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.adapter.BaseRecyclerAdapter;
import com.cs.commerce.musicmaker.base.view.fragment.BaseFragment;
import com.cs.commerce.musicmaker.module.event.AudioEvent;
import com.cs.commerce.musicmaker.module.event.PlayStateEvent;
import com.cs.commerce.musicmaker.module.event.ShowEvent;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.view.SelectContactActivity;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.MediaPlayerProxy;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneCallbacks;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.ringtone.permission.PermissionManager;
import com.cs.commerce.musicmaker.module.ringtone.view.ui.RingtoneSettingPopup;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioSelectedListener;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.RingtoneUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CroppedFragment extends BaseFragment implements BaseRecyclerAdapter.Listener, MediaPlayerProxy.MediaPlayerListener
        , RingtoneCallbacks.AudioListCallback,
        RingtoneSelectAdapter.ItemMoreListener, RingtoneSelectAdapter.PlayStateChangeListener {
    /**
     * Null until the first non-empty list is shown, and the playback callbacks check it before
     * use.
     */
    private RingtoneSelectAdapter croppedAdapter;

    @BindView(R.id.fragment_feature_line)
    View mLine;

    @BindView(R.id.rv_ringtone_select)
    protected RecyclerView mRecyclerView;

    /**
     * The latest list from RingtoneManager2, indexed by adapter positions in onPlayStateChanged
     * and onMoreClick.
     */
    private List<AudioBean> audioList;
    /**
     * Kept so that onDestroy can cancel a refresh that has not run yet.
     */
    private Runnable refreshRunnable;
    /**
     * The popup opened most recently. updateRenameEvent compares the event's bean with this
     * popup's bean by identity.
     */
    private RingtoneSettingPopup popupMenu;
    /**
     * Row whose menu was opened last, or -1 until a menu is opened. It is used to update that
     * row's title after a rename.
     */
    private int pendingPosition = -1;

    @Override
    public void onResume() {
        super.onResume();
        // closePage and restoreDeleteState each reload the list once if their preference flag was
        // left non-empty.
        closePage();
        restoreDeleteState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared player and returns the adapter's rows to idle, so nothing keeps playing
        // while this tab is paused.
        MediaPlayerProxy.getInstance().stop();
        if (croppedAdapter != null) {
            croppedAdapter.resetPlayback();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the tab calls onPause directly, so playback stops exactly as it does on a real
        // pause.
        if (!isVisibleToUser) {
            onPause();
        }
        if (isVisibleToUser) {
            StatisticsReporter.reportMainPageTab("4");
        }
    }

    @Override
    protected void loadData() {
        // Results arrive in onAudioListLoaded through the AudioListCallback.
        RingtoneManager2.getInstance().loadCutAudios(true, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending refresh so it cannot touch views after the fragment is destroyed.
        if (refreshRunnable != null) {
            BackgroundExecutor.cancelTask(refreshRunnable);
            refreshRunnable = null;
        }
        popupListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is paired with unregister in onDetach. EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // The loading state stays until the refresh runnable shows either the content or the empty
        // view.
        showLoadingView3();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ringtone_select_fragment;
    }

    @Override
    public void initView() {
        mLine.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onAudioListLoaded(List<AudioBean> audios) {
        LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "CroppedFragment-->finishGetAudioFolders");
        audioList = audios;

        // A null or empty list shows the empty view. Otherwise the runnable builds a new adapter,
        // which drops any previous playing state, and shows the content.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (audioList == null || audioList.size() == 0) {
                    showEmptyView3();
                } else {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    // If the bound field is null, the view is looked up again in rootView.
                    if (mRecyclerView == null) {
                        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_ringtone_select);
                    }
                    mRecyclerView.setLayoutManager(layoutManager);
                    croppedAdapter = new RingtoneSelectAdapter(context, audioList);
                    croppedAdapter.setMode(RingtoneSelectAdapter.MODE_MENU);
                    croppedAdapter.setListener(CroppedFragment.this);
                    croppedAdapter.setPlayStateListener(CroppedFragment.this);
                    croppedAdapter.setItemMoreListener(CroppedFragment.this);
                    mRecyclerView.setAdapter(croppedAdapter);
                    showContentView2();
                }
            }
        };

        BackgroundExecutor.post(refreshRunnable);
    }

    @Override
    public void onPlayStateChanged(boolean previousPlayState, int previousPosition, int position) {
        LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "");
        // The listener is set on every tap, so the shared proxy's progress and completion
        // callbacks come back to this fragment.
        MediaPlayerProxy.getInstance().setListener(this);
        // With the same position, a false previousPlayState stops the player and returns, while
        // true falls through and plays the file. With a different position, for example 2 then 5,
        // the old sound stops and item 5 plays.
        if (previousPosition == position) {
            if (!previousPlayState) {
                MediaPlayerProxy.getInstance().stop();
                return;
            }
        } else {
            MediaPlayerProxy.getInstance().stop();
        }
        // Indexes audioList by the adapter position, so this relies on the adapter showing the
        // rows in audioList's order.
        AudioBean audioBean = audioList.get(position);
        if (audioBean != null) {
            MediaPlayerProxy.getInstance().playFile(audioBean.getPath());
            StatisticsReporter.reportMusicPlay(context, audioBean.getTitle(), "4");
        }
    }

    @Override
    public void onError2() {
    }

    @Override
    public void onDurationReady(long duration) {
    }

    @Override
    public void onProgress(int position) {
        if (croppedAdapter != null) {
            // Moves the active row's progress to the player's reported position.
            croppedAdapter.updateProgress(position);
        }
    }

    @Override
    public void onPlaybackComplete() {
        if (croppedAdapter != null) {
            // When a file finishes, the adapter returns its rows to idle.
            croppedAdapter.resetPlayback();
        }
    }

    @Override
    public void onBufferingUpdate2(int percent) {
    }

    @Override
    public boolean onInfo2(MediaPlayer mp, int what, int extra) {
        return false;
    }

    private void showPopup(RingtoneSettingPopup menu) {
        View contentView = menu.getContentView();
        // The content is measured before showing so that its height is known for the vertical
        // offset below.
        contentView.measure(measureSpec(menu.getWidth()), measureSpec(menu.getHeight()));
        menu.setAnimationStyle(R.style.PopupWindowAnimStyle);

        // A negative offset equal to the popup's height lifts it from below the fragment view. For
        // example, a 300px popup shifted by -300 ends with its bottom level with the view's
        // bottom.
        PopupWindowCompat.showAsDropDown(menu, getView(), 0, -contentView.getMeasuredHeight(),
                Gravity.START);

        menu.setWindowAlpha(0.5f);
    }

    public int measureSpec(int dimension) {
        // WRAP_CONTENT is measured without limits, and any other value is taken as an exact size,
        // for example 400 becomes EXACTLY 400.
        int mode = dimension == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        int size = View.MeasureSpec.getSize(dimension);
        return View.MeasureSpec.makeMeasureSpec(size, mode);
    }

    /**
     * Handles the popup's delete action. After RingtoneManager2 deletes the file, the bean is
     * removed from the adapter's items, and the fragment shows the empty view when none remain or
     * refreshes the list otherwise. A failed delete only shows a toast.
     */
    private OnAudioSelectedListener popupListener = new OnAudioSelectedListener() {
        @Override
        public void onAudioSelected(AudioBean bean) {
            if (croppedAdapter != null) {
                if (RingtoneManager2.getInstance().deleteCutAudio(bean.getPath())) {
                    StatisticsReporter.reportMusicDelete(4, bean.getTitle());
                    List<AudioBean> items = croppedAdapter.getItems();
                    // The bean is removed by equals, not by position.
                    items.remove(bean);
                    if (items.size() == 0) {
                        showEmptyView3();
                    } else {
                        croppedAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRenameEvent(AudioEvent event) {
        AudioBean audio = event.getAudio();
        // Only a rename started from this tab's menu concerns the cut list.
        if (audio != null && popupMenu != null && audio == popupMenu.getAudioBean() && RingtoneManager2.getInstance().updateAudioTitle(audio)) {
            // Reached only when the manager's updateAudioTitle has returned true.
            StatisticsReporter.reportSongRename("");
            // The row's title changes only after a menu has set pendingPosition.
            if (pendingPosition != -1) {
                croppedAdapter.updateTitle(pendingPosition, audio);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAudio(ShowEvent event) {
        // Any ShowEvent triggers a full reload, and its result arrives in onAudioListLoaded.
        RingtoneManager2.getInstance().loadCutAudios(true, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStateChanged(boolean previousPlayState, int previousPosition, int position) {
        // Adapter play-state taps go through the same handler as onPlayStateChanged.
        onPlayStateChanged(previousPlayState, previousPosition, position);
    }

    @Override
    public void onMoreClick(View view, int position) {
        if (audioList != null && audioList.size() > 0) {
            // The host must be a RingtoneSelectActivity or this cast throws. For an entrance key
            // of 4 the menu popup opens. For any other key the audio is set directly through
            // setAsRingtone with that key.
            int entranceKey = ((RingtoneSelectActivity) getActivity()).getEntranceKey();
            if (entranceKey != 4) {
                RingtoneManager2.getInstance().setAsRingtone(getActivity(), entranceKey, audioList.get(position));
            } else {
                // Remembered so that a rename from this menu can update the right row.
                pendingPosition = position;
                AudioBean bean = audioList.get(position);
                popupMenu = new RingtoneSettingPopup(getActivity());
                popupMenu.setMenuType(2);
                popupMenu.setAudioBean(bean);
                popupMenu.setSearchListener(popupListener);
                showPopup(popupMenu);

            }
        }
    }

    private void closePage() {
        // A non-empty flag causes one reload, and the flag is then cleared so later resumes do not
        // reload again.
        String renameTitle = PreferenceHelper.getInstance().getString("rename_cut_pref", "");
        if (TextUtils.isEmpty(renameTitle)) {
            return;
        }
        loadData();
        PreferenceHelper.getInstance().putString("rename_cut_pref", "").commit();
    }

    private void restoreDeleteState() {
        String renameTitle = PreferenceHelper.getInstance().getString("delete_cut_pref", "");
        if (TextUtils.isEmpty(renameTitle)) {
            return;
        }
        // Same one-time reload for the delete flag, which is then cleared.
        loadData();
        PreferenceHelper.getInstance().putString("delete_cut_pref", "").commit();
    }

    /**
     * With storage permission, the action runs only if the file still exists, and a missing file
     * produces no feedback. Without permission, a PlayStateEvent carrying false is posted instead.
     */
    public void dispatchMenuAction(final int type, final AudioBean audioBean) {
        if (PermissionManager.getInstance().hasStoragePermissions(getActivity())) {
            if (new File(audioBean.getPath()).exists()) {
                handleMenuAction(type, audioBean);
            }
        } else {
            EventBus.getDefault().post(new PlayStateEvent(type, audioBean, false));
        }
    }

    public void handleMenuAction(final int type, final AudioBean audioBean) {
        // The type checks are independent ifs. A toast appears only when the RingtoneUtil call
        // returns true.
        if (type == RingtoneSettingPopup.TYPE_ALARM) {
            if (RingtoneUtil.setAlarmRingtone(context, audioBean.getPath(), audioBean.getTitle())) {
                Toast.makeText(context, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
            }
        }

        if (type == RingtoneSettingPopup.TYPE_NOTIFICATION) {
            if (RingtoneUtil.setNotificationSound(context, audioBean.getPath(), audioBean.getTitle())) {
                Toast.makeText(context, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();

            }
        }
        if (type == RingtoneSettingPopup.TYPE_RINGTONE) {
            if (RingtoneUtil.setRingtone(context, audioBean.getPath(), audioBean.getTitle())) {
                Toast.makeText(context, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
            }
        }
        if (type == RingtoneSettingPopup.TYPE_CONTACT) {
            // Opens contact selection with the bean serialized inside a nested bundle under
            // key_ringtone_bundle, not directly on the intent.
            Intent intent = new Intent(context, SelectContactActivity.class);
            intent.putExtra("key_ringtone_from", SelectContactActivity.FROM_SELECT);
            Bundle extras = new Bundle();
            extras.putSerializable("key_ringtone_audio_bean", audioBean);
            intent.putExtra("key_ringtone_bundle", extras);
            context.startActivity(intent);
        }
    }

}
