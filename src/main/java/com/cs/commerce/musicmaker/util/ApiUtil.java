/*
 * Produces request credentials for a web API. buildSignature assembles a canonical GET text from
 * the path, the API key, an encrypted device descriptor and a timestamp, then signs it with
 * HMAC-SHA256 keyed by the API secret. getDeviceInfo supplies that descriptor by serialising
 * device, locale and version fields to JSON, then encrypting and encoding it. Both read resources
 * and system values through AppApplication.getContext().
 */
package com.cs.commerce.musicmaker.util;

import android.os.Build;
import android.support.annotation.NonNull;

import com.base.security.StringEncryptor;
import com.cs.bd.commerce.util.io.StringUtils;
import com.cs.bd.utils.SystemUtils;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.InstallInfo;

import org.apache.commons.codec.digest.HmacUtils;
import org.json.JSONObject;

/**
 * Description web api工具
 */
public class ApiUtil {

    /**
     * The device value is recomputed on each call. If getDeviceInfo fails and returns null,
     * String.format writes the literal "device=null" into the signed parameters.
     */
    public static String buildSignature(@NonNull long timestamp, @NonNull String path) {
        String apiKey = AppApplication.getContext().getString(R.string.api_key);
        String apiSecret = AppApplication.getContext().getString(R.string.api_secret);
        String device = getDeviceInfo();

        // The parameters are in a fixed alphabetical order, and %d prints the timestamp as plain
        // decimal, so 1500000000000 appears as "timestamp=1500000000000".
        String parameters = String.format("api_key=%s&device=%s&timestamp=%d", apiKey, device, timestamp);
        // The four parts are method, path, query parameters and an empty last part, so the signed
        // text always ends with a newline.
        String data = "GET" + '\n' + path + '\n' + parameters + '\n' + "";
        byte[] hashed = HmacUtils.hmacSha256(apiSecret, data);
        return ByteEncoder.encode(hashed);
    }


    public static String getDeviceInfo() {
        String did = SystemUtils.getAndroidId(AppApplication.getContext());
        String country = StringUtils.toUpperCase(SystemUtils.getLocal(AppApplication.getContext()));
        String lang = StringUtils.toLowerCase(SystemUtils.getLanguage(AppApplication.getContext()));
        int appVer = InstallInfo.getVersionCode(AppApplication.getContext());
        String osVer = Build.VERSION.RELEASE;

        JSONObject jsonObject = new JSONObject();
        String deviceInfo = null;
        try {
            jsonObject.put("did", did);
            jsonObject.put("country", country);
            jsonObject.put("lang", lang);
            jsonObject.put("app_version_number", appVer);
            jsonObject.put("system_version_name", osVer);

            // The JSON text is encrypted with StringEncryptor, and the cipher bytes go through
            // ByteEncoder, the same encoder used for the signature.
            deviceInfo = ByteEncoder.encode(StringEncryptor.encrypt(jsonObject.toString(), "DEVICE_INFO_KEY_PLACEHOLDER"));

        } catch (Exception e) {

            e.printStackTrace();
        }
        // Stays null when any put, the encryption or the encoding throws.
        return deviceInfo;
    }

}
