/*
 * Static helpers that ask the package manager and activity manager about installed apps and the
 * current process, open Play Store pages, and fetch the advertising ID. The advertising ID path
 * keeps state: one shared background task fills cachedAdvertisingId, which getAdvertisingId and
 * getCachedAdvertisingId both read. A placeholder string stands in whenever no ID is available.
 * The other methods are independent and report failure as null, false or 0 rather than by
 * throwing.
 */
package com.cs.commerce.musicmaker.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppInfoUtil {

	/**
	 * open the given url in the google play store
	 */
	public static boolean openMarketPage(Context context, String url) {

		if(context == null || TextUtils.isEmpty(url)){
			return false;
		}
		
		boolean bRet = false;

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Restricting the intent to the Play Store package means startActivity throws
		// ActivityNotFoundException instead of offering a chooser when that app is absent.
		intent.setPackage("com.android.vending");

		if(context instanceof Activity){
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}else{
			// Starting an activity from a non-activity context, such as an application or service,
			// requires FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		try {
			context.startActivity(intent);
			// Reached only if startActivity did not throw, so true means the launch was handed to
			// the system.
			bRet = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;
	}

	public static int getPackageVersionCode(Context context, String packg) {
		// Stays 0 when packg is null or the package is not installed; context itself must not be
		// null.
		int versionCode = 0;
		if (packg != null) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo packageInfo = pm.getPackageInfo(packg, 0);
				versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return versionCode;
	}

	/**
	 * get the current process name, if the can not get the result , return null
	 */
	public static String getProcessName(Context context) {

		String result = null;
		// get current process id
		int mypid = Process.myPid();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processList = am
				.getRunningAppProcesses();
		if (processList != null) {
			for (ActivityManager.RunningAppProcessInfo process : processList) {
				if (process.pid == mypid) {
					result = process.processName;
					break;
				}
			}
		}

		// Fallback when the activity manager returns no list or the list lacks this pid: run the
		// ps command for this pid and parse its output.
		if (result == null) {
			java.lang.Process ps = null;
			BufferedReader reader = null;
			try {
				ps = Runtime.getRuntime().exec("ps " + mypid);
				reader = new BufferedReader(new InputStreamReader(
						ps.getInputStream()));
				String line;
				// the first line of the output is the header
				if ((reader.readLine() != null)
						&& ((line = reader.readLine()) != null)) {
					String[] terms = line.split("\\s+", Integer.MAX_VALUE);
					// The process name is taken as the last whitespace-separated column of the
					// first row after the header.
					result = terms[terms.length - 1];
				}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (ps != null) {
					ps.destroy();
				}
			}
		}
		return result;

	}

	/*
	 * AsyncTask for retrieving advertising ID retrieving advertising ID can be
	 * long, up to 8 seconds
	 */
	private static AsyncTask<Context, Void, String> advertisingIdTask = new AsyncTask<Context, Void, String>() {

		// Runs on a worker thread; an exception or a null Info leaves the placeholder as the
		// result.
		protected String doInBackground(Context... params) {
			String advId = "UNABLE-TO-RETRIEVE";
			AdvertisingIdClient.Info adInfo = null;

			try {
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(params[0]);
			} catch (Throwable t) {
				t.printStackTrace();
			}

			if (adInfo != null) {
				advId = adInfo.getId();
			}
			return advId;
		};
	};

	private static String cachedAdvertisingId;

	public static String getAdvertisingId(Context context) {
		// While the shared task is still running, because another caller is waiting on it or an
		// earlier wait timed out, the placeholder is returned at once without waiting.
		if (advertisingIdTask.getStatus() == AsyncTask.Status.RUNNING) {
			return "UNABLE-TO-RETRIEVE";
		}

		if (cachedAdvertisingId == null) {

			try {
				// Blocks the calling thread for up to 8 seconds. An AsyncTask instance can be
				// executed only once, so this shared task runs at most once per process. A timeout
				// or error leaves the placeholder cached, and later calls return it.
				cachedAdvertisingId = advertisingIdTask.execute(context).get(8,
						TimeUnit.SECONDS);
			} catch (Throwable t) {
				t.printStackTrace();
			}

			if (cachedAdvertisingId == null) {
				cachedAdvertisingId = "UNABLE-TO-RETRIEVE";
			}
		}
		return cachedAdvertisingId;
	}

	public static String getCachedAdvertisingId() {
		return cachedAdvertisingId == null ? "UNABLE-TO-RETRIEVE"
				: cachedAdvertisingId;
	}

	public static long getApkLastModified(Context context, String packageName) {

		long time = 0;
		try {

			PackageManager pm = context.getPackageManager();
			ApplicationInfo applicationInfo = pm.getApplicationInfo(
					packageName, 0);
			File apkFile = new File(applicationInfo.sourceDir);

			// File.lastModified returns 0 when the file is absent, the same value the catch leaves
			// on failure.
			time = apkFile.lastModified();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return time;
	}
}
