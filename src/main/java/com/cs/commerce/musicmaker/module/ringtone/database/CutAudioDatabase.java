/*
 * Defines the SQLite file and the single table behind CutAudioDao at schema version 1, with the
 * columns the DAO reads and writes.
 */
package com.cs.commerce.musicmaker.module.ringtone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cs.commerce.musicmaker.base.model.local.database.LocalDatabase;
import com.cs.commerce.musicmaker.util.LogUtil;

public class CutAudioDatabase extends LocalDatabase {
    public CutAudioDatabase(Context context) {
        this(context, "musicmaster_cutted_audio.db", 1);
    }

    public CutAudioDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    protected void upgradeStep(SQLiteDatabase db, int oldVersion) {}

    @Override
    public void onCreateTables(SQLiteDatabase db) {
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone,"createTables");
        // IF NOT EXISTS makes a repeated call harmless; _id is the key CutAudioDao matches for
        // updates and deletes, and is_ringtone holds the boolean as an integer.
        db.execSQL("CREATE TABLE IF NOT EXISTS cutted_audio(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "type INTEGER, " +
                "size INTEGER, " +
                "path TEXT, " +
                "sample_rate INTEGER, " +
                "bit_rate INTEGER, " +
                "is_ringtone INTEGER," +
                "title TEXT, " +
                "album TEXT, " +
                "artist TEXT, " +
                "duration LONG)");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
