/*
 * Checks, requests and reacts to Android runtime permissions through one process-wide instance.
 * Small integer indices stand for permissions, and getPermissionName turns them into manifest
 * names. After a dialog returns, handleResult reads the current grants rather than the result
 * arrays. Contacts access posts a RefreshEvent, storage access starts a chained reload of the
 * audio lists and copies the bundled featured audios, and missing storage access opens the app's
 * settings page.
 */
package com.cs.commerce.musicmaker.module.ringtone.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.module.event.RefreshEvent;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneCallbacks;
import com.cs.commerce.musicmaker.module.ringtone.control.RingtoneManager2;
import com.cs.commerce.musicmaker.util.FileUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static PermissionManager sInstance;
    private static Object sLock = new Object();

    private int requestCode = -1;
    private List<Integer> pendingCodes = new ArrayList<>();

    public static PermissionManager getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new PermissionManager();
                }
            }
        }
        return sInstance;
    }

    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        handleResult(activity, requestCode, permissions, grantResults, null);
    }

    /**
     * The result arrays aren't consulted. Either storage permission, index 3 or 4, is enough for
     * the reload branch, whereas hasStoragePermissions needs both. Whenever neither is held, the
     * settings page opens, even for a result that concerned contacts.
     */
    public void handleResult(@NonNull final Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, CallbackHolder.Callback callback) {
        // Returns before any check when the activity is gone or finishing, so no reload or
        // settings page starts.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (hasPermission(0) || hasPermission(1)) {
            EventBus.getDefault().post(new RefreshEvent());
        }
        if (hasPermission(3) || hasPermission(4)) {
            // Storage is readable now: reload the local, cut and remaining audio lists one after another
            RingtoneManager2.getInstance().loadLocalAudios(true, new RingtoneCallbacks.AudioRefreshCallback() {
                @Override
                public void onAudioRefreshed(List<AudioBean> data) {
                    RingtoneManager2.getInstance().loadCutAudios(true, new RingtoneCallbacks.AudioListCallback() {
                        @Override
                        public void onAudioListLoaded(List<AudioBean> data) {
                            RingtoneManager2.getInstance().loadAudiosInBackground(true, new RingtoneCallbacks.AudioLoadCallback() {
                                @Override
                                public void onAudioLoaded(List<AudioBean> data) {
                                }
                            });
                        }
                    });
                }
            });
            // Sits outside the callback chain, so the copy starts as soon as loadLocalAudios
            // returns; nothing here waits for the reloaded lists.
            FileUtil.copyAssets(activity, "featured_audios", "Featured");
        } else {
            openAppSettings(activity, requestCode, callback);
        }
    }

    private void openAppSettings(Context context, int requestCode, CallbackHolder.Callback callback) {
        // Opens this app's own details page in the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Index to manifest name: 0 and 1 are contacts, 2 is write settings, 3 and 4 are storage, and
     * 6 is the overlay permission; 5 and any other value keep the initial empty string.
     */
    public String getPermissionName(int type) {
        String permission = "";
        switch (type) {
            case 0:
                permission = "android.permission.READ_CONTACTS";
                break;
            case 1:
                permission = "android.permission.WRITE_CONTACTS";
                break;
            case 2:
                permission = "android.permission.WRITE_SETTINGS";
                break;
            case 3:
                permission = "android.permission.READ_EXTERNAL_STORAGE";
                break;
            case 4:
                permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                break;
            case 6:
                permission = "android.permission.SYSTEM_ALERT_WINDOW";
                break;
            default:
        }
        return permission;
    }

    public void openWriteSettings(Context context) {
        // ACTION_MANAGE_WRITE_SETTINGS exists only from API 23, matching canWriteSettings;
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application context.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean hasPermission(int application) {
        boolean hasPermission = false;
        // Runtime permissions arrive with API 23, and below it they are granted at install. The
        // answer there is true, and the short-circuit skips checkSelfPermission.
        if (Build.VERSION.SDK_INT < 23 || isPermissionGranted(application)) {
            hasPermission = true;
        }
        return hasPermission;
    }

    public boolean isPermissionGranted(int type) {
        return ContextCompat.checkSelfPermission(AppApplication.getContext(),
                PermissionManager.getInstance().getPermissionName(type)) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean canWriteSettings(Context context) {
        // The short-circuit keeps Settings.System.canWrite, an API 23 call, from running on older
        // devices.
        return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context);
    }

    /**
     * The permission index doubles as the platform request code, so the result later arrives with
     * 3 for a READ_EXTERNAL_STORAGE request; the caller's requestCode is only stored.
     */
    public void requestPermission(Activity activity, int requestCode, int permission) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        setRequestCode(requestCode);
        ActivityCompat.requestPermissions(activity,
                new String[]{
                        PermissionManager.getInstance().getPermissionName(permission)
                }, permission);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }


    public void requestStoragePermissions(Activity activity) {
        // Asks for both storage permissions in one dialog under request code 100; unlike
        // requestPermission, it has no null or finishing check.
        ActivityCompat.requestPermissions(activity, Permissions.STORAGE_PERMISSIONS, 100);
    }

    /**
     * Returns false at the first denied entry, so both storage permissions must be held; below API
     * 23 it returns true.
     */
    public boolean hasStoragePermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < Permissions.STORAGE_PERMISSIONS.length; i++) {
                if (ActivityCompat.checkSelfPermission(activity, Permissions.STORAGE_PERMISSIONS[i])
                        == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    public void addPendingCode(int code) {
        // Keeps codes unique; the int is boxed to Integer, so contains compares by value.
        if (!pendingCodes.contains(code))
            pendingCodes.add(code);
    }
}
