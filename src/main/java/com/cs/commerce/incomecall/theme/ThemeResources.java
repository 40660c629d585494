/*
 * Loads resources from an APK file that is not installed, so its drawables can be looked up by
 * name. The constructor builds a Resources object over a new AssetManager pointed at the APK
 * through the hidden addAssetPath, using the host's display metrics and configuration. It also
 * parses the APK's package info to get the package name that getIdentifier needs.
 */
package com.cs.commerce.incomecall.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ThemeResources {

    private Resources resources;
    private PackageInfo packageInfo;

    public ThemeResources(Context context, String apkPath) {
        resources = loadResources(context, apkPath);
        packageInfo = getPackageInfo(context, apkPath);
    }

    public Resources getResources() {
        return resources;
    }

    /**
     * An unknown name resolves to id 0, and loading id 0 throws Resources.NotFoundException.
     */
    public Drawable getDrawable(String name) {
        return resources.getDrawable(getDrawableResourceId(name));
    }

    public int getDrawableResourceId(String name) {
        int resourceId = 0;
        try {
            // If packageInfo is null because the archive could not be parsed, the
            // NullPointerException is caught and 0 is returned.
            resourceId = resources.getIdentifier(name, "drawable", packageInfo.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceId;
    }

    private Resources loadResources(Context context, String apkPath) {

        AssetManager tmpAssetManager = null;
        try {
            // Reflection failures are only printed: if newInstance fails, tmpAssetManager stays
            // null, and if addAssetPath fails, the manager holds no APK assets and lookups return
            // 0.
            tmpAssetManager = AssetManager.class.newInstance();
            Method tmpMethod = tmpAssetManager.getClass().getMethod("addAssetPath", String.class);

            // 主要是从Apk文件中加载资源
            tmpMethod.invoke(tmpAssetManager, apkPath);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // 建立新的Resources对象引用自身、旧对象的Metrics以及Configuration
        Resources currentRes = context.getResources();
        // Reusing the host's metrics and configuration makes density and locale qualifiers in the
        // APK resolve the same way they do for the host.
        Resources hostRes = new Resources(tmpAssetManager, currentRes.getDisplayMetrics(), currentRes.getConfiguration());
        return hostRes;
    }

    /**
     * 根据apk路径，返回一个包解析后的信息
     */
    public PackageInfo getPackageInfo(Context context, String apkPath) {
        PackageManager packageManager = context.getPackageManager();
        // Only packageName is read from the result, which is null when the file is missing or is
        // not a parsable APK.
        return packageManager.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);
    }
}
