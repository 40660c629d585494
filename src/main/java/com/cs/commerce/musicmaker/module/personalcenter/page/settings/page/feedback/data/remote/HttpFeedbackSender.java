/*
 * Sends user feedback over HTTP as a process-wide singleton built on NetworkModel. send builds a
 * URL that carries the app identity and the encoded contact. It adds the detail text and a
 * multi-line device description as request parameters, then hands the request to sendRequest. The
 * listener treats a trimmed body of exactly "1" as success and passes it to notifySuccess. Any
 * other body goes to notifyError with code 666, and request exceptions go to notifyError with
 * their error type.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.feedback.data.remote;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.utils.SystemUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.model.ResultCallback;
import com.cs.commerce.musicmaker.base.model.network.NetworkModel;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.LogUtil.LogTag;
import com.cs.utils.net.RequestListener;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

import java.util.HashMap;

public class HttpFeedbackSender extends NetworkModel implements FeedbackSender {

    private static HttpFeedbackSender instance;


    public static HttpFeedbackSender getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpFeedbackSender.class) {
                if (instance == null) {
                    // Only the first caller's context is used; contexts passed on later calls are
                    // ignored.
                    instance = new HttpFeedbackSender(context);
                }
            }
        }
        return instance;
    }

    private HttpFeedbackSender(Context context) {
        super(context);
    }

    @Override
    public void send(String detail, String contact, final ResultCallback callback) {
        String url = buildUrl();
        //Add contact to url
        url += "&contact=" + (contact == null ? "" : Uri.encode(contact));
        HashMap<String, String> params = buildParams();
        // The detail text goes in the parameter map, next to the device info from buildParams.
        params.put("detail", detail);
        try {
            HttpRequest requestInfo = new HttpRequest(url, new RequestListener() {
                @Override
                public void onFinish(HttpRequest request, HttpResponse response) {
                    Object result = response.getResult();
                    // A null result, or one that is not a byte array, ends here with neither
                    // callback invoked.
                    if (result != null && result instanceof byte[]) {
                        byte[] bytes = (byte[]) result;
                        // The bytes are decoded with the platform default charset, and trimming
                        // means a body such as "1\n" still counts as success.
                        String actonResponse = new String(bytes).trim();
                        if ("1".equals(actonResponse)) {
                            LogUtil.logDebug(LogTag.Feedback, "Send feeback success.");
                            notifySuccess(callback, actonResponse);
                        } else {
                            LogUtil.logDebug(LogTag.Feedback, "Send feeback fail: response=" + actonResponse);
                            notifyError(callback, 666, actonResponse);
                        }
                    }
                }

                @Override
                public void onException(HttpRequest request, int errType) {
                    LogUtil.logDebug(LogTag.Feedback, "Send feeback fail: errorCode=" + errType);
                    notifyError(callback, errType, null);
                }

                @Override
                public void onStart(HttpRequest request) {
                    LogUtil.logDebug(LogTag.Feedback, "Start Send feeback: url=" + request.getUrl() + "; params=" + request.getParamMap());
                }
            });
            requestInfo.setProtocol(1);
            requestInfo.setParamMap(params);
            sendRequest(requestInfo);
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtil.logDebug(LogTag.Feedback, "Send feedback fail: " + exception.toString());
        }
    }

    public String buildUrl() {
        // The three %s slots are filled in order with pid, versionName and versionCode, while
        // type=1 is fixed in the template.
        String url = context.getString(R.string.feedback_host) + "userfeedback/interface/clientfeedback.jsp?pid=%s&versionname=%s&versioncode=%s&type=1";
        // The pid value is a fixed constant rather than derived from the device or app.
        String pid = "127";
        String versionName = AppUtils.getAppVersionName(context, context.getPackageName());
        String versionCode = "" + AppUtils.getAppVersionCode(context, context.getPackageName());
        String formatedUrl = String.format(url, pid, versionName, versionCode);
        return formatedUrl;
    }


    public HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("devinfo", buildDeviceInfo());
        return params;
    }

    /**
     * Every entry starts with a newline, so the result begins with "\n" and has one key=value pair
     * per line.
     */
    private String buildDeviceInfo() {
        StringBuffer result = new StringBuffer();
        result.append("\nProduct=" + Build.PRODUCT);
        result.append("\nPhoneModel=" + Build.MODEL);
        result.append("\nROM=" + Build.DISPLAY);
        result.append("\nBoard=" + Build.BOARD);
        result.append("\nDevice=" + Build.DEVICE);
        result.append("\nDensity=" + context.getResources().getDisplayMetrics().density);
        result.append("\nPackageName=" + context.getPackageName());
        result.append("\nAndroidVersion=" + android.os.Build.VERSION.RELEASE);
        // maxMemory is in bytes; two integer divisions by 1024 give whole megabytes, for example
        // 268435456 bytes becomes "256MB".
        result.append("\nRom App Heap Size=" + Integer.toString((int) (Runtime.getRuntime().maxMemory() / 1024 / 1024)) + "MB");
        // The locale value from SystemUtils is lowercased before it is sent.
        result.append("\nCountry=" + SystemUtils.getLocal(context).toLowerCase());
        return result.toString();
    }

}
