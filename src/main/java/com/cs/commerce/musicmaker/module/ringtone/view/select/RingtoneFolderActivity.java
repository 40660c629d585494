/*
 * Shows the audio files of one folder, chosen by a position and name passed in the launching
 * intent, with preview playback and a per-item action. initData reads those extras and asks
 * RingtoneManager2 for the full folder list. onFoldersLoaded then picks the folder at the saved
 * position on the main looper and builds the adapter. The play and more-click handlers share that
 * picked folder and index its audio list by adapter position. Playback goes through the
 * MediaPlayerProxy singleton, which is stopped on pause and released on destroy.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.adapter.BaseRecyclerAdapter;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.fastdecode.test.FastDecodeActivity;
import com.cs.commerce.musicmaker.module.ringtone.MediaPlayerProxy;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioGroup;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneCallbacks;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.LogUtil;

import java.util.List;

public class RingtoneFolderActivity extends BaseActivity implements BaseRecyclerAdapter.Listener,
    MediaPlayerProxy.MediaPlayerListener, RingtoneCallbacks.FolderLoadCallback,
    RingtoneSelectAdapter.ItemMoreListener, RingtoneSelectAdapter.PlayStateChangeListener {

  private MediaPlayerProxy player;
  @BindView(R.id.rv_ringtone_select)
      protected RecyclerView mRecyclerView;

  private String folderName;
  /**
   * An index into the loaded folder list. It is -1 when the PATH_POSITION extra is missing, which
   * leads to the empty view.
   */
  private int folderPosition;

  private RingtoneSelectAdapter adapter;

  private AudioGroup folder;

  @Override protected void onPause() {
    super.onPause();

    if (player != null) {
      player.stop();
    }

    if (adapter != null) {
      adapter.resetPlayback();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    if (player != null) {
      // Destroy releases the player, whereas onPause only stops it.
      player.release();
    }

  }

  @Override public void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      folderPosition = intent.getIntExtra("PATH_POSITION", -1);
      folderName = intent.getStringExtra("FOLDER_NAME");
    }

    player = MediaPlayerProxy.getInstance();
    RingtoneManager2.getInstance().loadAudioFolders(this);
  }

  @Override public int getLayoutId() {
    return R.layout.ringtone_select_fragment;
  }

  @Override public void initView() {
  }

  @Override public void initListener() {
  }

  @Override public INavigationBar.NavigationBarStyle getNavigationBarStyle() {
    return INavigationBar.NavigationBarStyle.NORMAL;
  }

  @Override public void setNavigationBar(NavigationBar navigationBar) {
    // The title shown is the folder name taken from the launching intent.
    navigationBar.setLeftTitle2(folderName);
  }

  @Override public void onFoldersLoaded(final List<AudioGroup> folders) {
    // View updates are posted to a Handler on the main looper, so they run on the main thread
    // whichever thread delivers the callback.
    new Handler(activityContext.getMainLooper()).post(new Runnable() {
      public void run() {
        if (folderPosition == -1 || folders == null || folders.size() <= 0) {
          showEmptyView2();
          return;
        }

        // A position beyond the list chooses neither view. For example, position 5 with 3 folders
        // leaves the screen as it was.
        if (folderPosition < folders.size()) {
          folder = folders.get(folderPosition);
          // A folder with a null or empty audio list also counts as empty.
          if (folder == null || folder.getAudios() == null || folder.getAudios().size() <= 0) {
            showEmptyView2();
          } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
            mRecyclerView.setLayoutManager(layoutManager);

            adapter = new RingtoneSelectAdapter(activityContext, folder.getAudios());
            // Unlike LibrariesFragment, click-opens-more is not enabled here.
            adapter.setMode(RingtoneSelectAdapter.MODE_CUT);
            adapter.setListener(RingtoneFolderActivity.this);
            adapter.setPlayStateListener(RingtoneFolderActivity.this);
            adapter.setItemMoreListener(RingtoneFolderActivity.this);
            mRecyclerView.setAdapter(adapter);
            showContentView2();
          }
        }
      }
    });
  }

  @Override public void onPlayStateChanged(boolean play, int oldPosition, int position) {
    if (player != null) {
      player.setListener(this);
    }

    // If the same row is tapped again, a pause request stops playback and returns, while a play
    // request plays the file again. A different row stops first; for example, tapping row 1 while
    // row 3 plays stops row 3 and then plays row 1.
    if (oldPosition == position) {
      if (!play) {
        player.stop();
        return;
      }
    } else {
      player.stop();
    }

    // Reads the folder chosen in onFoldersLoaded.
    List<AudioBean> audioList = folder.getAudios();
    if (audioList == null) {
      return;
    }

    AudioBean audio = audioList.get(position);
    if (audio != null) {
      player.playFile(audio.getPath());
      StatisticsReporter.reportMusicPlay(activityContext, audio.getTitle(), "3");
    }
  }

  @Override public void onDurationReady(long duration) {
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

  @Override public void onStateChanged(boolean playing, int oldPosition, int position) {
    onPlayStateChanged(playing, oldPosition, position);
  }

  @Override public void onMoreClick(View itemView, int position) {
    LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "onItemClick");
    if (folder == null || folder.getAudios() == null || folder.getAudios().size() <= 0) {
      return;
    }

    Intent intent = getIntent();
    // The entrance key defaults to 4 when the extra is missing. Key 4 opens FastDecodeActivity
    // with an entrance extra and reports the clip entry, and any other key sets the tapped audio
    // as the ringtone.
    int code = intent.getIntExtra("entrance_key", 4);

    if (code != 4) {
      RingtoneManager2.getInstance()
          .setAsRingtone(RingtoneFolderActivity.this, code, folder.getAudios().get(position));
    } else {
      AudioBean audio = folder.getAudios().get(position);
      RingtoneManager2.getInstance().setCurrentAudio(audio);
      Intent i = new Intent(RingtoneFolderActivity.this, FastDecodeActivity.class);
      i.putExtra("entrance", "3");
      startActivity(i);
      StatisticsReporter.reportMusicClipEnter(3,
          folder.getAudios().get(position).getTitle());
    }
  }
}
