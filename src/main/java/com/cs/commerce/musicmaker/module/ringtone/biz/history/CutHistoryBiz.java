/*
 * Renames and deletes entries in the cut-audio table, reporting any failure as a false result
 * instead of throwing. Deletion also removes the audio file on a background thread.
 */
package com.cs.commerce.musicmaker.module.ringtone.biz.history;

import android.text.TextUtils;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.database.CutAudioDao;
import com.cs.commerce.musicmaker.util.FileUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

public class CutHistoryBiz {
    /**
     * Writes the bean's current title and path to the row with the bean's id. A DatabaseException
     * is logged and returned as false.
     */
    public boolean updateTitle(AudioBean audio) {
        boolean res;
        try {
            res = CutAudioDao.getInstance().updateTitleAndPath(audio.getId(), audio.getTitle(), audio.getPath());
        } catch (DatabaseException e) {
            res = false;
            LogUtil.logError(LogUtil.LogTag.CutHistory, "faild to update cuttedAudio's title ");
        }
        return res;
    }

    /**
     * Returns false without touching anything when the bean is null or has no path. The result
     * reflects only the row deletion, because the file deletion is only queued and its outcome is
     * never checked here.
     */
    public boolean deleteAudio(AudioBean audio) {
        boolean res = false;
        if (audio != null) {
            String path = audio.getPath();
            if (!TextUtils.isEmpty(path)) {
                // the file itself is removed in the background
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtil.deleteFile(path);
                    }
                }, "deletefile");
                try {
                    res = CutAudioDao.getInstance().deleteById(audio.getId());
                } catch (DatabaseException e) {
                    LogUtil.logError(LogUtil.LogTag.CutHistory, "faild to delete cuttedAudio's title ");
                }
            }
        }
        return res;
    }
}
