package com.cs.bd.commerce.util.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Stand-in for the maker's io utility DataBaseHelper (not available here): an SQLiteOpenHelper
 * whose subclasses create their tables in onCreateTables, list version steps in onAddUpgrades, and
 * read and write through query/insert/update/delete. Failed writes throw DatabaseException.
 */
public abstract class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public abstract void onCreateTables(SQLiteDatabase db);

    /** Adds the upgrade steps of this database to the list. */
    public abstract void onAddUpgrades(ArrayList<UpgradeDB> upgradeDBs);

    public abstract int getDbCurrentVersion();

    public abstract String getDbName();

    @Override
    public void onCreate(SQLiteDatabase db) {
        onCreateTables(db);
    }

    /** Runs, in order, every step added by onAddUpgrades that starts at or after oldVersion. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ArrayList<UpgradeDB> upgrades = new ArrayList<>();
        onAddUpgrades(upgrades);
        for (UpgradeDB upgrade : upgrades) {
            if (upgrade.fromVersion >= oldVersion && upgrade.fromVersion < newVersion) {
                upgrade.onUpgrade(db);
            }
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    /** The new row id, or -1 when SQLite refused the row. */
    public long insert(String table, ContentValues values) throws DatabaseException {
        try {
            return getWritableDatabase().insertOrThrow(table, null, values);
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    /** The number of rows changed. */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
            throws DatabaseException {
        try {
            return getWritableDatabase().update(table, values, whereClause, whereArgs);
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    /** The number of rows deleted. */
    public int delete(String table, String whereClause, String[] whereArgs) throws DatabaseException {
        try {
            return getWritableDatabase().delete(table, whereClause, whereArgs);
        } catch (SQLException e) {
            throw new DatabaseException(e);
        }
    }

    /** One schema step, from fromVersion to fromVersion + 1. */
    public abstract static class UpgradeDB {
        final int fromVersion;

        public UpgradeDB(int fromVersion) {
            this.fromVersion = fromVersion;
        }

        public abstract void onUpgrade(SQLiteDatabase db);
    }
}
