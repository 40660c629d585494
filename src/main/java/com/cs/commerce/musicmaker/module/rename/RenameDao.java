/*
 * Lazily created singleton that stores title, artist, duration and path rows in rename_table,
 * using path as the lookup key. insert and update report whether a row was written. existsByPath
 * and queryByPath read rows back by path, and queryByPath rebuilds AudioBean objects from them.
 */
package com.cs.commerce.musicmaker.module.rename;

import android.content.ContentValues;
import android.database.Cursor;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.base.model.local.database.DatabaseHolder;
import com.cs.commerce.musicmaker.base.model.local.database.LocalDatabase;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.util.PinyinUtil;

import java.util.ArrayList;
import java.util.List;

public class RenameDao extends DatabaseHolder {
    private static RenameDao instance;
    static final String TABLE_NAME = "rename_table";

    /**
     * Synchronized so that concurrent first calls build only one instance over the application
     * context.
     */
    public static synchronized RenameDao getInstance() {
        if (instance == null) {
            instance = new RenameDao(new RenameDatabaseHelper(AppApplication.getApplication()));
        }
        return instance;
    }

    private RenameDao(LocalDatabase database) {
        super(database);
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * A null bean returns false without touching the database. A caught DatabaseException is
     * printed and leaves rowID at 0, so it also yields false.
     */
    public boolean insert(AudioBean bean) throws com.cs.bd.commerce.util.io.DatabaseException {
        boolean bRet = false;
        if (bean != null) {
            ContentValues values = new ContentValues();
            values.put("title", bean.getTitle());
            values.put("artist", bean.getArtist());
            values.put("duration", bean.getDuration());
            values.put("path", bean.getPath());
            long rowID = 0;
            try {
                rowID = database.insert(TABLE_NAME, values);
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            // Only a positive row id counts as success; 0 or any negative value returns false.
            if (rowID > 0) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Overwrites every column of rows whose path equals the bean's path. Because path is both the
     * match key and a written value, this never moves a record to a new path. Returns false for a
     * null bean or a caught DatabaseException.
     */
    public boolean update(AudioBean bean) throws com.cs.bd.commerce.util.io.DatabaseException {
        boolean bRet = false;
        if (bean != null) {
            ContentValues values = new ContentValues();
            values.put("title", bean.getTitle());
            values.put("artist", bean.getArtist());
            values.put("duration", bean.getDuration());
            values.put("path", bean.getPath());
            long updateId = 0;
            try {
                updateId = database.update(getTableName(), values, "path=?", new String[] {
                        bean.getPath()
                });
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            // Any positive result counts as success, for example 2 when two rows share the path.
            bRet = updateId > 0;
        }
        return bRet;
    }

    /**
     * True when at least one row has this path. The cursor is closed in finally even if the query
     * throws, and a DatabaseException propagates to the caller.
     */
    public boolean existsByPath(String path) throws DatabaseException {
        boolean result = false;
        Cursor cursor = null;

        try {
            cursor = database.query(TABLE_NAME, null, "path=?", new String[] {
                    path
            }, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    result = true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Builds one AudioBean per matching row and returns an empty list when nothing matches or the
     * cursor is null. The queried path fills both the path and the stream URL. The title pinyin is
     * recomputed from the stored title rather than read from the table.
     */
    public List<AudioBean> queryByPath(String path) throws DatabaseException {
        List<AudioBean> audioBeenList = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = database.query(TABLE_NAME, null, "path=?", new String[] {
                    path
            }, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        AudioBean bean = new AudioBean();
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String artist = cursor.getString(cursor.getColumnIndex("artist"));
                        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                        bean.setTitle(title);
                        bean.setStreamUrl(path);
                        bean.setArtist(artist);
                        bean.setDuration(duration);
                        bean.setTitlePinyin(PinyinUtil.toPinyin(title));
                        bean.setPath(path);
                        audioBeenList.add(bean);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return audioBeenList;
    }
}
