package com.cs.utils.net.response;

/**
 * Stand-in for the maker's net SDK HttpResponse (not available here): the answer to a request;
 * its result is the body as a byte[].
 */
public class HttpResponse {

    private final byte[] mBody;

    public HttpResponse(byte[] body) {
        mBody = body;
    }

    /** The body bytes (a byte[]). */
    public Object getResult() {
        return mBody;
    }
}
