package com.cs.utils.net;

import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

/**
 * Stand-in for the maker's net SDK RequestListener (not available here): the outcome of an
 * HttpRequest, called on the engine's worker thread.
 */
public interface RequestListener {

    void onStart(HttpRequest request);

    /** The server answered with a 2xx status. */
    void onFinish(HttpRequest request, HttpResponse response);

    /** The HTTP status of another answer, or a negative a_2.ERROR_* code. */
    void onException(HttpRequest request, int errType);
}
