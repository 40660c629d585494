/*
 * Keeps two fixed lists of lowercase audio and video file extensions, without leading dots, filled
 * once in static initializers. Also offers a URL encoder built on Uri.encode.
 */
package com.cs.commerce.musicmaker.util;

import android.net.Uri;

import java.util.LinkedList;
import java.util.List;

public class MediaUtil {
    private static final List<String> audioExtensions;

    static {
        audioExtensions = new LinkedList<>();

        audioExtensions.add("wav");
        audioExtensions.add("mp3");
        audioExtensions.add("wma");
        audioExtensions.add("ape");
        audioExtensions.add("aac");
        audioExtensions.add("ogg");
        audioExtensions.add("flac");
        audioExtensions.add("m4a");
    }

    private static final List<String> videoExtensions;

    static {
        videoExtensions = new LinkedList<>();

        videoExtensions.add("mp4");
        videoExtensions.add("webm");
        videoExtensions.add("3gp");
        videoExtensions.add("avi");
        videoExtensions.add("wmv");
        videoExtensions.add("mov");
        videoExtensions.add("rm");
        videoExtensions.add("rmvb");
        videoExtensions.add("mkv");
    }

    public static String encodeUrl(String url) {
        // Characters in the allow set are left as they are, so "a b/c?x=1" becomes "a%20b/c?x=1".
        // Because % is allowed, an existing "%20" is not re-encoded to "%2520".
        return Uri.encode(url, "-![.:/,%?&=]");
    }
}
