/*
 * Loads the channel configuration file from assets at SDK startup and copies each key into AppUtil
 * setters, CacheHandler fields, ConfigController static fields and DebugUrl. Callers get the
 * single instance through getInstance and then call init with a context. Missing or empty keys
 * fall back to per-key defaults. When the properties come back null, none of these values change
 * and a Toast is shown instead.
 */
package com.meltavio.sdk.library.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meltavio.sdk.library.storage.CacheHandler;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.ConfigController;
import com.meltavio.sdk.library.utils.LogFileUtil;
import com.meltavio.sdk.library.utils.LogUtil;

import java.util.Properties;

/**
 * Sdk data config
 *
 * Sdk启动时需要初始化的数据
 */
public class SdkDataConfig {
    private static final String TAG = "SdkDataConfig";

    /*******************************游戏配置文件 multiproperty.properties 属性名 - 属性值**************************************************/
    //配置文件名
    public static final String MUTIL_CONF_FILE = "config/multiproperty.properties";



    //单例
    private static volatile SdkDataConfig instance = null;

    private SdkDataConfig() {

    }
    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads taking the unlocked fast path.
     */
    public static SdkDataConfig getInstance() {
        if (instance == null) {
            synchronized (SdkDataConfig.class) {
                if (instance == null) {
                    instance = new SdkDataConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 读取配置文件并写入SDK配置
     */
    public void init(Context context) {
        // write2File markers trace progress through startInit: 2 on entry, 3.1 after a successful
        // read, 3.2 when no properties were returned, and 4 on exit.
        LogFileUtil.getInstance().write2File("hm ApplicationInitUtil  startInit  2",0);
        LogUtil.i(TAG, "init");
        Properties prop = AppUtil.readPropertites(context, MUTIL_CONF_FILE);
        if (prop != null) {
            Log.i(TAG, "开始读取配置文件数据");

            String useSdk;
            // An absent or empty usesdk sets both use-sdk and publish channel to -1; otherwise the
            // same parsed integer goes into both, so usesdk=3 gives 3 and 3.
            if (TextUtils.isEmpty(prop.getProperty("usesdk"))) {
                AppUtil.setGameUseSdk(context, -1);
                AppUtil.setGamePublishChannel(context, -1);
            } else {
                useSdk = prop.getProperty("usesdk");
                // Numeric keys go through Integer.parseInt, so a non-numeric value such as "abc"
                // throws NumberFormatException out of init and the remaining keys are not applied.
                AppUtil.setGameUseSdk(context, Integer.parseInt(useSdk));
                AppUtil.setGamePublishChannel(context, Integer.parseInt(useSdk));
            }


            // 游戏平台APPID
            AppUtil.setAppid(context, prop.getProperty("hmappid"));
            // 游戏平台APPKEY
            AppUtil.setAppkey(context, prop.getProperty("hmappkey"));

            // hmappid and hmappkey have no default, so an absent key passes null to the setter,
            // and this log shows what was stored.
            Log.i(TAG, AppUtil.getAppid(context) + "--" + AppUtil.getAppkey(context));

            //各渠道appid
            AppUtil.setChannelAppid(context, prop.getProperty("appid"));
            //各渠道appkey
            AppUtil.setChannelAppKey(context, prop.getProperty("appkey"));

            //统一应用场景下channelID
            AppUtil.setChannelId(context, AppUtil.readChannelId(context));

            //isdebug
            AppUtil.setIsDebug(context, Integer.parseInt(TextUtils.isEmpty(prop.getProperty("isdebug")) ? "0" : prop.getProperty("isdebug")) == 1);

            //dataeye的game ID
            AppUtil.setDataeyeId(context, !TextUtils.isEmpty(prop.getProperty("dataeyeid")) ? prop.getProperty("dataeyeid") : AppUtil.getDataeyeId(context));

            //dataeye的渠道
            AppUtil.setDataeyeAd(context, !TextUtils.isEmpty(prop.getProperty("dataeyead")) ? prop.getProperty("dataeyead") : "");

            //微信支付配置
            AppUtil.setWxid(context, !TextUtils.isEmpty(prop.getProperty("wxid")) ? prop.getProperty("wxid") : "");
            // Unlike wxid and wxkey, which fall back to an empty string, dataeyeid above falls
            // back to the value already stored, so an empty key does not erase it.
            AppUtil.setWxKey(context, !TextUtils.isEmpty(prop.getProperty("wxkey")) ? prop.getProperty("wxkey") : "");
            // isusewsdk is kept as a string and defaults to "1" when absent or empty.
            AppUtil.setIsUseWxSdk(context, TextUtils.isEmpty(prop.getProperty("isusewsdk")) ? "1" : prop.getProperty("isusewsdk"));

            // hasali and islandscape default to 1, while most other numeric flags below default to
            // 0; isdebug above becomes true only when it parses to exactly 1.
            AppUtil.setHasAlipay(context, Integer.parseInt(TextUtils.isEmpty(prop.getProperty("hasali")) ? "1" : prop.getProperty("hasali")));

            AppUtil.setIsLandscape(context, !TextUtils.isEmpty(prop.getProperty("islandscape")) ? Integer.parseInt(prop.getProperty("islandscape")) : 1);


            AppUtil.setDoOpenKefu(context, TextUtils.isEmpty(prop.getProperty("kefu")) ? 0 : Integer.parseInt(prop.getProperty("kefu")));
            AppUtil.setDoOpenVoice(context, TextUtils.isEmpty(prop.getProperty("voice")) ? 0 : Integer.parseInt(prop.getProperty("voice")));
            AppUtil.setBaseUrlMode(context, TextUtils.isEmpty(prop.getProperty("baseurlmode")) ? 0 : Integer.parseInt(prop.getProperty("baseurlmode")));
            AppUtil.setIsDoYsdkWxCallback(context, TextUtils.isEmpty(prop.getProperty("isysdk")) ? 0 : Integer.parseInt(prop.getProperty("isysdk")));
            AppUtil.setDataRecordTrackingAppid(context, TextUtils.isEmpty(prop.getProperty("trackingid")) ? "" : prop.getProperty("trackingid"));
            // getProperty with a default covers only an absent key; a key present with an empty
            // value also yields "", so both cases store the empty string.
            AppUtil.setMainActName(context, prop.getProperty("mactname", ""));
            AppUtil.setIsDoPortrait(context, Integer.parseInt(TextUtils.isEmpty(prop.getProperty("isportrait")) ? "0" : prop.getProperty("isportrait")));
            AppUtil.setIsNextDayLogin(context, Integer.parseInt(TextUtils.isEmpty(prop.getProperty("isnextdaylogin")) ? "0" : prop.getProperty("isnextdaylogin")));
            AppUtil.setJrttAppid(context, prop.getProperty("jrtt_appid", ""));
            AppUtil.setJrttAppname(context, prop.getProperty("jrtt_appname", ""));
            AppUtil.setJrttAppChannel(context, prop.getProperty("jrtt_channel", ""));
            AppUtil.setPush_UMENG_Appkey(context, prop.getProperty("push_appkey", ""));
            AppUtil.setPush_UMENG_Appsecret(context, prop.getProperty("push_secret", ""));
            DebugUrl.setUrl(prop.getProperty("localurl", ""));
            AppUtil.setIsOnlineGame(context, Integer.parseInt(TextUtils.isEmpty(prop.getProperty("isonline")) ? "0" : prop.getProperty("isonline")));
            //是否未登录就支付
            AppUtil.setIsNotLoginToPay(context, Integer.parseInt(TextUtils.isEmpty(prop.getProperty("isnotlogin")) ? "0" : prop.getProperty("isnotlogin")));
            AppUtil.setIsUseSdkLoginPage(context, Integer.parseInt(TextUtils.isEmpty(prop.getProperty("isuseloginpage")) ? "1" : prop.getProperty("isuseloginpage")));
            // These flags are written straight into ConfigController static fields rather than
            // through AppUtil setters.
            ConfigController.PACKAGE_DONOTUPDATE = Integer.parseInt(TextUtils.isEmpty(prop.getProperty("donotupdate")) ? "0" : prop.getProperty("donotupdate"));
            //是否仅单机
            ConfigController.GAME_ISONLYSINGLE = Integer.parseInt(TextUtils.isEmpty(prop.getProperty("isonlysingle")) ? "0" : prop.getProperty("isonlysingle"));
            //单机模式签名开关
            ConfigController.GAME_ISONLYSINGLE_SIGN = Integer.parseInt(TextUtils.isEmpty(prop.getProperty("isonlysinglesign")) ? "0" : prop.getProperty("isonlysinglesign"));
            //是否使用单机环境
            ConfigController.USE_SINGLE_SDK = Integer.parseInt(TextUtils.isEmpty(prop.getProperty("usesinglesdk")) ? "0" : prop.getProperty("usesinglesdk"));

            CacheHandler.getInstance().setAiqiyiAppid(prop.getProperty("aiqiyiAppid", ""));
            CacheHandler.getInstance().setChannelSdkClass(prop.getProperty("channelSdkClass", ""));
            CacheHandler.getInstance().setMegnQu(Integer.parseInt(TextUtils.isEmpty(prop.getProperty("megnqu")) ? "0" : prop.getProperty("megnqu")));
            // isportrait is parsed a second time so that CacheHandler holds the same value AppUtil
            // received above.
            CacheHandler.getInstance().setPortrait(Integer.parseInt(TextUtils.isEmpty(prop.getProperty("isportrait")) ? "0" : prop.getProperty("isportrait")));
            CacheHandler.getInstance().setWodebuyu(Integer.parseInt(TextUtils.isEmpty(prop.getProperty("wodebuyu")) ? "0" : prop.getProperty("wodebuyu")));
            //广点通
            CacheHandler.getInstance().setGdtAppSecretKey(prop.getProperty("gdt_AppSecretKey", ""));
            CacheHandler.getInstance().setGdtUserActionSetID(prop.getProperty("gdt_UserActionSetID", ""));
            CacheHandler.getInstance().setGdtChannelId(prop.getProperty("gdt_ChannelId", ""));
            //快手
            CacheHandler.getInstance().setKuaishouAppid(prop.getProperty("kuaishouAppid", ""));
            CacheHandler.getInstance().setKuaishouAppName(prop.getProperty("kuaishouAppName", ""));
            CacheHandler.getInstance().setKuaishouAppChannel(prop.getProperty("kuaishouAppChannel", ""));
            //百度
            CacheHandler.getInstance().setBaiduAppId(prop.getProperty("baiduAppId", ""));
            CacheHandler.getInstance().setBaiduAppKey(prop.getProperty("baiduAppKey", ""));


            //YT的appkey
            AppUtil.setYtAppKey(prop.getProperty("YTAppKey",""));

            /** 配置文件结束 ***************************************************/

            LogUtil.i(TAG, "结束读取配置文件数据");
            LogFileUtil.getInstance().write2File("hm ApplicationInitUtil  startInit  3.1",0);
        }else{
            // No setter runs on this branch, so every value keeps whatever it held before init was
            // called.
            Toast.makeText(context,"解析配置文件异常",Toast.LENGTH_LONG).show();
            LogFileUtil.getInstance().write2File("hm ApplicationInitUtil  startInit  3.2",0);
        }

        LogFileUtil.getInstance().write2File("hm ApplicationInitUtil  startInit  4",0);
    }




}
