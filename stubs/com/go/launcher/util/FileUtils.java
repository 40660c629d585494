package com.go.launcher.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the maker's launcher FileUtils (obfuscated member names, not available here):
 * a(path) tells whether the file exists, b(path) reads its bytes (null when it can't be read).
 */
public class FileUtils {

    public static boolean a(String path) {
        return path != null && new File(path).isFile();
    }

    public static byte[] b(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
