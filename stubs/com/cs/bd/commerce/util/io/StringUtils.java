package com.cs.bd.commerce.util.io;

import java.util.Locale;

/**
 * Stand-in for the maker's io utility StringUtils (not available here): null-safe string forms
 * (null gives "").
 */
public class StringUtils {

    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String toUpperCase(String value) {
        return value == null ? "" : value.toUpperCase(Locale.US);
    }

    public static String toLowerCase(String value) {
        return value == null ? "" : value.toLowerCase(Locale.US);
    }
}
