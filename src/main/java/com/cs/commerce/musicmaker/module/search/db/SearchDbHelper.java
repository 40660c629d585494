/*
 * Opens the search database file musicmaster_search_audio.db at version 1 and, on first creation,
 * builds its single table search_online_audio, which holds the columns SearchAudioDao reads and
 * writes plus an autoincrement _id.
 */
package com.cs.commerce.musicmaker.module.search.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cs.commerce.musicmaker.base.model.local.database.LocalDatabase;
import com.cs.commerce.musicmaker.util.LogUtil;

public class SearchDbHelper extends LocalDatabase {


    public SearchDbHelper(Context context) {
        this(context, "musicmaster_search_audio.db", 1);
    }

    public SearchDbHelper(Context context, String name, int dbVersion) {
        super(context, name, dbVersion);
    }

    /**
     * Empty: the schema has a single version, so there is nothing to migrate.
     */
    @Override
    protected void upgradeStep(SQLiteDatabase db, int upgradeTo) {
    }

    @Override
    public void onCreateTables(SQLiteDatabase sqLiteDatabase) {
        LogUtil.logDebug(LogUtil.LogTag.Search, "createTables");
        // No unique constraint on path or stream_url, which is why duplicate rows can exist.
        String sql = "CREATE TABLE IF NOT EXISTS search_online_audio(_id INTEGER PRIMARY KEY AUTOINCREMENT, stream_url TEXT, title TEXT, path TEXT, artist TEXT, duration LONG, total_size LONG, downloaded_size LONG, preview_url TEXT, download_url TEXT, download_task_id LONG, status INTEGER)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

}
