/*
 * Gathers device and app details into a ClientInfo, serializes them as JSON, encrypts the JSON
 * bytes with DesUtil and returns the result as URL-safe Base64 text. encodeClientInfo is the entry
 * point. It reads locale, version, package, network and SIM data through the application context
 * and fills the object with chained setters. It then calls toJson for the payload and truncateKey
 * for the 8-byte key before encrypting. Fields with no setter keep their Java defaults when
 * serialized.
 */
package com.cs.commerce.musicmaker.module.serversongs.bean;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.cs.bd.utils.SystemUtils;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.util.DesUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.sdk.news.utils.AppUtils;
import com.sdk.news.utils.DeviceUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于描述请求数据时所需客户端信息
 */
public class ClientInfo {
    private String aid;

    /**
     * 客户端版本号
     */
    private int appVersion;

    /**
     * Filled from Build.VERSION.SDK_INT by encodeClientInfo.
     */
    private int sdkVersion;

    /***
     * 渠道号
     */
    private String channel;

    /**
     * 包名标识
     */
    private String packageName;

    /*** 用户所在国家 */
    private String country;

    /*** 语言国家码 */
    private String language;

    /**
     * 网络类型
     */
    private String netType;

    /**
     * sim卡区域
     */
    private String simRegion;

    /**
     * 版本号
     */
    private int versionNumber;

    /**
     * google广告id
     */
    private String gadid;

    /**
     * 用户类型
     */
    private String userType;

    /**
     * 时区
     */
    private int zoneOffset;

    /**
     * Nothing here catches the cipher exceptions; each one reaches the caller unchanged. The
     * application context must already be set.
     */
    public static String encodeClientInfo() throws NoSuchPaddingException,
            NoSuchAlgorithmException,
            IllegalBlockSizeException,
            BadPaddingException,
            InvalidKeyException, InvalidKeySpecException {
        String country = null;
        if (country == null) {
            country = Locale.getDefault().getCountry();
        }

        // The language comes from the app resources' configuration, while the country above comes
        // from the JVM default locale, so the two can disagree.
        String lang = AppApplication.getContext().getResources().getConfiguration().locale.getLanguage();

        // TextUtils.isEmpty is true for null too, so a null language becomes an empty string and
        // toJson writes a string rather than dropping the value.
        if (TextUtils.isEmpty(lang)) {
            lang = "";
        }

        int version = AppUtils.getVersionCode(AppApplication.getContext());

        ClientInfo clientInfo = new ClientInfo();
        // The channel is a fixed literal; every other value is read from the device or app at call
        // time.
        clientInfo.setAid(SystemUtils.getAndroidId(AppApplication.getContext()))
                .setAppVersion(version)
                .setSdkVersion(Build.VERSION.SDK_INT)
                .setPackageName(AppApplication.getContext().getPackageName())
                .setChannel("200")
                .setCountry(country)
                .setLanguage(lang)
                .setNetType(DeviceUtils.getNetType(AppApplication.getContext()))
                .setSimRegion(DeviceUtils.getSimRegion(AppApplication.getContext()))
                .setZoneOffset(AppUtils.getZoneOffset());

        // Logs the plain, unencrypted field values.
        LogUtil.logDebug(LogUtil.LogTag.wdw,"请求数据的客户端对象信息=" + clientInfo.toString());
        // The JSON text is turned into bytes with the platform default charset (UTF-8 on Android)
        // before encryption.
        byte[] enc = DesUtil.desEncrypt(clientInfo.toJson().toString().getBytes(), truncateKey("".getBytes()));
        // NO_WRAP drops line breaks, NO_PADDING drops trailing '=', and URL_SAFE uses '-' and '_'
        // instead of '+' and '/', so the text fits in a URL query without escaping. For example,
        // 16 encrypted bytes give 22 characters instead of 24.
        String re = Base64.encodeToString(enc, Base64.NO_WRAP
                | Base64.NO_PADDING
                | Base64.URL_SAFE);

        LogUtil.logDebug(LogUtil.LogTag.wdw,  "编码后的客户端对象信息=" +clientInfo.toString());

        return re;
    }

    /**
     * Each setter stores its argument without checks and returns this, which lets encodeClientInfo
     * chain them.
     */
    public ClientInfo setAid(String aid) {
        this.aid = aid;
        return this;
    }

    public ClientInfo setAppVersion(int appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public ClientInfo setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public ClientInfo setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public ClientInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public ClientInfo setCountry(String country) {
        this.country = country;
        return this;
    }

    public ClientInfo setLanguage(String language) {
        this.language = language;
        return this;
    }

    public ClientInfo setNetType(String netType) {
        this.netType = netType;
        return this;
    }

    public ClientInfo setSimRegion(String simRegion) {
        this.simRegion = simRegion;
        return this;
    }

    public ClientInfo setZoneOffset(int zoneOffset) {
        this.zoneOffset = zoneOffset;
        return this;
    }

    /**
     * Builds a new JSONObject on every call, using literal key names that are independent of the
     * field names. versionNumber is always written as 0 because nothing sets it. If put throws,
     * the trace is printed and the partly filled object is returned.
     */
    public JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", aid);
            jsonObject.put("app_version", appVersion);
            jsonObject.put("sdk_version", sdkVersion);
            jsonObject.put("channel", channel);
            jsonObject.put("package_name", packageName);
            jsonObject.put("country", country);
            jsonObject.put("lang", language);
            jsonObject.put("net_type", netType);
            jsonObject.put("sim_region", simRegion);
            jsonObject.put("cversion_number", versionNumber);
            jsonObject.put("gadid", gadid);
            jsonObject.put("user_type", userType);
            jsonObject.put("zone_offset", zoneOffset);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Used by the debug logs in encodeClientInfo; it prints the values in plain text, unlike
        // the encoded output.
        return "Client{" +
                "mAid='" + aid + '\'' +
                ", mAppVersion=" + appVersion +
                ", mSdkVersion=" + sdkVersion +
                ", mChannel='" + channel + '\'' +
                ", mPackageName='" + packageName + '\'' +
                ", mCountry='" + country + '\'' +
                ", mLanguage='" + language + '\'' +
                ", mNetType='" + netType + '\'' +
                ", mSIMRegion='" + simRegion + '\'' +
                ", mVersionNumber=" + versionNumber + "" +
                gadid + '\'' +
                ", mABTestUserType='" + userType + '\'' +
                ", mZoneOffset=" + zoneOffset +
                '}';
    }

    /**
     * 取前8字节作为密钥，不足时补0
     */
    public static byte[] truncateKey(byte[] key) {
        // Arrays.copyOf returns a new array and leaves the caller's untouched. For example, a
        // 12-byte input keeps bytes 0 to 7, and a 5-byte input gets 3 zero bytes appended.
        return Arrays.copyOf(key, 8);
    }

}
