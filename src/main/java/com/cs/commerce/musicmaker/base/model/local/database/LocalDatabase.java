/*
 * Base SQLite helper whose onUpgrade walks a subclass through one upgradeStep call per version. It
 * reports its database name and the version it was constructed with.
 */
package com.cs.commerce.musicmaker.base.model.local.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.commerce.util.io.DataBaseHelper;

import java.util.ArrayList;

public abstract class LocalDatabase extends DataBaseHelper {

    private int version = -1;

    public LocalDatabase(Context context, String name, int version) {
        super(context, name, version);

        this.version = version;
    }

    @Override
    public void onAddUpgrades(ArrayList<UpgradeDB> upgradeDBs) {

    }


    /**
     * 从旧版本开始逐个版本调用 upgradeStep 进行升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Does nothing when the old version is 0 or below, or when the call is not a real version
        // increase.
        if(oldVersion < 1 || oldVersion >= newVersion) {
            return;
        }



        int upgradeVersion = oldVersion;
        // Upgrading from 2 to 5 calls upgradeStep with 2, 3 and 4, so each step receives the
        // version it starts from.
        while (upgradeVersion < newVersion) {
            upgradeStep(db, upgradeVersion++);
        }



    }

    protected abstract void upgradeStep(SQLiteDatabase db, int step);

    @Override
    public int getDbCurrentVersion() {
        return version;
    }

    @Override
    public String getDbName() {
        return getDatabaseName();
    }

}
