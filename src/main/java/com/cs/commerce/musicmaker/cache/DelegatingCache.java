/*
 * Cache that forwards every call to a replaceable SourceCache. While the source is null, put does
 * nothing and get returns null.
 */
package com.cs.commerce.musicmaker.cache;

import com.cs.commerce.musicmaker.cache.source.SourceCache;

public class DelegatingCache implements Cache {

    private SourceCache source;

    public DelegatingCache(SourceCache source) {
        setSource(source);
    }

    /**
     * May be called at any time, with null, to change where later calls go.
     */
    public void setSource(SourceCache source) {
        this.source = source;
    }

    @Override
    public void put(String filePath, byte[] payload, CacheCallback cb) {
        if (source != null) {
            source.put(filePath, payload, cb);
        }
    }

    @Override
    public byte[] get(String filePath) {
        if (source != null) {
            return source.get(filePath);
        }
        return null;
    }
}
