/*
 * Keeps one shared instance that hands audio list loading to BackgroundExecutor and passes each
 * result to the caller's callback from inside the worker Runnable, while the counts are read
 * synchronously from the same repository. The repository is created once in the private
 * constructor and is the only source for cut, local, downloaded, featured and folder lists. The
 * selected audio is a plain field that any caller may set or read. Database updates turn
 * DatabaseException into false, setAsRingtone applies a sound and then opens the personal screen,
 * and the two song fetches encode client info and enqueue a Retrofit call.
 */
package com.cs.commerce.musicmaker.module.ringtone.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.core.BaseTask;
import com.cs.commerce.musicmaker.module.personalcenter.view.PersonalActivity;
import com.cs.commerce.musicmaker.module.rename.RenameDao;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioGroup;
import com.cs.commerce.musicmaker.module.ringtone.biz.source.AudioRepository;
import com.cs.commerce.musicmaker.module.ringtone.biz.source.AudioSource;
import com.cs.commerce.musicmaker.module.ringtone.database.CutAudioDao;
import com.cs.commerce.musicmaker.module.serversongs.api.ServerSongApi;
import com.cs.commerce.musicmaker.module.serversongs.bean.ClientInfo;
import com.cs.commerce.musicmaker.module.serversongs.bean.ServerSongWrapper;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.NetworkUtil;
import com.cs.commerce.musicmaker.util.RingtoneUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Callback;

public class RingtoneManager2 extends BaseTask implements RingtoneCallbacks {

    /**
     * Created lazily by getInstance, whose static synchronized lock keeps two threads from each
     * building an instance.
     */
    private static RingtoneManager2 instance;

    public synchronized static RingtoneManager2 getInstance() {
        if (instance == null) {
            instance = new RingtoneManager2();
        }
        return instance;
    }

    private AudioSource repository;
    /**
     * Shared selected audio: it is neither synchronized nor cleared here, so it holds the last
     * value set, or null until then.
     */
    private AudioBean mCurrentAudio;

    private RingtoneManager2() {
        repository = new AudioRepository();
    }

    /**
     * Refresh is passed to the repository as is. The callback runs on the worker thread, not the
     * caller's, and with a null callback the list is loaded and then dropped.
     */
    public void loadCutAudios(final boolean refresh, final AudioListCallback callback) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                List<AudioBean> list = repository.getCuttedAudios(refresh);
                if (callback != null) {
                    callback.onAudioListLoaded(list);
                }
            }
        }, "getCutAudios");
    }

    /**
     * Runs on the calling thread, unlike loadCutAudios, and never asks for a refresh; a null list
     * counts as 0.
     */
    public int getCutAudioCount() {
        List<AudioBean> list = repository.getCuttedAudios(false);
        return list != null ? list.size() : 0;
    }

    public boolean deleteCutAudio(String path) {
        return repository.deleteCuttedAudio(path);
    }

    /**
     * The callback receives a raw List on the worker thread, with the local audios first and the
     * downloaded ones after them.
     */
    public void loadLocalAudios(final boolean refresh, final AudioRefreshCallback callback) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // A copy of the local list gets the downloaded audios after the local ones, so the
                // repository's own list stays as loaded.
                List list = new ArrayList(repository.getLocalAudios(refresh));
                list.addAll(repository.getDownloadedAudios());
                if (callback != null) {
                    callback.onAudioRefreshed(list);
                }
            }
        }, "getLocalAudios");
    }

    /**
     * Uses executeQueued rather than execute and passes no task name. The featured list reaches
     * the callback from the worker thread, and a null callback drops it.
     */
    public void loadAudiosInBackground(final boolean refresh, final AudioLoadCallback callback) {

        BackgroundExecutor.executeQueued(new Runnable() {
            @Override
            public void run() {
                List<AudioBean> playList = repository.getFeaturedAudios(refresh);
                if (callback != null) {
                    callback.onAudioLoaded(playList);
                }
            }
        });
    }

    /**
     * Counts only local audios on the calling thread, without the downloaded ones that
     * loadLocalAudios appends; a null list counts as 0.
     */
    public int getLocalAudioCount() {
        List<AudioBean> audioBeens = repository.getLocalAudios(false);
        return audioBeens != null ? audioBeens.size() : 0;
    }

    /**
     * Folder groups take no refresh flag and reach the callback from the worker thread.
     */
    public void loadAudioFolders(final FolderLoadCallback callback) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                List<AudioGroup> list = repository.getAudioGroups();
                if (callback != null) {
                    callback.onFoldersLoaded(list);
                }
            }
        }, "getAudioFolders");

    }

    public void setCurrentAudio(AudioBean audioBean) {
        mCurrentAudio = audioBean;
    }

    public AudioBean getCurrentAudio() {
        return mCurrentAudio;
    }

    /**
     * setType 0, 1 and 2 set the phone ringtone, notification sound and alarm from audioBean, so
     * audioBean must not be null for them. Type 3 needs an Activity context and reads the contact
     * id from its launching intent; there a null audioBean clears that contact's ringtone instead.
     * Any other setType changes no sound.
     */
    public void setAsRingtone(Context context, int setType, AudioBean audioBean) {
        switch (setType) {
            case 0: {
                RingtoneUtil.setRingtone(context, audioBean.getPath(), audioBean.getTitle());
                break;
            }
            case 1: {
                RingtoneUtil.setNotificationSound(context, audioBean.getPath(), audioBean.getTitle());
                break;
            }
            case 2: {
                RingtoneUtil.setAlarmRingtone(context, audioBean.getPath(), audioBean.getTitle());
                break;
            }
            case 3: {
                if (context instanceof Activity) {
                    String contact_id = ((Activity) context).getIntent()
                            .getStringExtra("entrance_contact_id_key");
                    if (audioBean != null) {

                        RingtoneUtil.setContactRingtone(context, audioBean.getPath(), audioBean.getTitle(),
                                contact_id);
                    } else {
                        RingtoneUtil.clearContactRingtone(context, contact_id);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        // The success toast and the jump to PersonalActivity run for every setType, including
        // unmatched ones and type 3 with a non-Activity context. FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing PersonalActivity in the task forward and closes the activities above it.
        Toast.makeText(context, R.string.offline_content_set_ringtone_success, Toast.LENGTH_SHORT)
                .show();

        context.startActivity(new Intent(context, PersonalActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Writes the audio's id, title and path through CutAudioDao and returns the DAO's result; a
     * DatabaseException is logged and yields false.
     */
    public boolean updateAudioTitle(AudioBean cuttedAudio) {
        boolean updated = false;
        try {
            updated = CutAudioDao.getInstance().updateTitleAndPath(cuttedAudio.getId(), cuttedAudio.getTitle(),
                    cuttedAudio.getPath());
        } catch (DatabaseException e) {
            LogUtil.logError(LogUtil.LogTag.CutRingtone, "faild to update cuttedAudio's title ");
            updated = false;
        }
        return updated;
    }

    /**
     * Returns RenameDao.update's result. On DatabaseException it logs and falls through to
     * isFiled, which is still false.
     */
    public boolean renameAudio(AudioBean oldAudioBean) {
        boolean isFiled = false;
        try {
            return RenameDao.getInstance().update(oldAudioBean);
        } catch (DatabaseException e) {
            LogUtil.logError(LogUtil.LogTag.CutRingtone, "faild to update renameAudio's title ");
        }

        return isFiled;
    }

    /**
     * Returns whether RenameDao reports a record for path and deletes nothing itself; a
     * DatabaseException yields false.
     */
    public boolean deleteAudio(String path) {
        try {
            return RenameDao.getInstance().existsByPath(path);
        } catch (DatabaseException e) {
            return false;
        }
    }

    /**
     * Inserts the given audio through RenameDao and returns its result; a DatabaseException yields
     * false.
     */
    public boolean removeAudio(AudioBean oldAudioBean) {

        try {
            return RenameDao.getInstance().insert(oldAudioBean);
        } catch (DatabaseException e) {
            return false;
        }
    }


    /**
     * 加载在线音乐列表
     *
     * @param callback
     */
    public void loadServerSongs(Callback<ServerSongWrapper> callback) {
        // Without a connection the failure goes to StatisticsReporter and the method returns
        // before any request is made, so the callback is never called.
        if (!NetworkUtil.isNetworkConnected(AppApplication.getContext())) {
            //statics
            StatisticsReporter.reportOlResourceFail("1");
            return;
        }

        // encodeClientInfo can throw any of the six crypto exceptions below. Each is only printed,
        // no request is sent and the callback is not called.
        try {
            String mClient = ClientInfo.encodeClientInfo();
            ServerSongApi.getInstance().fetchModule10130(mClient).enqueue(callback);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载推荐音乐
     *
     * @param callback
     */
    public void loadRecommendedSongs(Callback<ServerSongWrapper> callback) {
        // Unlike loadServerSongs there is no network check here, so a missing connection reaches
        // the Retrofit callback's onFailure. A crypto exception is printed and leaves the callback
        // uncalled.
        try {
            String mClient = ClientInfo.encodeClientInfo();

            ServerSongApi.getInstance().fetchModule10163(mClient).enqueue(callback);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }
}
