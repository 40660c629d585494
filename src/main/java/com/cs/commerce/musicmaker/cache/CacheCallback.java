/*
 * Receives the events of a cache operation, namely start, success with bytes, failure with its
 * exception, cancel and finish, together with the cache and the source; getKey supplies the key.
 */
package com.cs.commerce.musicmaker.cache;

public interface CacheCallback {

    String getKey();

    void onFailure(Cache c, Exception e, Object source, Object sourceIdentifier);

    void onStart(Cache c, Object source, Object payload);

    void onSuccess(Cache c, byte[] payload, Object source, Object sourceIdentifier);

    void onCancel(Cache c, Object source, Object sourceIdentifier);

    void onFinish(Cache c, Object source, Object sourceIdentifier);

}
