package com.cs.utils.net.request;

import com.cs.utils.net.RequestListener;
import com.cs.utils.net.response.HttpResponse;

import java.net.URISyntaxException;

/**
 * Stand-in for the maker's net SDK HttpRequest (not available here): a request whose outcome goes
 * to a RequestListener. Send it with the engine com.cs.utils.net.a_2.
 */
public class HttpRequest extends com.cs.utils.net.d.a {

    private final RequestListener mListener;

    public HttpRequest(String url, RequestListener listener) throws URISyntaxException {
        super(url);
        mListener = listener;
    }

    @Override
    public void onRequestStart() {
        if (mListener != null) {
            mListener.onStart(this);
        }
    }

    @Override
    public void onRequestFinish(HttpResponse response) {
        if (mListener != null) {
            mListener.onFinish(this, response);
        }
    }

    @Override
    public void onRequestException(int errType, String reason) {
        if (mListener != null) {
            mListener.onException(this, errType);
        }
    }
}
