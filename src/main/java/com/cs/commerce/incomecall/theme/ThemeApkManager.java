/*
 * Copies a theme APK bundled in assets into the app's files directory once and returns its path,
 * or null when the copy fails. ensureThemeApk checks for an existing file, opens the asset with
 * the same name and streams it through copyStream, which recreates the target with prepareFile.
 * getDefaultThemeApkPath does this for theme-david.apk.
 */
package com.cs.commerce.incomecall.theme;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThemeApkManager {

    public static String getDefaultThemeApkPath(Context context) {
        return ensureThemeApk(context, "theme-david.apk");
    }

    /**
     * A file already at the path is returned as is, without comparing it to the asset; only a
     * missing file triggers a copy.
     */
    public static String ensureThemeApk(Context context, String themeApkFileName) {
        String apkPath = getThemeApkPath(context, themeApkFileName);

        File oldFile = new File(apkPath);
        if (!oldFile.exists()) {
            AssetManager asset = context.getAssets();
            InputStream is = null;
            try {
                is = asset.open(themeApkFileName);
                // A failed copy deletes the partial file, so the next call copies again instead of
                // returning a truncated APK.
                if (!copyStream(is, apkPath)) {
                    oldFile.delete();
                    apkPath = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                apkPath = null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return apkPath;
    }

    public static String getThemeApkPath(Context context, String themeApkFileName) {
        // For example, theme-david.apk becomes <filesDir>/incomecall_theme/theme-david.apk.
        String path = context.getFilesDir() + "/" + "incomecall_theme" + "/" + themeApkFileName;
        return path;
    }

    /**
     * Returns true only after every byte is written and flushed; any exception returns false. The
     * input stream is left for the caller to close.
     */
    private static boolean copyStream(InputStream in, String desPath) {
        FileOutputStream out = null;
        try {
            boolean retValue = true;
            File desFile = prepareFile(desPath, false);
            out = new FileOutputStream(desFile);
            byte[] buf = new byte[4096];
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();

            return retValue;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If prepareFile or the FileOutputStream constructor threw, out is null, and the
                // resulting NullPointerException is caught here.
                out.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 创建文件
     *
     * @param filePath
     * @param isAppend true时不删除已存在的文件
     */
    private static File prepareFile(String filePath, boolean isAppend) {
        File file = new File(filePath);
        if (!isAppend) {
            // With isAppend false, an existing file is deleted so the copy starts empty; the
            // sibling ".png" file is removed only when the file itself is absent.
            if (file.exists()) {
                file.delete();
            } else {
                // 同时删除同名的.png文件
                File pngFile = new File(filePath + ".png");
                if (null != pngFile && pngFile.exists()) {
                    pngFile.delete();
                }
            }
        }
        if (!file.exists()) {
            try {
                File parentFilePath = file.getParentFile();
                if (parentFilePath != null && !parentFilePath.exists()) {
                    // Creates the incomecall_theme directory on first use, which createNewFile
                    // needs.
                    parentFilePath.mkdirs();
                }
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return file;
    }
}
