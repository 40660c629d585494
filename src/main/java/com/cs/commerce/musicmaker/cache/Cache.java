/*
 * Byte-array store keyed by file path; put reports through a callback, get answers at once.
 */
package com.cs.commerce.musicmaker.cache;

public interface Cache {
    void put(String filePath, byte[] payload, CacheCallback cb);
    byte[] get(String filePath);
}
