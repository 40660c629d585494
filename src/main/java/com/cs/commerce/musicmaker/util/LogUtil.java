/*
 * Thin wrapper over android.util.Log gated by one static switch, so nothing is written until
 * setEnabled(true) is called. Every message is wrapped by formatMessage, so "ready" is logged as
 * ">>>>>> ready <<<<<<".
 */
package com.cs.commerce.musicmaker.util;

public class LogUtil {
	
	private static boolean enabled = false;
	
	public enum LogTag {
		BuyChannel,
        BaseDialog,
        BaseView,
        SelectRingtone,
        CutRingtone,
        CutFinish,
        CutHistory,
        MediaPlayerProxy,
        AudioTrackProxy,
        Browser,
        OnlineContent,
        KeepVid,
        Saveitoffline,
        SoundCloud,
        Download,
        MediaDownload,
        Feedback,
        RecommendContent,
        Statistic,
        Theme,
        ABTest,
        IncomeCall,
        Search,
        wdw,
        fastdecode
	}

	/**
	 * The flag is process-wide and switches all three log levels together.
	 */
	public static void setEnabled(boolean enabled) {
		LogUtil.enabled = enabled;
	}

	public static void logDebug(LogTag tag, String msg) {
		if (enabled) {
			// A null tag falls back to a fixed tag string instead of failing.
			android.util.Log.d(tag != null ? tag.name() : "GoMusicMaker", formatMessage(msg));
		}
	}

	public static void logWarning(LogTag tag, String msg) {
		if (enabled) {
			android.util.Log.w(tag != null ? tag.name() : "GoMusicMaker", formatMessage(msg));
		}
	}
	
	public static void logError(LogTag tag, String msg) {
		if (enabled) {
			android.util.Log.e(tag != null ? tag.name() : "GoMusicMaker", formatMessage(msg));
		}
	}

    private static String formatMessage(String msg) {
        return ">>>>>> " + msg + " <<<<<<" ;
    }
}
