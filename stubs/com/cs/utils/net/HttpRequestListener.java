package com.cs.utils.net;

/**
 * Stand-in for the maker's net SDK HttpRequestListener (not available here): the same callbacks
 * as RequestListener, under the name some callers use.
 */
public interface HttpRequestListener extends RequestListener {
}
