/*
 * Lists local audio files, plays previews, and hands a chosen file either to ringtone setting or
 * to FastDecodeActivity. Results from loadLocalAudios arrive in onAudioRefreshed, which refills
 * audioList and calls setupAdapter. setupAdapter posts the adapter build to BackgroundExecutor
 * only once initView has set viewReady. Playback uses the host activity's MediaPlayerProxy, whose
 * progress and completion callbacks drive the adapter. Hiding the tab or pausing stops playback.
 * onResume reloads the list when either of two preference flags is non-empty, then clears that
 * flag.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.adapter.BaseRecyclerAdapter;
import com.cs.commerce.musicmaker.base.view.fragment.BaseFragment;
import com.cs.commerce.musicmaker.module.event.StopEvent;
import com.cs.commerce.musicmaker.module.fastdecode.test.FastDecodeActivity;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.ringtone.MediaPlayerProxy;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneCallbacks;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LibrariesFragment extends BaseFragment implements BaseRecyclerAdapter.Listener,
    MediaPlayerProxy.MediaPlayerListener, RingtoneCallbacks.AudioRefreshCallback,
    RingtoneSelectAdapter.ItemMoreListener, RingtoneSelectAdapter.PlayStateChangeListener {

  @BindView(R.id.rv_ringtone_select)
      protected RecyclerView mRecyclerView;
  @BindView(R.id.ll_recover_container)
      protected LinearLayout mRecoverContainer;
  @BindView(R.id.tv_recover)
      protected TextView mRecoverView;
  @BindView(R.id.fragment_feature_line) View mLine;
  private RingtoneSelectAdapter adapter;
  /**
   * This list is cleared and refilled in place rather than replaced, and it is sorted inside
   * setupAdapter's task.
   */
  private List<AudioBean> audioList = new ArrayList<>();
  private LinearLayoutManager layoutManager;
  /**
   * Shared with the host activity; this fragment only stops it and sets itself as the listener.
   */
  private MediaPlayerProxy player;
  /**
   * Set at the end of initView. While it is false, setupAdapter builds its task but does not post
   * it.
   */
  private boolean viewReady = false;
  private Runnable loadTask;

  @Override public void initData() {
    if (player == null) {
      // The cast requires the host to be RingtoneSelectActivity. The player is fetched only when
      // none is held yet.
      player = ((RingtoneSelectActivity) getActivity()).ringtoneController;
    }

    // Broadcasts a StopEvent to EventBus subscribers each time the fragment initialises its data.
    EventBus.getDefault().post(new StopEvent());
  }

  @Override public int getLayoutId() {
    return R.layout.ringtone_select_fragment;
  }

  @Override public void initView() {

    showLoadingView3();
    int code = ((RingtoneSelectActivity) getActivity()).getEntranceKey();
    // The recover row appears only when the entrance key is 3. Its click sets the ringtone with a
    // null audio.
    if (code == 3) {
      mRecoverContainer.setVisibility(View.VISIBLE);
    } else {
      mRecoverContainer.setVisibility(View.GONE);
    }
    mLine.setVisibility(View.GONE);
    if (mRecyclerView == null) {
      mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_ringtone_select);
    }
    viewReady = true;
  }

  @Override public void initListener() {
    mRecoverView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        RingtoneManager2.getInstance()
            .setAsRingtone(getActivity(),
                ((RingtoneSelectActivity) getActivity()).getEntranceKey(), null);
      }
    });
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (!isVisibleToUser) {
      // Hiding the tab runs the same stop and playback reset as a real pause.
      onPause();
    }
    if (isVisibleToUser) {
      StatisticsReporter.reportMainPageTab("2");
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (player != null) {
      player.stop();
    }

    if (adapter != null) {
      adapter.resetPlayback();
    }
  }

  @Override public void onResume() {
    super.onResume();
    checkRenamePref();
    checkDeletePref();
  }

  @Override protected void loadData() {
    RingtoneManager2.getInstance().loadLocalAudios(true, this);
  }

  public void closePage() {
    // Triggers the same reload as loadData.
    RingtoneManager2.getInstance().loadLocalAudios(true, this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (loadTask != null) {
      BackgroundExecutor.cancel(loadTask);
      loadTask = null;
    }
  }

  @Override public void onAudioRefreshed(List<AudioBean> audios) {
    LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "LibrariesFragment-->finishGetLocal");
    // audios must be non-null, because addAll on null throws before setupAdapter is reached.
    audioList.clear();
    audioList.addAll(audios);
    setupAdapter();
  }

  @Override public void onPlayStateChanged(boolean play, int oldPosition, int position) {
    LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "点击play");
    if (player != null) {
      player.setListener(this);
    }

    // If the same row is tapped again, a pause request stops playback and returns, while a play
    // request falls through to playFile again. A different row stops current playback first; for
    // example, oldPosition 2 and position 5 stop item 2, then play item 5.
    if (oldPosition == position) {
      if (!play) {
        player.stop();
        return;
      }
    } else {
      player.stop();
    }

    AudioBean audio = audioList.get(position);
    if (audio != null) {
      player.playFile(audio.getPath());
      StatisticsReporter.reportMusicPlay(context, audio.getTitle(), "2");
    }
  }

  @Override public void onDurationReady(long duration) {
    LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "duration=" + duration);
  }

  @Override public void onProgress(int progress) {
    if (adapter != null) {
      adapter.updateProgress(progress);
    }
  }

  @Override public void onPlaybackComplete() {
    if (adapter != null) {
      adapter.resetPlayback();
    }
  }

  @Override public void onError2() {

  }

  @Override public void onBufferingUpdate2(int percent) {

  }

  @Override public boolean onInfo2(MediaPlayer mp, int what, int extra) {
    return false;
  }

  public void setupAdapter() {
    loadTask = new Runnable() {
      public void run() {
        if (audioList == null || audioList.size() == 0) {
          showEmptyView3();
        } else {
          try {
            // Sorting uses AudioBean's natural order. Any exception from the comparison is
            // printed, and the adapter build continues.
            Collections.sort(audioList);
          } catch (Exception e) {
            e.printStackTrace();
          }

          layoutManager = new LinearLayoutManager(context);
          mRecyclerView.setLayoutManager(layoutManager);

          adapter = new RingtoneSelectAdapter(context, audioList);
          // Uses cut mode with click-opens-more enabled, and this fragment receives item,
          // play-state and more callbacks.
          adapter.setMode(RingtoneSelectAdapter.MODE_CUT);
          adapter.setListener(LibrariesFragment.this);
          adapter.setClickOpensMore(true);
          adapter.setPlayStateListener(LibrariesFragment.this);
          adapter.setItemMoreListener(LibrariesFragment.this);
          mRecyclerView.setAdapter(adapter);
          showContentView2();
        }
      }
    };
    // Only run once the views are ready
    if (viewReady) {
      BackgroundExecutor.post(loadTask);
    }
  }

  @Override public void onMoreClick(View itemView, int position) {
    LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "点击Item");
    if (audioList != null && audioList.size() > 0) {
      RingtoneSelectActivity activity = (RingtoneSelectActivity) getActivity();
      int code = activity.getEntranceKey();

      // Entrance key 4 stores the audio with setCurrentAudio and opens FastDecodeActivity. Any
      // other key sets the tapped audio as the ringtone for that key.
      if (code != 4) {
        RingtoneManager2.getInstance()
            .setAsRingtone(getActivity(), code, audioList.get(position));
      } else {
        AudioBean audio = audioList.get(position);
        RingtoneManager2.getInstance().setCurrentAudio(audio);
        startActivity(new Intent(getActivity(), FastDecodeActivity.class));
      }
    }
  }

  @Override public void onStateChanged(boolean playing, int oldPosition, int position) {
    // Row state changes go through the same play logic as play-button changes.
    onPlayStateChanged(playing, oldPosition, position);
  }

  private void checkRenamePref() {
    // A non-empty value means the list must reload. The value is then blanked and committed, so
    // each flag triggers only one reload.
    String date = PreferenceHelper.getInstance().getString("rename_pref", "");
    if (!TextUtils.isEmpty(date)) {
      loadData();
      PreferenceHelper.getInstance().putString("rename_pref", "").commit();
    }
  }

  private void checkDeletePref() {
    String date = PreferenceHelper.getInstance().getString("delete_local_pref", "");
    if (!TextUtils.isEmpty(date)) {
      loadData();
      PreferenceHelper.getInstance().putString("delete_local_pref", "").commit();
    }
  }
}
