package com.cs.commerce.musicmaker.cache.source;

import com.cs.commerce.musicmaker.cache.Cache;

/**
 * Where a DelegatingCache keeps its bytes: put stores a payload under a key, get reads it back
 * (null when nothing is stored).
 */
public interface SourceCache extends Cache {
}
