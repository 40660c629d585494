/*
 * Stores audio cuts in the cutted_audio table of CutAudioDatabase through one shared instance.
 * Insert, update and delete each catch DatabaseException from the database, print it and return
 * false, so callers see false rather than an exception. queryAll hands back the raw Cursor
 * unclosed.
 */
package com.cs.commerce.musicmaker.module.ringtone.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.base.model.local.database.DatabaseHolder;
import com.cs.commerce.musicmaker.base.model.local.database.LocalDatabase;
import com.cs.commerce.musicmaker.util.LogUtil;

public class CutAudioDao extends DatabaseHolder implements CutAudioRepository {
    private static CutAudioDao instance;
    /**
     * Synchronized lazy singleton; the first call opens CutAudioDatabase with
     * AppApplication.getContext(), so that context must already exist.
     */
    public static synchronized CutAudioDao getInstance() {
        if (instance == null) {
            instance = new CutAudioDao(new CutAudioDatabase(AppApplication.getContext()));
        }
        return instance;
    }

    private CutAudioDao(LocalDatabase database) {
        super(database);
    }

    @Override
    public Cursor queryAll() {
        // Returns every column of every row, unfiltered and unordered; the caller owns the Cursor
        // and must close it.
        return database.query("cutted_audio", null, null, null, null);
    }

    @Override
    public boolean insert(int type, int size, int sampleRate, int bitRate, long duration, String path,
                          String title, String album, String artist, boolean isRingtone) throws DatabaseException {
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone,"insertCuttedAudio");
        long successed = 0;
        ContentValues cv = new ContentValues();
        cv.put("type", type);
        cv.put("size", size);
        cv.put("sample_rate", sampleRate);
        cv.put("bit_rate", bitRate);
        cv.put("duration", duration);
        cv.put("path", path);
        cv.put("title", title);
        cv.put("album", album);
        cv.put("artist", artist);
        cv.put("is_ringtone",isRingtone);
        try {
            successed = database.insert("cutted_audio", cv);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone,"successed=" + successed);
        return successed > 0;
    }

    public boolean updateTitleAndPath(int id, String title, String path) throws DatabaseException {
        long rowsUpdated = 0;
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("path", path);
        try {
            // The int id is concatenated into the where clause and can't carry quotes; rowsUpdated
            // stays 0 when no row has that _id, giving false.
            rowsUpdated = database.update("cutted_audio", cv, "_id=" + id, null);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        return rowsUpdated > 0;
    }

    public boolean deleteById(int id) throws DatabaseException {
        int rowsAffected = 0;
        try {
            rowsAffected = database.delete("cutted_audio", "_id=" + id, null);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        return rowsAffected > 0;
    }

    @Override
    public boolean deleteByPath(String path) throws DatabaseException {
        int rowsAffected = 0;
        try {
            // The path is bound as a parameter rather than concatenated, so paths containing
            // quotes still match exactly.
            rowsAffected = database.delete("cutted_audio", "path=?", new String[]{path});
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        return rowsAffected > 0;
    }
}
