package com.cs.utils.net.d;

import com.cs.utils.net.response.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's net SDK request base com.cs.utils.net.d.a (obfuscated name, not
 * available here): URL, protocol (0 GET, 1 POST form), parameters and headers of one request, and
 * the hooks the engine (com.cs.utils.net.a_2) calls with its outcome.
 */
public abstract class a {

    public static final int PROTOCOL_GET = 0;
    public static final int PROTOCOL_POST = 1;

    private final URI mUri;
    private int mProtocol = PROTOCOL_GET;
    private Map<String, String> mParamMap;
    private final HashMap<String, String> mHeader = new HashMap<>();

    protected a(String url) throws URISyntaxException {
        mUri = new URI(url);
    }

    public URI getUrl() {
        return mUri;
    }

    /** The URL as sent: for GET with the parameters appended to the query. */
    public String getAllUrl() {
        String url = mUri.toString();
        if (mProtocol == PROTOCOL_GET && mParamMap != null && !mParamMap.isEmpty()) {
            url += (mUri.getRawQuery() == null ? "?" : "&") + encodeParams();
        }
        return url;
    }

    public void setProtocol(int protocol) {
        mProtocol = protocol;
    }

    public int getProtocol() {
        return mProtocol;
    }

    public void setParamMap(Map<String, String> paramMap) {
        mParamMap = paramMap;
    }

    public Map<String, String> getParamMap() {
        return mParamMap;
    }

    public void addHeader(String name, String value) {
        mHeader.put(name, value);
    }

    public HashMap<String, String> getHeader() {
        return mHeader;
    }

    /** The parameters as an application/x-www-form-urlencoded string. */
    public String encodeParams() {
        StringBuilder sb = new StringBuilder();
        if (mParamMap != null) {
            for (Map.Entry<String, String> entry : mParamMap.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The engine is about to send the request. */
    public abstract void onRequestStart();

    /** The server answered with a 2xx status. */
    public abstract void onRequestFinish(HttpResponse response);

    /**
     * The request failed: errType is the HTTP status when the server answered with another status,
     * or a negative a_2.ERROR_* code; reason describes it.
     */
    public abstract void onRequestException(int errType, String reason);
}
