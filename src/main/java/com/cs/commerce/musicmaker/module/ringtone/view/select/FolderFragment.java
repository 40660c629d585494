/*
 * Shows the list of audio folders in a tab and opens the tapped folder's own screen. Folder
 * loading is requested from RingtoneManager2 in three cases: loadData, the tab becoming visible,
 * and a ShowEvent delivered on the main thread. EventBus subscription lasts from onAttach to
 * onDetach. Results come back through onFoldersLoaded, which stores the list and builds a
 * FolderAdapter inside a Runnable handed to BackgroundExecutor. onDestroy cancels that Runnable if
 * it is still held, and onStateChanged indexes the stored list when a row is tapped.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.adapter.BaseRecyclerAdapter;
import com.cs.commerce.musicmaker.base.view.fragment.BaseFragment;
import com.cs.commerce.musicmaker.module.event.ShowEvent;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioGroup;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneCallbacks;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderFragment extends BaseFragment implements BaseRecyclerAdapter.Listener, RingtoneCallbacks.FolderLoadCallback {
  @BindView(R.id.fragment_feature_line)
      protected View mView;
  @BindView(R.id.rv_ringtone_select)
      protected RecyclerView mRecyclerView;
  private FolderAdapter adapter;
  /**
   * The last list delivered by onFoldersLoaded. It is assigned inside the posted task, not at the
   * moment the callback is called.
   */
  private List<AudioGroup> folders;
  /**
   * Kept so that onDestroy can cancel a build task that has not run yet.
   */
  private Runnable loadFoldersTask;

  @Override public void initData() {

  }

  @Override public int getLayoutId() {
    return R.layout.ringtone_select_fragment;
  }

  @Override public void initView() {
    // Hides the divider line that the shared layout contains but this tab does not use.
    mView.setVisibility(View.GONE);
    showLoadingView3();
  }

  @Override public void initListener() {
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Pairs with the unregister in onDetach, so refreshAudio receives events only while the
    // fragment is attached.
    EventBus.getDefault().register(this);
  }

  @Override public void onDetach() {
    super.onDetach();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void refreshAudio(ShowEvent showEvent) {
    RingtoneManager2.getInstance().loadAudioFolders(this);
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Each time the tab turns visible, the folder list is reloaded and the tab is reported to
    // statistics.
    if (isVisibleToUser) {
      RingtoneManager2.getInstance().loadAudioFolders(this);
      StatisticsReporter.reportMainPageTab("3");
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (loadFoldersTask != null) {
      BackgroundExecutor.cancel(loadFoldersTask);
      loadFoldersTask = null;
    }
  }

  @Override public void onFoldersLoaded(final List<AudioGroup> folders) {
    LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "FolderFragment-->finishGetAudioFolders");
    loadFoldersTask = new Runnable() {
      @Override public void run() {
        FolderFragment.this.folders = folders;

        // A null or empty list shows the empty view and leaves any earlier adapter in place.
        if (FolderFragment.this.folders == null || FolderFragment.this.folders.size() == 0) {
          showEmptyView3();
        } else {
          LinearLayoutManager layoutManager = new LinearLayoutManager(context);
          // Falls back to a direct lookup in rootView when the bound field is null.
          if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_ringtone_select);
          }
          mRecyclerView.setLayoutManager(layoutManager);
          adapter = new FolderAdapter(context, folders);
          adapter.setListener(FolderFragment.this);
          mRecyclerView.setAdapter(adapter);
          showContentView2();
        }
      }
    };
    BackgroundExecutor.post(loadFoldersTask);
  }

  @Override public void onStateChanged(boolean playing, int oldPosition, int position) {
    // Positions past the end of the list are ignored. The entrance key (4 when absent) and the
    // optional contact id are copied from this activity's intent, so RingtoneFolderActivity sees
    // the same entrance. The folder is passed by both position and name.
    if (position < folders.size()) {
      Intent intent = new Intent(context, RingtoneFolderActivity.class);
      Intent sourceIntent = getActivity().getIntent();
      int key = sourceIntent.getIntExtra("entrance_key", 4);
      intent.putExtra("entrance_key", key);
      String id = sourceIntent.getStringExtra("entrance_contact_id_key");
      if (id != null) {
        intent.putExtra("entrance_contact_id_key", id);
      }
      intent.putExtra("PATH_POSITION", position);
      intent.putExtra("FOLDER_NAME", folders.get(position).getName());
      startActivity(intent);
    }
  }

  @Override protected void loadData() {
    RingtoneManager2.getInstance().loadAudioFolders(this);
  }
}
