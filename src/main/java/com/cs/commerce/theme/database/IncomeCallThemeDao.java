package com.cs.commerce.theme.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.commerce.musicmaker.base.model.local.database.DatabaseHolder;
import com.cs.commerce.musicmaker.base.model.local.database.LocalDatabase;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.LogUtil.LogTag;

public class IncomeCallThemeDao extends DatabaseHolder {
    private static IncomeCallThemeDao instance;
    /**
     * synchronized so concurrent first calls create only one instance. Only the application
     * context is kept by the helper, so the singleton holds no Activity.
     */
    public static synchronized IncomeCallThemeDao getInstance(Context context){
        if(instance == null){
            instance = new IncomeCallThemeDao(new IncomeCallThemeOpenHelper(context.getApplicationContext()));
        }
        return instance;
    }

    private IncomeCallThemeDao(LocalDatabase database) {
        super(database);
    }

    /**
     * Query all themes
     * @return cursor over all rows of table incomecall_theme
     */
    public Cursor queryAllThemes(){
        // Null columns and selection return every column of every row; the caller owns the cursor
        // and must close it.
        return database.query("incomecall_theme", null, null,  null,  null);
    }

    /**
     * Insert a theme item into table incomecall_theme
     * @param entranceMapId theme's map id
     * @param name theme's name
     * @param previewUrl preview image url
     * @param thumbUrl thumbnail image url
     * @param remoteApkUrl remote url of the theme installation package
     * @param localApkUrl local path of the theme installation package
     * @param downloadTaskId download task id
     * @param status theme's status
     * @return true if insert item successfully ,or false
     */
    public boolean insertTheme(int entranceMapId, String name, String previewUrl, String thumbUrl, String remoteApkUrl,
                               String localApkUrl, long downloadTaskId, int status) throws DatabaseException {
        LogUtil.logDebug(LogTag.CutRingtone, "insertCuttedAudio");
        ContentValues values = new ContentValues();
        values.put("map_id" , entranceMapId);
        values.put("name", name);
        values.put("preview_url",previewUrl);
        values.put("thumb_url", thumbUrl);
        values.put("remote_apk_url", remoteApkUrl);
        values.put("local_apk_url", localApkUrl);
        values.put("download_task_id", downloadTaskId);
        values.put("status", status);

        // Stays 0 when insert throws, so a failure comes back as false instead of propagating,
        // even though DatabaseException is declared.
        long insertResult = 0;
        try {
            insertResult = database.insert("incomecall_theme", values);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        LogUtil.logDebug(LogUtil.LogTag.CutRingtone, "successed=" + insertResult);
        // Any non-positive result counts as a failed insert.
        return insertResult > 0;
    }

    /**
     * Update a theme's status and download task id by its map id
     * @param entranceMapId theme's map id
     * @param status theme's status
     * @param downloadTaskId theme's download task id
     * @return true if any row was updated, or false
     */
    public boolean updateThemeStatus(int entranceMapId, int status, long downloadTaskId) throws DatabaseException {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("download_task_id", downloadTaskId);

        long updateCount = 0;
        try {
            // The int map id is concatenated into the where clause. Every row carrying that map_id
            // is updated, not just the first.
            updateCount = database.update("incomecall_theme", values, "map_id = "+entranceMapId, null);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }

        return updateCount > 0;
    }

    /**
     * Delete a theme by its map id
     * @param entranceMapId theme's map id
     * @return true if deleted successfully,or false
     */
    public boolean deleteTheme(int entranceMapId) throws DatabaseException{
        int deleteCount = 0;
        try {
            // Deletes all rows sharing this map id. An exception is swallowed and reported as
            // false, the same as a map id with no rows.
            deleteCount = database.delete("incomecall_theme", "map_id = "+entranceMapId, null);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        return deleteCount > 0 ? true : false;
    }

}
