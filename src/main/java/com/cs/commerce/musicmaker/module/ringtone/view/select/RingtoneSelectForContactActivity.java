/*
 * Lets the user pick a ringtone for one contact from featured, local and cut audios. initData
 * reads the intent extras and fills the header, and initView starts three loads on
 * RingtoneManager2. Each load answers through its own callback, which stores the list and sets its
 * flag; once all three flags are set, showAudioList merges, orders and shows the audios on the
 * main thread. Play taps from ContactRingtoneAdapter drive the shared MediaPlayerProxy, whose
 * progress and completion callbacks update the adapter. onClickOK writes the selection to the
 * contact and then finishes the activity.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.adapter.BaseRecyclerAdapter;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.event.ValueEvent;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.bean.ContactBean;
import com.cs.commerce.musicmaker.module.ringtone.MediaPlayerProxy;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneCallbacks;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.module.ringtone.permission.PermissionManager;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.MusicUtil;
import com.cs.commerce.musicmaker.util.RingtoneUtil;
import com.cs.commerce.musicmaker.widget.dialog.ScoreDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RingtoneSelectForContactActivity extends BaseActivity implements BaseRecyclerAdapter.Listener,
		MediaPlayerProxy.MediaPlayerListener, RingtoneCallbacks.AudioListCallback, RingtoneCallbacks.AudioLoadCallback,
		RingtoneCallbacks.AudioRefreshCallback, ContactRingtoneAdapter.PlayStateListener {

	@BindView(R.id.rv_ringtone_select) protected RecyclerView mRecyclerView;
	@BindView(R.id.ll_recover_container) protected LinearLayout mRecoverContainer;
	@BindView(R.id.tv_recover) protected TextView mRecoverView;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_ok)
	TextView tvOk;
	@BindView(R.id.tv_contact_name)
	TextView tvContactName;

	/**
	 * One list per source, plus their merge; allAudios is the list handed to the adapter and the
	 * one indexed by play and OK taps.
	 */
	private List<AudioBean> featuredAudios = new ArrayList<>();
	private List<AudioBean> localAudios = new ArrayList<>();
	private List<AudioBean> cutAudios = new ArrayList<>();
	private List<AudioBean> allAudios = new ArrayList<>();

	/**
	 * Set by the three load callbacks and never cleared, so after the first full load any later
	 * callback rebuilds the list.
	 */
	private boolean featuredLoaded;
	private boolean localLoaded;
	private boolean cutLoaded;
	private String ringtoneTitle;
	private String contactName;
	private String contactId;
	private ContactBean contact;

	private LinearLayoutManager layoutManager;

	private ContactRingtoneAdapter adapter;
	private MediaPlayerProxy player;

	public RingtoneSelectForContactActivity() {
	}

	/**
	 * Must run before the header texts are set in initData; contact stays null without its extra,
	 * which skips the reordering in showAudioList.
	 */
	public void readIntentExtras() {
		ringtoneTitle = getIntent().getStringExtra("key_ringtone_title");
		contactName = getIntent().getStringExtra("key_contact_name");
		contactId = getIntent().getStringExtra("key_contact_id");
		contact = (ContactBean) getIntent().getSerializableExtra("key_contact_bean");
	}

	@Override
	public void initData() {
		player = MediaPlayerProxy.getInstance();
		layoutManager = new LinearLayoutManager(activityContext);
		readIntentExtras();
		tvContactName.setText(contactName);
		tvTitle.setText(ringtoneTitle);
		tvTitle.setCompoundDrawablePadding(DrawUtils.dip2px(6));
	}

	@Override
	public int getLayoutId() {
		return R.layout.ringtone_select_for_contact_activity;
	}

	@Override
	public void initView() {
		if (mRecyclerView == null) {
			mRecyclerView = (RecyclerView) findViewById(R.id.rv_ringtone_select);
		}
		// Answers arrive through onAudioLoaded, onAudioRefreshed and onAudioListLoaded, and the
		// flags let them come in any order.
		RingtoneManager2.getInstance().loadAudiosInBackground(true,this);
		RingtoneManager2.getInstance().loadLocalAudios(true,this);
		RingtoneManager2.getInstance().loadCutAudios(true,this);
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
		navigationBar.setLeftTitle2(getString(R.string.ringtone_select_title));
		// The left navigation button also goes through onClickOK, so leaving this way applies the
		// selection and finishes.
		navigationBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickOK();
			}
		});
	}

	@Override
	public void onAudioLoaded(List<AudioBean> audios) {
		// Only the last of the three callbacks to arrive finds all flags set and shows the list.
		LogUtil.logDebug(LogUtil.LogTag.SelectRingtone,"LibrariesFragment-->finishGetFeatured");
		featuredLoaded = true;
		featuredAudios.clear();
		featuredAudios.addAll(audios);
		if(featuredLoaded && localLoaded && cutLoaded){
			showAudioList();
		}
	}

	@Override
	public void onAudioRefreshed(List<AudioBean> audios) {
		// Fills the local list, handled like the featured one.
		LogUtil.logDebug(LogUtil.LogTag.SelectRingtone,"LibrariesFragment-->finishGetLocal");
		localLoaded = true;
		localAudios.clear();
		localAudios.addAll(audios);
		if(featuredLoaded && localLoaded && cutLoaded){
			showAudioList();
		}
	}

	@Override
	public void onAudioListLoaded(List<AudioBean> audios) {
		// Fills the cut list, handled like the other two.
		LogUtil.logDebug(LogUtil.LogTag.SelectRingtone,"LibrariesFragment-->finishGetCut");
		cutLoaded = true;
		cutAudios.clear();
		cutAudios.addAll(audios);
		if(featuredLoaded && localLoaded && cutLoaded){
			showAudioList();
		}
	}

	/**
	 * Merges featured, local, then cut audios on the calling thread, and posts the ordering and
	 * adapter setup to the main looper, where views may be touched.
	 */
	public void showAudioList(){
		allAudios.clear();
		allAudios.addAll(featuredAudios);
		allAudios.addAll(localAudios);
		allAudios.addAll(cutAudios);
		Handler handler = new Handler(activityContext.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (allAudios == null || allAudios.size() == 0) {
					showEmptyView2();
				} else {
					try {
						// A failed comparison is caught, and the merged order is kept instead of
						// ending the activity.
						Collections.sort(allAudios);
					}catch (Exception e){
						e.printStackTrace();
					}
					if (contact != null ) {
						// Example, sorted [A, B, C, D] with default ringtone C and contact
						// ringtone B: this step gives [C, A, B, D] and the contact step below
						// gives [B, C, A, D], so the contact's own ringtone takes the top.
						if(TextUtils.isEmpty(ringtoneTitle) || ringtoneTitle.equals("Default")){
							String defaultPath = RingtoneUtil.getDefaultRingtoneTitle(activityContext);
							AudioBean audioBean = MusicUtil.removeByTitle(allAudios, defaultPath);
							if (null != audioBean) {
								allAudios.add(0, audioBean);
							}
						}
						// the contact's current ringtone goes to the top of the list
						AudioBean audioBean = MusicUtil.removeByPath(allAudios, contact.getRingtonePath());
						if (null != audioBean) {
							allAudios.add(0, audioBean);
						}
					}
					layoutManager = new LinearLayoutManager(activityContext);
					if (mRecyclerView != null) {
						mRecyclerView.setLayoutManager(layoutManager);
					}
					adapter = new ContactRingtoneAdapter(activityContext, allAudios);
					// Position 0 is preselected. After the moves above it holds the contact's
					// ringtone if found, otherwise the default one when that step ran, otherwise
					// the first sorted audio.
					adapter.setSelectedPosition(0);
					// The casts pick between two setListener overloads, one for row state and one
					// for play taps.
					adapter.setListener((BaseRecyclerAdapter.Listener) RingtoneSelectForContactActivity.this);
					adapter.setListener((ContactRingtoneAdapter.PlayStateListener) RingtoneSelectForContactActivity.this);
					mRecyclerView.setAdapter(adapter);
					showContentView2();
				}
			}
		});
	}

	@Override public void onDurationReady(long duration) {
		LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "duration=" + duration);
	}

	/**
	 * Before the list is built, adapter is null and progress updates are dropped.
	 */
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

	@Override public void onStateChanged(boolean isOpen, int position, int realPosition) {
	}

	/**
	 * Registers this activity with the shared player on each tap. For the same position, not
	 * playing only stops the player, while playing starts the audio without stopping first. For
	 * differing positions, the current playback stops first. Example: position 2 and realPosition
	 * 5 stop the player and then play allAudios[5].
	 */
	@Override public void onPlayStateChanged(boolean isPlaying, int position, int realPosition) {
		LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "点击play");
		if (player != null) {
			player.setListener(this);
		}
		if (position == realPosition) {
			if (!isPlaying) {
				player.stop();
				return;
			}
		} else {
			player.stop();
		}
		AudioBean bean = allAudios.get(realPosition);
		if (bean != null) {
			player.playFile(bean.getPath());
			StatisticsReporter.reportMusicPlay(activityContext, bean.getTitle(), "5");
		}
	}

	/**
	 * Stops playback and resets the adapter's play state, so rows do not show a track as still
	 * playing when the user returns.
	 */
	@Override public void onPause() {
		super.onPause();
		if (player != null) {
			player.stop();
		}
		if (adapter != null) {
			adapter.resetPlayback();
		}
	}

	/**
	 * Detaching the listener keeps the shared player from calling back into a destroyed activity.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.setListener(null);
		}
	}

	@OnClick(R.id.tv_ok) void onClickOK() {
		if (adapter != null) {
			List<AudioBean> items = adapter.getItems();
			// Only the first selected item is applied; every path that handles it leaves the loop
			// with break.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).isSelect()) {
					AudioBean bean = allAudios.get(i);
					if(bean != null){
						// Without permission 1, a ValueEvent(1) is posted instead and the toast,
						// report and score dialog below are skipped.
						if (PermissionManager.getInstance().hasPermission(1)) {
							// With permission, the chosen audio's path and title become the
							// ringtone of contactId.
							LogUtil.logDebug(LogUtil.LogTag.wdw, "已经获取了写联系人权限");
							RingtoneUtil.setContactRingtone(activityContext, bean.getPath(), bean.getTitle(), contactId);
						} else {
							LogUtil.logDebug(LogUtil.LogTag.wdw, "没有获取到写联系人权限");
							EventBus.getDefault().post(new ValueEvent(1));
							break;
						}
					}else{
						// A null bean clears the contact's ringtone instead, and still shows the
						// success toast, the report and the score dialog.
						RingtoneUtil.clearContactRingtone(activityContext, contactId);
					}
					Toast.makeText(activityContext, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT).show();
					StatisticsReporter.reportContactRingtoneSet(5, items.get(i).getTitle());
					ScoreDialog.showScoreDialogIfNeeded(this, true);
					break;
				}
			}
		}
		// Runs on every path: no adapter, no selection, missing permission or success.
		finish();
	}

}
