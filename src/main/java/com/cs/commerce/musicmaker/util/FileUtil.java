/*
 * File and asset helpers that delete files and directory trees, split names at the last dot, copy
 * an asset tree into internal storage and measure asset audio durations. copyAssets walks the
 * asset tree recursively and treats a path with no listed children as a file.
 * getAssetAudioDuration shares two caches across calls. One is the static assetNameCache list of
 * names from the first directory it lists. The other holds per-asset durations stored through
 * PreferenceHelper under the asset path.
 */
package com.cs.commerce.musicmaker.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileUtil {
    public enum FileCategory {
        All,
        Music,
        Video,
        Picture,
        Theme,
        Doc,
        Zip,
        Apk,
        Custom,
        Other,
        Favorite
    }

    private static String secureDirPath = "/mnt/sdcard/.android_secure";
    /**
     * zip format
     */
    public static String ZIP_MIME_TYPE = "application/zip";
    /**
     * Set of MIME types treated as documents, filled by the instance initialiser of an anonymous
     * HashSet subclass.
     */
    public static HashSet<String> DOC_MIME_TYPES = new HashSet<String>() {
        {
            add("text/plain");
            add("text/plain");
            add("application/pdf");
            add("application/msword");
            add("application/vnd.ms-excel");
            add("application/vnd.ms-excel");
        }
    };

    public static boolean deleteFile(String path) {
        boolean result = false;
        // Null, empty or blank paths and missing files all return false without touching the file
        // system.
        if (path != null && !"".equals(path.trim())) {
            File file = new File(path);
            if (file.exists()) {
                result = file.delete();
            }
        }
        return result;
    }

    public static String getExtension(String st) {
        // Splits at the last dot, so "song.tar.mp3" gives "mp3" and a name with no dot gives "".
        int dot = st.lastIndexOf('.');
        if (dot == -1) {
            return "";
        }
        return st.substring(dot + 1, st.length());
    }

    public static String getExtension(File f) {
        return getExtension(f.getName());
    }

    public static String getNameWithoutExtension(String st) {
        // Keeps everything before the last dot, so "song.tar.mp3" gives "song.tar"; a name with no
        // dot yields "" rather than the name itself.
        int dot = st.lastIndexOf('.');
        if (dot == -1) {
            return "";
        }
        return st.substring(0, dot);
    }

    public static void copyAssets(Context context, String assetsPath, String savePath) {
        try {
            String fileNames[] = context.getAssets().list(assetsPath);// 获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) { // 说明该文件是文件夹，需要迭代创建文件
                // Targets are resolved under the app's internal files directory, so savePath is
                // relative to it.
                File file = new File(context.getFilesDir(), savePath);
                if (!file.exists()) {
                    file.mkdirs();
                    for (String fileName : fileNames) {
                        // Each child keeps its own name, so the asset layout is mirrored below
                        // savePath.
                        copyAssets(context, assetsPath + File.separator + fileName, savePath
                                + File.separator + fileName);
                    }
                }
            } else {// 说明此文件不是文件夹，直接找到assets下相应的文件，并将该文件拷贝到目的地址
                InputStream is = context.getAssets().open(assetsPath);
                try {
                    FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(),
                            savePath));
                    try {
                        // Streams the asset through a 100 KB buffer; the nested finally blocks
                        // close the output and then the input even when a read or write throws.
                        byte[] buffer = new byte[1024 * 100];
                        int byteCount = 0;
                        while ((byteCount = is.read(buffer)) != -1) {
                            // 循环从输入流读取，写入到输出流
                            fos.write(buffer, 0, byteCount);
                        }
                        fos.flush();// 刷新
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static List<String> assetNameCache = new ArrayList<String>();

    public static long getAssetAudioDuration(Context context, int index, String dir) {
        PreferenceHelper pref = PreferenceHelper.getInstance();
        long duration = 0;
        AssetManager assets = context.getAssets();
        try {
            // The name list is filled only while it is empty, so it holds the first directory
            // listed, and its order decides which asset an index selects.
            if (assetNameCache.size() == 0) {
                String[] list = assets.list(dir);
                for (int i = 0; i < list.length; i++) {
                    assetNameCache.add(list[i]);
                }
            }
            if (assetNameCache.size() <= 0) {
                return duration;
            }
            // An index outside the list throws, and the catch turns that into a 0 return.
            String assetPath = dir + File.separator + assetNameCache.get(index);
            long cachedDuration = pref.getLong(assetPath, 0L);
            // A stored duration above 0 skips MediaPlayer entirely; a stored 0 means not measured
            // yet, so the asset is measured again.
            if (cachedDuration > 0) {
                return cachedDuration;
            }
            AssetFileDescriptor afd = assets.openFd(assetPath);
            MediaPlayer player = new MediaPlayer();
            try {
                player.reset();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            player.prepare();
            // getDuration reports milliseconds, and the value is stored under the asset path
            // before it is returned.
            duration = player.getDuration();
            pref.putLong(assetPath, duration).commit();
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public static void deleteDirectoryRecursively(File filePath) {
        if (filePath.exists() && filePath.isDirectory()) {
            if (filePath.listFiles().length == 0) {
                filePath.delete();
            } else {
                int delCount = filePath.listFiles().length;
                File files[] = filePath.listFiles();
                for (int i = 0; i < delCount; i++) {
                    // File.delete removes only empty directories, so each nested directory is
                    // emptied by the recursive call before this loop deletes it.
                    if (files[i].isDirectory()) {
                        deleteDirectoryRecursively(files[i]);
                    }
                    files[i].delete();
                }
            }
        }
    }
}
