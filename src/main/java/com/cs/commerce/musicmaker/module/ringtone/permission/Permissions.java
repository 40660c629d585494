/*
 * Both storage permissions, requested together and checked one by one by PermissionManager.
 */
package com.cs.commerce.musicmaker.module.ringtone.permission;

public class Permissions {
    public static String[] STORAGE_PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
