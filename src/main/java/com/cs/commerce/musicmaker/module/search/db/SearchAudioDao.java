/*
 * Stores online-search downloads as rows of search_online_audio in the SQLite database that
 * SearchDbHelper opens, one row per AudioBean with its URLs, sizes, local path, task id and
 * status. Writers build ContentValues from the bean fields, and readers map the same columns back
 * into new AudioBean objects, deriving the title pinyin on each read. Rows are never deduplicated,
 * so one path or stream URL can have several rows, and updates and deletes act on all of them.
 * Insert, update and delete catch their DatabaseException and return false, while no read method
 * catches a query failure.
 */
package com.cs.commerce.musicmaker.module.search.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.base.model.local.database.DatabaseHolder;
import com.cs.commerce.musicmaker.base.model.local.database.LocalDatabase;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.PinyinUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton access to the search_online_audio table. Lookups match rows by stream_url; updates and
 * deletes match them by path, which every download has (featured downloads have no stream_url).
 */
public class SearchAudioDao extends DatabaseHolder {

    private static SearchAudioDao instance;

    /**
     * Synchronized, so concurrent first calls create only one DAO and one SearchDbHelper; the
     * helper takes its context from AppApplication, so callers pass none.
     */
    public static synchronized SearchAudioDao getInstance() {
        if (instance == null) {
            instance = new SearchAudioDao(new SearchDbHelper(AppApplication.getApplication()));
        }
        return instance;
    }

    private SearchAudioDao(LocalDatabase localDatabase) {
        super(localDatabase);
    }

    /**
     * Every query, insert, update and delete in this class uses this name, which must match the
     * table SearchDbHelper creates.
     */
    public String getTableName() {
        return "search_online_audio";
    }

    /**
     * Reads every row, maps each column into a new AudioBean, then drops the beans whose path has
     * no file on disk; the dropped rows stay in the table. Example: three rows where one file was
     * deleted yield a list of two, in row order.
     */
    public List<AudioBean> getAllAudios() {
        List<AudioBean> list = new ArrayList<>();
        // A null selection with null arguments reads the whole table; the cursor is closed before
        // any file is checked.
        Cursor cursor = database.query(getTableName(), null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AudioBean bean = new AudioBean();
                    String streamUrl = cursor.getString(cursor.getColumnIndex("stream_url"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String artist = cursor.getString(cursor.getColumnIndex("artist"));
                    long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    long totalSize = cursor.getLong(cursor.getColumnIndex("total_size"));
                    long downloadedSize = cursor.getLong(cursor.getColumnIndex("downloaded_size"));
                    String previewUrl = cursor.getString(cursor.getColumnIndex("preview_url"));
                    String downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    long taskId = cursor.getLong(cursor.getColumnIndex("download_task_id"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));

                    bean.setTitle(title);
                    bean.setStreamUrl(streamUrl);
                    bean.setArtist(artist);
                    bean.setDuration(duration);
                    bean.setSize((int) totalSize);
                    bean.setDownloadProgress(downloadedSize);
                    // Pinyin is not a column; it is recomputed from the title each time a row is
                    // read.
                    bean.setTitlePinyin(PinyinUtil.toPinyin(title));
                    bean.setStatus(status);
                    bean.setTaskId(taskId);
                    bean.setPreviewUrl(previewUrl);
                    bean.setDownloadUrl(downloadUrl);
                    bean.setPath(path);

                    list.add(bean);
                }
            }
            cursor.close();
        }

        // 只保留本地文件仍存在的记录
        List<AudioBean> finalList = new ArrayList<>(list);
        // The rows are copied and the original list emptied so it can be refilled with only the
        // surviving beans, keeping their order.
        list.clear();
        for (int i = 0; i < finalList.size(); i++) {
            AudioBean audioBean = finalList.get(i);
            String path = audioBean.getPath();
            File file = new File(path);
            if (file.exists()) {
                list.add(audioBean);
            }
        }
        return list;
    }

    /**
     * 插入audioBean信息到数据库
     *
     * @param audioBean
     * @return 插入是否成功
     * @throws DatabaseException
     */
    public boolean insertAudio(AudioBean audioBean) throws DatabaseException {
        LogUtil.logDebug(LogUtil.LogTag.Search, "insertCuttedAudio");
        if (audioBean != null) {
            // Writes the same eleven columns getAllAudios reads. The _id comes from the table's
            // autoincrement, and nothing checks for an existing row with this path or URL, so
            // repeating the call adds a second row.
            ContentValues values = new ContentValues();
            values.put("stream_url", audioBean.getStreamUrl());
            values.put("title", audioBean.getTitle());
            values.put("artist", audioBean.getArtist());
            values.put("duration", audioBean.getDuration());
            values.put("total_size", audioBean.getSize());
            values.put("downloaded_size", audioBean.getDownloadProgress());
            values.put("preview_url", audioBean.getPreviewUrl());
            values.put("download_url", audioBean.getDownloadUrl());
            values.put("path", audioBean.getPath());
            values.put("download_task_id", audioBean.getTaskId());
            values.put("status", audioBean.getStatus());
            // Stays 0 when insert throws, because the exception is printed and swallowed; any
            // result of 0 or less makes the method return false.
            long result = 0;
            try {
                result = database.insert(getTableName(), values);
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            return result > 0 ? true : false;
        }
        return false;
    }

    /**
     * 更新一条audioBean信息到数据库
     *
     * @param audioBean
     * @return 更新是否成功
     */
    public boolean updateAudio(AudioBean audioBean) throws DatabaseException {
        // Rewrites every column, stream_url included, of all rows with this bean's path.
        // Returns false when no row matched or the update threw.
        if (audioBean != null) {
            ContentValues values = new ContentValues();
            values.put("stream_url", audioBean.getStreamUrl());
            values.put("title", audioBean.getTitle());
            values.put("artist", audioBean.getArtist());
            values.put("duration", audioBean.getDuration());
            values.put("total_size", audioBean.getSize());
            values.put("downloaded_size", audioBean.getDownloadProgress());
            values.put("preview_url", audioBean.getPreviewUrl());
            values.put("download_url", audioBean.getDownloadUrl());
            values.put("path", audioBean.getPath());
            values.put("download_task_id", audioBean.getTaskId());
            values.put("status", audioBean.getStatus());
            long rowAffect = 0;
            try {
                // Path is both the match key and a written column, so this call cannot move a row
                // to a new path, though it can change stream_url.
                rowAffect = database.update(getTableName(), values, "path=?", new String[]{audioBean.getPath()});
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            return rowAffect > 0 ? true : false;
        } else {
            return false;
        }
    }

    /**
     * 删除目标audioBean信息
     * 通过path删除
     *
     * @param path
     * @return 删除是否成功
     */
    public boolean deleteAudio(String path) throws DatabaseException {
        // Removes every row with this path. Returns false when nothing matched or the delete
        // threw.
        int rowAffect = 0;
        try {
            // Only rows are removed; the audio file at the path stays on disk unless the caller
            // deletes it.
            rowAffect = database.delete(getTableName(), "path=?", new String[]{path});
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        return rowAffect <= 0 ? false : true;
    }

    /**
     * 判断数据库中是否存在指定的stream url所对应的已下载audioBean
     *
     * @param url
     * @return
     * @throws DatabaseException
     */
    public boolean hasAudio(String url) throws DatabaseException {
        // Checks only for a downloaded row (status 3) with this URL, not for the file at its path
        // as getAllAudios does. A row left unfinished does not count, so the song can still be
        // downloaded. Exceptions from the query are not caught here.
        Cursor cursor = database.query(getTableName(), null, "stream_url=? AND status=3", new String[]{url}, null);
        // Both branches close the cursor before returning, so no cursor outlives the call.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * 通过stream url获取audioBean
     *
     * @param streamUrl
     * @return
     * @throws DatabaseException
     */
    public List<AudioBean> getAudiosByStreamUrl(String streamUrl) throws DatabaseException {
        // Returns rows of any status for the URL and, unlike getAllAudios, does not check that
        // each path still exists; an empty list means no row matched.
        List<AudioBean> list = new ArrayList<>();
        Cursor cursor = database.query(getTableName(), null, "stream_url=?", new String[]{streamUrl}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AudioBean bean = new AudioBean();
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String artist = cursor.getString(cursor.getColumnIndex("artist"));
                    long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    long totalSize = cursor.getLong(cursor.getColumnIndex("total_size"));
                    long downloadedSize = cursor.getLong(cursor.getColumnIndex("downloaded_size"));
                    String previewUrl = cursor.getString(cursor.getColumnIndex("preview_url"));
                    String downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    long taskId = cursor.getLong(cursor.getColumnIndex("download_task_id"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));

                    bean.setTitle(title);
                    // Taken from the argument rather than the column; the selection makes the two
                    // equal.
                    bean.setStreamUrl(streamUrl);
                    bean.setArtist(artist);
                    bean.setDuration(duration);
                    bean.setSize((int) totalSize);
                    bean.setDownloadProgress(downloadedSize);
                    bean.setTitlePinyin(PinyinUtil.toPinyin(title));
                    bean.setStatus(status);
                    bean.setTaskId(taskId);
                    bean.setPreviewUrl(previewUrl);
                    bean.setDownloadUrl(downloadUrl);
                    bean.setPath(path);
                    list.add(bean);
                }
            }
            cursor.close();
        }
        return list;
    }


}
