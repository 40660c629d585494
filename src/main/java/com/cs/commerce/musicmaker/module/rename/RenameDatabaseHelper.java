/*
 * Defines rename.db at version 1 with the single table rename_table, keyed by an autoincrement
 * _id. Its columns are the same names RenameDao writes and reads: title, path, artist and
 * duration. upgradeStep adds no changes of its own, so raising the version alters no table here.
 */
package com.cs.commerce.musicmaker.module.rename;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cs.commerce.musicmaker.base.model.local.database.LocalDatabase;
import com.cs.commerce.musicmaker.util.LogUtil;

public class RenameDatabaseHelper extends LocalDatabase
{
    public RenameDatabaseHelper(Context context)
    {
        this(context, "rename.db", 1);
    }

    public RenameDatabaseHelper(Context context, String fileName, int dbVersion)
    {
        super(context, fileName, dbVersion);
    }

    @Override
    protected void upgradeStep(SQLiteDatabase db, int oldVersion)
    {

    }

    @Override
    public void onCreateTables(SQLiteDatabase db)
    {
        LogUtil.logDebug(LogUtil.LogTag.Search,"createTables");
        // IF NOT EXISTS lets this run against a file that already holds the table without failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RenameDao.TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, path TEXT, artist TEXT, duration LONG "
                + ")");
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
    }
}
