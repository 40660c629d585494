package com.cs.commerce.musicmaker.cache.storage;

import com.cs.commerce.musicmaker.cache.CacheCallback;
import com.cs.commerce.musicmaker.cache.source.SourceCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps each key as one file under a directory. A put writes a temporary file and renames it over
 * the old one, so a reader sees the old payload or the new one, never half of one. The directory is
 * made on the first put. The callback may be null.
 */
public class StorageBackend implements SourceCache {

    private final File dir;

    public StorageBackend(String dirPath) {
        this.dir = new File(dirPath);
    }

    @Override
    public synchronized void put(String key, byte[] payload, CacheCallback cb) {
        File file = new File(dir, key);
        if (cb != null) {
            cb.onStart(this, file, payload);
        }
        File tmp = new File(dir, key + ".tmp");
        OutputStream out = null;
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create " + dir);
            }
            out = new FileOutputStream(tmp);
            out.write(payload);
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                // renameTo does not replace an existing file on every file system
                file.delete();
                if (!tmp.renameTo(file)) {
                    throw new IOException("can't write " + file);
                }
            }
            if (cb != null) {
                cb.onSuccess(this, payload, file, key);
            }
        } catch (Exception e) {
            tmp.delete();
            if (cb != null) {
                cb.onFailure(this, e, file, key);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (cb != null) {
                cb.onFinish(this, file, key);
            }
        }
    }

    @Override
    public synchronized byte[] get(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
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
