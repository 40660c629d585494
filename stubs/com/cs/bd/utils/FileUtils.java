package com.cs.bd.utils;

import java.io.File;

/**
 * Stand-in for the maker's utility FileUtils (not available here): deletes a file.
 */
public class FileUtils {

    /** True when the file is gone afterwards. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.delete() || !file.exists();
    }
}
