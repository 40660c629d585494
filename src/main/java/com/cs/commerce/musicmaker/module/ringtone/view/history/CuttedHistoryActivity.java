/*
 * Lists previously cut audio files. HistoryPresenter loads them and calls back through the
 * HistoryView methods, which build or refresh the RecyclerView adapter. Row callbacks from
 * RingtoneHistoryAdapter either play or stop audio directly or open a shared menu dialog. Every
 * menu choice acts on the row remembered when the menu was opened, not on the menu index it is
 * given. The last played row stops on pause, and on destroy the presenter is released and nulled,
 * which is why every callback checks it first.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.history;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.cs.bd.utils.ToastUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.activity.BaseActivity;
import com.cs.commerce.musicmaker.base.view.activity.INavigationBar;
import com.cs.commerce.musicmaker.base.view.dialog.CommonDialog;
import com.cs.commerce.musicmaker.base.view.navigation.NavigationBar;
import com.cs.commerce.musicmaker.module.content.offline.view.dialog.AudioDetailDialog;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.HistoryPresenter;

import java.util.List;

public class CuttedHistoryActivity extends BaseActivity implements RingtoneHistoryAdapter.OnHistoryActionListener, HistoryView {

    private HistoryPresenter presenter;
    private RingtoneHistoryAdapter adapter;
    /**
     * Row whose menu was last opened through onMore. Every menu and detail callback acts on this
     * row.
     */
    private int actionPosition;
    private CommonDialog deleteDialog;
    private CuttedHistoryMoreDialog moreDialog;
    /**
     * Row last started through onPlay or the menu's play item. onPause stops this one.
     */
    private int playPosition;

    @BindView(R.id.rv_ringtone_history)
    protected RecyclerView mRecyclerView;

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.stopAudio(playPosition);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            // Nulling the presenter turns any dialog callback that still arrives into a no-op.
            presenter = null;
        }

        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }

        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }

        deleteDialog = null;
        moreDialog = null;
    }

    @Override
    public void initData() {
        presenter = new HistoryPresenter(activityContext, this);
        presenter.loadAudios();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ringtone_histroy_cutted_activity;
    }

    @Override
    public void initView() {
        // One menu dialog is built here and reused. Its listener ignores the position argument,
        // which is the menu row, and uses actionPosition instead.
        moreDialog = new CuttedHistoryMoreDialog(activityContext, new CuttedHistoryMoreListener() {
            @Override
            public void onCut(int position) {
                if (presenter != null) {
                    presenter.editAudio(actionPosition);
                }
            }

            @Override
            public void onPlay(int position) {
                playPosition = actionPosition;
                if (presenter != null) {
                    // Stops that row's audio, marks it as the adapter's playing row, then starts
                    // it, in that order.
                    presenter.stopAudio(actionPosition);
                    if (adapter != null) {
                        adapter.playingPosition = actionPosition;
                    }
                    presenter.playAudio(actionPosition);
                }
            }

            @Override
            public void onSetRingtone(int position) {
                if (presenter != null) {
                    presenter.setAsRingtone(actionPosition);
                }
            }

            @Override
            public void onSetNotification(int position) {
                if (presenter != null) {
                    presenter.setAsNotification(actionPosition);
                }
            }

            @Override
            public void onSetAlarm(int position) {
                if (presenter != null) {
                    presenter.setAsAlarm(actionPosition);
                }
            }

            @Override
            public void onSetContact(int position) {
                if (presenter != null) {
                    presenter.assignToContact(actionPosition);
                }
            }

            @Override
            public void onInfo(int position) {
                if (presenter != null) {
                    presenter.showAudioDetail(actionPosition);
                }
            }

            @Override
            public void onDelete(int position) {
                // A new confirmation dialog is created for every delete request and replaces the
                // field, so onDestroy dismisses only the latest one.
                deleteDialog = new CommonDialog(activityContext, getString(R.string.offline_content_delete_dialog_title), null,
                        getString(R.string.delete), getString(R.string.cancel), new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onSureClick() {
                        if (presenter != null) {
                            presenter.deleteAudio(actionPosition);
                        }
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
            }
        });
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
        if(navigationBar != null){
            navigationBar.setLeftTitle2(getResources().getString(R.string.ringtone_cutted_history_title));
        }
    }

    @Override
    public void onPlay(int position) {
        playPosition = position;
        if (presenter != null) {
            presenter.playAudio(position);
        }
    }

    @Override
    public void onStop(int position) {
        if (presenter != null) {
            presenter.stopAudio(position);
        }
    }

    @Override
    public void onMore(int position) {
        actionPosition = position;
        if (moreDialog != null) {
            moreDialog.show();
        }
    }

    @Override
    public void showAudios(List<AudioBean> audioBeanList) {
        // A null list and an empty list both show the empty view. Otherwise a new layout manager
        // and adapter replace any previous ones.
        if (audioBeanList != null && audioBeanList.size() != 0) {
            LinearLayoutManager manager = new LinearLayoutManager(activityContext);
            mRecyclerView.setLayoutManager(manager);
            adapter = new RingtoneHistoryAdapter(activityContext, audioBeanList);
            adapter.setHistoryActionListener(this);
            mRecyclerView.setAdapter(adapter);
            showContentView2();
        } else {
            showEmptyView2();
        }
    }

    @Override
    public void showAudioDetail(AudioBean bean) {
        new AudioDetailDialog(activityContext, bean.getPath(), bean.getTitle(), new AudioDetailDialog.OnSongNameUpdateListener() {
            @Override
            public void onSongNameUpdated(String name) {
                if (presenter != null) {
                    // The rename targets actionPosition, the row whose menu opened this detail
                    // dialog.
                    presenter.renameAudio(actionPosition, name);
                }
            }
        }).show();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.makeEventToast(activityContext, msg, false);
    }

    public void onPlaybackStopped(int position) {
        if (adapter != null) {
            adapter.onPlaybackStopped(position);
        }
    }

    @Override
    public void refreshPlaybackState() {
        if (adapter != null) {
            adapter.stopAll();
        }
    }

    @Override
    public void notifyItemRemoved(int position, int deletedPosition) {
        if (adapter != null) {
            adapter.notifyItemRemoved(deletedPosition);
        }

        if (deletedPosition != position) {
            // When the removed row differs from position, the rows from deletedPosition up to
            // position are rebound. For example, deletedPosition 2 and position 5 refresh rows 2,
            // 3 and 4.
            adapter.notifyItemRangeChanged(deletedPosition, position - deletedPosition);
        }
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateProgress(int progress) {
        if (adapter != null) {
            adapter.updateProgress(progress);
        }
    }
}
