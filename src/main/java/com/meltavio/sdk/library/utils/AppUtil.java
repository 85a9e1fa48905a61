/*
 * Settings are written and read under fixed lowercase key names. Every setter goes through put,
 * which picks the typed write from the value's runtime type. Every getter reads the same key with
 * a default: "" for text, 0 for ints and false for booleans, so reading a key before it is set
 * returns that default. The device id is made on first read and kept. The channel id has two
 * separate sources: the manifest meta-data through readChannelId and the stored setting through
 * getChannelId.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.meltavio.sdk.library.app.GameApplication;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * The SDK's settings, kept in one SharedPreferences file so that they outlive a restart.
 */
public class AppUtil {
    /**
     * Every read and write here uses this file name, so renaming it makes every stored setting,
     * the device id included, look unset.
     */
    private static final String PREFS = "hand_sdk_config";

    //YT的appkey
    private static String ytAppKey;

    /**
     * Opened on every call rather than cached, so any Context works; within a process the
     * framework returns the same instance for the same file name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * An Integer is written as an int and a Boolean as a boolean, so those keys must be read back
     * with getInt and getBoolean. Any other value is cast to String. A null passes that cast, and
     * putString with null removes the key, so later reads return the default.
     */
    private static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after a set already sees the new value.
        editor.apply();
    }

    public static Properties readPropertites(Context context, String fileName) {
        return GameApplication.readPropertites(context, fileName);
    }

    /**
     * The channel id from the application's meta-data hand_channelid, or "" when it has none.
     */
    public static String readChannelId(Context context) {
        // A missing entry, missing meta-data or an unknown package all end as "". This value is
        // never written to the stored channelid setting.
        String channelId = getMetaData(context, "hand_channelid");
        return channelId == null ? "" : channelId;
    }

    /**
     * An application meta-data value as a String, or null when it is not there.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Any stored type is turned into text with String.valueOf, so a numeric meta-data
            // value such as 100 comes back as "100".
            return metaData == null || metaData.get(key) == null ? null : String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A device id made once and kept.
     */
    public static String getNewDeviceId(Context context) {
        String deviceId = prefs(context).getString("newdeviceid", "");
        // An empty string counts as unset. The first call makes a 36-character random UUID and
        // stores it, and every later call returns that stored value until the app's data is
        // cleared.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            put(context, "newdeviceid", deviceId);
        }
        return deviceId;
    }

    /**
     * The kept set of user names that logged in before.
     */
    public static Set<String> getHisUsernameSet(Context context) {
        // When nothing has been stored yet, this returns a new empty HashSet, not null.
        return prefs(context).getStringSet("hisusernames", new HashSet<String>());
    }

    /**
     * The key is held only in this static field and not in the preferences file, so it is gone
     * when the process ends.
     */
    public static void setYtAppKey(String appKey) {
        ytAppKey = appKey;
    }

    public static void setAppid(Context context, String appid) {
        put(context, "appid", appid);
    }

    public static String getAppid(Context context) {
        return prefs(context).getString("appid", "");
    }

    public static void setAppkey(Context context, String appkey) {
        put(context, "appkey", appkey);
    }

    public static String getAppkey(Context context) {
        return prefs(context).getString("appkey", "");
    }

    public static void setChannelAppid(Context context, String channelAppid) {
        put(context, "channelappid", channelAppid);
    }

    public static void setChannelAppKey(Context context, String channelAppKey) {
        put(context, "channelappkey", channelAppKey);
    }

    public static void setChannelId(Context context, String channelId) {
        put(context, "channelid", channelId);
    }

    public static String getChannelId(Context context) {
        return prefs(context).getString("channelid", "");
    }

    public static void setDataeyeId(Context context, String dataeyeId) {
        put(context, "dataeyeid", dataeyeId);
    }

    public static String getDataeyeId(Context context) {
        return prefs(context).getString("dataeyeid", "");
    }

    public static void setDataeyeAd(Context context, String dataeyeAd) {
        put(context, "dataeyead", dataeyeAd);
    }

    public static void setWxid(Context context, String wxid) {
        put(context, "wxid", wxid);
    }

    public static String getWxid(Context context) {
        return prefs(context).getString("wxid", "");
    }

    public static void setWxKey(Context context, String wxKey) {
        put(context, "wxkey", wxKey);
    }

    public static void setIsUseWxSdk(Context context, String isUseWxSdk) {
        put(context, "isusewxsdk", isUseWxSdk);
    }

    public static void setDataRecordTrackingAppid(Context context, String dataRecordTrackingAppid) {
        put(context, "datarecordtrackingappid", dataRecordTrackingAppid);
    }

    public static void setMainActName(Context context, String mainActName) {
        put(context, "mainactname", mainActName);
    }

    public static void setJrttAppid(Context context, String jrttAppid) {
        put(context, "jrttappid", jrttAppid);
    }

    public static void setJrttAppname(Context context, String jrttAppname) {
        put(context, "jrttappname", jrttAppname);
    }

    public static void setJrttAppChannel(Context context, String jrttAppChannel) {
        put(context, "jrttappchannel", jrttAppChannel);
    }

    public static void setPush_UMENG_Appkey(Context context, String push_UMENG_Appkey) {
        put(context, "push_umeng_appkey", push_UMENG_Appkey);
    }

    public static void setPush_UMENG_Appsecret(Context context, String push_UMENG_Appsecret) {
        put(context, "push_umeng_appsecret", push_UMENG_Appsecret);
    }

    public static void setToken(Context context, String token) {
        put(context, "token", token);
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }

    /**
     * These flags are stored with putInt, so they must be read back with getInt; reading one as a
     * String would fail.
     */
    public static void setGameUseSdk(Context context, int gameUseSdk) {
        put(context, "gameusesdk", gameUseSdk);
    }

    public static void setGamePublishChannel(Context context, int gamePublishChannel) {
        put(context, "gamepublishchannel", gamePublishChannel);
    }

    public static int getGamePublishChannel(Context context) {
        return prefs(context).getInt("gamepublishchannel", 0);
    }

    public static void setHasAlipay(Context context, int hasAlipay) {
        put(context, "hasalipay", hasAlipay);
    }

    public static void setIsLandscape(Context context, int isLandscape) {
        put(context, "islandscape", isLandscape);
    }

    public static void setDoOpenKefu(Context context, int doOpenKefu) {
        put(context, "doopenkefu", doOpenKefu);
    }

    public static void setDoOpenVoice(Context context, int doOpenVoice) {
        put(context, "doopenvoice", doOpenVoice);
    }

    public static void setBaseUrlMode(Context context, int baseUrlMode) {
        put(context, "baseurlmode", baseUrlMode);
    }

    public static void setIsDoYsdkWxCallback(Context context, int isDoYsdkWxCallback) {
        put(context, "isdoysdkwxcallback", isDoYsdkWxCallback);
    }

    public static void setIsDoPortrait(Context context, int isDoPortrait) {
        put(context, "isdoportrait", isDoPortrait);
    }

    public static void setIsNextDayLogin(Context context, int isNextDayLogin) {
        put(context, "isnextdaylogin", isNextDayLogin);
    }

    public static void setIsOnlineGame(Context context, int isOnlineGame) {
        put(context, "isonlinegame", isOnlineGame);
    }

    public static void setIsNotLoginToPay(Context context, int isNotLoginToPay) {
        put(context, "isnotlogintopay", isNotLoginToPay);
    }

    public static int getIsNotLoginToPay(Context context) {
        return prefs(context).getInt("isnotlogintopay", 0);
    }

    public static void setIsUseSdkLoginPage(Context context, int isUseSdkLoginPage) {
        put(context, "isusesdkloginpage", isUseSdkLoginPage);
    }

    public static void setIsDoOpenLogUpload(Context context, int isDoOpenLogUpload) {
        put(context, "isdoopenlogupload", isDoOpenLogUpload);
    }

    public static int getIsDoOpenLogUpload(Context context) {
        // LogServerUtil.logSwitch overwrites this with 1 or 0 when its request finishes, so a
        // value set by hand can be replaced.
        return prefs(context).getInt("isdoopenlogupload", 0);
    }

    /**
     * Stored as a boolean, unlike the int flags above, so it must be read with getBoolean.
     */
    public static void setIsDebug(Context context, boolean isDebug) {
        put(context, "isdebug", isDebug);
    }

    public static void setSwitchAccount(Context context, boolean switchAccount) {
        put(context, "switchaccount", switchAccount);
    }

    public static boolean getSwitchAccount(Context context) {
        return prefs(context).getBoolean("switchaccount", false);
    }
}
