/*
 * Defines the SQLite database behind the income-call theme DAO: one file at schema version 1
 * holding a single table of theme rows, with no upgrade steps.
 */
package com.cs.commerce.theme.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cs.commerce.musicmaker.base.model.local.database.LocalDatabase;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.LogUtil.LogTag;

public class IncomeCallThemeOpenHelper extends LocalDatabase {

    public IncomeCallThemeOpenHelper(Context context){
        // Fixed file name and schema version 1, the form the DAO's singleton uses.
        this(context, "musicmaster_incomecall_theme.db", 1);
    }

    public IncomeCallThemeOpenHelper(Context context, String databaseName, int version) {
        super(context, databaseName, version);
    }

    /**
     * Database upgrade; there are no upgrade steps yet
     */
    @Override
    protected void upgradeStep(SQLiteDatabase database, int version){
    }

    /**
     * 创建表
     */
    @Override
    public void onCreateTables(SQLiteDatabase database){
        LogUtil.logDebug(LogTag.CutRingtone, "createTables");
        // IF NOT EXISTS makes a repeat call harmless. map_id has no unique constraint, so the
        // DAO's updates and deletes by map_id affect every row sharing that id.
        String sql = "CREATE TABLE IF NOT EXISTS incomecall_theme"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "map_id INTEGER, "
                + "name TEXT, "
                + "preview_url TEXT, "
                + "thumb_url TEXT, "
                + "remote_apk_url TEXT, "
                + "local_apk_url TEXT,"
                + "download_task_id LONG, "
                + "status INTEGER)";
        database.execSQL(sql);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Adds nothing to the parent's open handling.
        super.onOpen(db);
    }
}
