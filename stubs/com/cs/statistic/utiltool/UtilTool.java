package com.cs.statistic.utiltool;

/**
 * Plain stand-in for the maker's statistics SDK log switch (not available here).
 */
public class UtilTool {

    private static boolean sLogEnabled;

    public static void enableLog(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }
}
