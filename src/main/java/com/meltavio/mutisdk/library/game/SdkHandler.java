/*
 * A singleton front end for a multi-channel game SDK: nearly every call logs its name and then
 * forwards to the MultiSdkHandler singleton with the same arguments. gameInit keeps the activity,
 * writes diagnostic lines to the log file, and sets up MultiSdkInterfaceUtil with the caller's id
 * and key before it forwards the init. Login is the main logic here: gameLogin and mqlogin apply a
 * fixed chain of checks (switch-account flag, test-mode forced update, one-shot update failure)
 * before any login reaches MultiSdkHandler. The instance keeps counters and small state across
 * calls, such as initCount, loginCount, addlogin_Type and is101.
 */
package com.meltavio.mutisdk.library.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meltavio.mutisdk.library.api.MultiSdkInterface;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.application.ApplicationInitUtil;
import com.meltavio.sdk.library.data.event.AppUserActionMaster;
import com.meltavio.sdk.library.storage.CacheHandler;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.ConfigController;
import com.meltavio.sdk.library.utils.DebugController;
import com.meltavio.sdk.library.utils.LogFileUtil;
import com.meltavio.sdk.library.utils.RealPhoneUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SdkHandler implements IMultiSdkHandler {
    private static final String TAG = SdkHandler.class.getSimpleName();
    /**
     * Declared volatile so that, under the double-checked locking in getInstance, a thread never
     * sees a reference to a half-built object.
     */
    private static volatile SdkHandler instance = null;
    private MultiSdkInterface sdkapi;
    /**
     * Set on every gameInit call, so it holds the activity from the most recent init.
     */
    private Activity initActivity;

    /**
     * Running counts that exist only to number the init and login lines written to the log file;
     * nothing resets them.
     */
    private int initCount = 0;
    private int loginCount = 0;
    private boolean isPermissonClose = false;

    private boolean hasPermisson = false;
    private SdkHandler() {
    }


    /**
     * The null check outside the lock skips synchronisation once the instance exists; the check
     * inside stops two racing threads from each creating an instance.
     */
    public static SdkHandler getInstance() {
        if (instance == null) {
            synchronized (SdkHandler.class) {
                if (instance == null) {
                    instance = new SdkHandler();
                }
            }
        }
        return instance;
    }


    /**
     * Registers the channel-level interface from the caller's app id and key; gameInit runs this
     * before forwarding its own init.
     */
    private void init(Activity activity, String ch_appid, String ch_appkey) {
        MultiSdkInterfaceUtil.setMultiSdkInterface(activity, ch_appid, ch_appkey);
    }

    @Override
    public void gameInit(Activity activity, String cpid, String cpkey, SdkResultCallBack sdkResultCallBack) {
        initActivity = activity;
        Log.i(TAG, "cp gameInit####: " + activity);
        MultiLogUtil.i(TAG, "gameInit");
        try {
            // String concatenation runs left to right, so initCount is incremented before
            // RealPhoneUtil runs; if that call throws, the exception is dropped and the finally
            // line still logs the new count, e.g. 1 on the first call.
            LogFileUtil.getInstance().write2File("gameinit initCount:" + (++initCount) + "    gameInit isrealphone:" + RealPhoneUtil.isRealPhone(activity), 1);
        } catch (Exception e) {

        } finally {
            LogFileUtil.getInstance().write2File("gameinit initCount:" + initCount, 1);
        }
        LogFileUtil.getInstance().write2File("gameinit", 0);
        // The interface setup runs before MultiSdkHandler.gameInit, so the delegate gets the same
        // activity, cpid and cpkey after it.
        init(activity, cpid, cpkey);
        MultiSdkHandler.getInstance().gameInit(
                activity,
                cpid,
                cpkey,
                sdkResultCallBack);
    }

    @Override
    public void gameLogin(Activity activity, int loginType, SdkResultCallBack sdkResultCallBack) {
        // When the MegnQu cache flag is set, login goes through mqlogin, which reads a stored
        // login type; otherwise the inline chain below runs.
        MultiLogUtil.i(TAG, "gameLogin1 " + CacheHandler.getInstance().getMegnQu());
        if (CacheHandler.getInstance().getMegnQu()) {
            mqlogin(activity, loginType, sdkResultCallBack);
        } else {
            MultiLogUtil.i(TAG, "是否切换账号：" + AppUtil.getSwitchAccount(activity) + " 1:" + CacheHandler.getInstance().isWodebuyu());
            // Both the stored switch-account flag and isWodebuyu must be true; the caller then
            // gets code _1001 ("return to login") rather than a login.
            if (AppUtil.getSwitchAccount(activity) && CacheHandler.getInstance().isWodebuyu()) {
                MultiLogUtil.i(TAG, "切换账号");
                sdkResultCallBack.onFailture(ICode._1001, "返回登录");
                // Clearing the flag after reporting means only one login attempt fails; the next
                // gameLogin moves on to the later checks.
                AppUtil.setSwitchAccount(activity, false);
            } else {

                //测试模式检测到强更版本，登录失败
                if (DebugController.testDownloadCloseLogin && CacheHandler.getInstance().isDownloadCloseLogin()) {
                    sdkResultCallBack.onFailture(0, "检测到最新版本");
                } else {
                    // loginCount grows only for attempts that pass the switch-account and
                    // test-mode checks, so the logged count can lag the number of gameLogin calls.
                    LogFileUtil.getInstance().write2File("gameLogin loginCount:" + (++loginCount) + "   selectType:" + loginType, 1);
                    //更新时登录失败
                    if (ConfigController.LOGIN_FAIL_WHEN_UPDATE == 1) {
                        // The flag is reset before the failure is reported, so it is one-shot:
                        // with the flag at 1, the first login fails with "updating" and a second
                        // call goes on to a real login.
                        ConfigController.LOGIN_FAIL_WHEN_UPDATE = 0;
                        sdkResultCallBack.onFailture(0, "正在更新");
                    } else {
                        // This path posts the delegate login to the activity's UI thread, whereas
                        // mqlogin calls MultiSdkHandler.gameLogin directly on the calling thread.
                        activity.runOnUiThread(new Runnable() {


                            public void run() {
                                MultiSdkHandler.getInstance().gameLogin(activity, loginType,
                                        sdkResultCallBack);
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Holds the login type most recently sent by mqlogin; it is overwritten on each call that gets
     * that far.
     */
    private int addlogin_Type=0;
    private boolean is101=false;
    /**
     * Runs the same gate as the non-MegnQu branch of gameLogin, but the switch-account test looks
     * at the stored login type instead of isWodebuyu, and the type it forwards may come from
     * shared preferences.
     */
    void mqlogin(Activity activity, int loginType, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "是否切换账号:" + AppUtil.getSwitchAccount(activity));
        // A missing key reads as LOGIN_DEFAULT.
        int shared_login_type = activity.getSharedPreferences("mq_islogin_type", Context.MODE_PRIVATE).getInt("islogin_type", SdkGameParam.LOGIN_DEFAULT);
        MultiLogUtil.i(TAG, "shared_login_type:" + shared_login_type);

        // An account switch ends in a _1001 failure only when no login type was saved; with a
        // saved type, login goes ahead even though the switch flag is set.
        if (AppUtil.getSwitchAccount(activity) && shared_login_type == SdkGameParam.LOGIN_DEFAULT) {
                sdkResultCallBack.onFailture(ICode._1001, "返回登录");
                AppUtil.setSwitchAccount(activity, false);
                // Along with the switch flag, this also clears the cache's
                // login-fail-after-change-account flag, so neither state carries into the next
                // attempt.
                CacheHandler.getInstance().setLoginFailAfterChangeAccount(false);
            } else {
                //测试模式检测到强更版本，登录失败
                if (DebugController.testDownloadCloseLogin && CacheHandler.getInstance().isDownloadCloseLogin()) {
                    sdkResultCallBack.onFailture(0, "检测到最新版本");
                } else {
                    // This shares the loginCount counter and the log line format with gameLogin,
                    // so log entries from both paths interleave in one sequence.
                    LogFileUtil.getInstance().write2File("gameLogin loginCount:" + (++loginCount) + "   selectType:" + loginType, 1);
                    //更新时登录失败
                    if (ConfigController.LOGIN_FAIL_WHEN_UPDATE == 1) {
                        ConfigController.LOGIN_FAIL_WHEN_UPDATE = 0;
                        sdkResultCallBack.onFailture(0, "正在更新");
                    } else {
                        // A nonzero stored type takes priority over the caller's loginType. With a
                        // stored 3 and a caller's 1, login uses 3. A stored LOGIN_DEFAULT means
                        // nothing was saved, so the caller's value is used.
                        if (shared_login_type != SdkGameParam.LOGIN_DEFAULT) {
                            addlogin_Type = shared_login_type;
                        }else
                            addlogin_Type = loginType;

                            // No UI-thread hop here; the call runs on whatever thread called
                            // gameLogin.
                            MultiSdkHandler.getInstance().gameLogin(activity, addlogin_Type,
                                    sdkResultCallBack);
                    }
                }
            }
    }

    @Override
    public void setSwitchAccountListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "setSwitchAccountListener");
        MultiSdkHandler.getInstance().setSwitchAccountListener(activity, sdkResultCallBack);
    }

    @Override
    public void changeAcount(Activity activity, SdkResultCallBack sdkResultCallBack) {
        //切换帐号时清除历史账号集合
        Set<String> historyUserNames = AppUtil.getHisUsernameSet(activity);
        // Logs the history set before clearing it, so the names are still recorded in the log.
        MultiLogUtil.i(TAG, "-------getHistoryUserName---------" + historyUserNames.toString());
        // The set is cleared in place, before the delegate's changeAcount runs.
        historyUserNames.clear();

        MultiLogUtil.i(TAG, "changeAcount");
        MultiSdkHandler.getInstance().changeAcount(activity, sdkResultCallBack);

    }


    @Override
    public void gamePay(Activity activity, String orderNo, String productId, double price, String productName, String productDesc,
                        String appUserId, int scale, int loginType, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "gamePay");
        // A loginType of 0 is replaced with the value AppUtil.getIsNotLoginToPay gives for this
        // activity; any other value is passed through unchanged, e.g. 2 stays 2.
        if (loginType == 0) {
            loginType = AppUtil.getIsNotLoginToPay(activity);
        }
        MultiSdkHandler.getInstance().gamePay(activity, orderNo, productId,
                price, productName, productDesc, appUserId, scale,
                loginType, sdkResultCallBack);

    }

    @Override
    public void setBackToGameLoginListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "setBackToGameLoginListener");
        MultiSdkHandler.getInstance().setBackToGameLoginListener(activity, sdkResultCallBack);
    }


    @Override
    public void showExitDialog(Activity activity, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "showExitDialog");
        LogFileUtil.getInstance().write2File("showExitDialog", 1);
        MultiSdkHandler.getInstance().showExitDialog(activity, sdkResultCallBack);
    }

    @Override
    public void onStart(Activity activity) {
        MultiLogUtil.i(TAG, "onStart");
        MultiSdkHandler.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        MultiLogUtil.i(TAG, "onRestart");
        MultiSdkHandler.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        MultiLogUtil.i(TAG, "onResume");
        MultiSdkHandler.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MultiLogUtil.i(TAG, "onPause");
        MultiSdkHandler.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        MultiLogUtil.i(TAG, "onStop");
        MultiSdkHandler.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        MultiLogUtil.i(TAG, "onDestroy");
        // The null check keeps logging from failing on a missing activity; the log then shows the
        // literal word "activity" instead of a class name.
        LogFileUtil.getInstance().write2File("onDestroy " + (activity != null ? activity.getComponentName().getClassName() : "activity"), 1);
        MultiSdkHandler.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MultiLogUtil.i(TAG, "onActivityResult");
        MultiSdkHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent data) {
        MultiLogUtil.i(TAG, "onNewIntent");
        MultiSdkHandler.getInstance().onNewIntent(activity, data);
    }

    @Override
    public void submitRoleInfo(HashMap extraMap) {
        MultiLogUtil.i(TAG, "submitRoleInfo");
        MultiSdkHandler.getInstance().submitRoleInfo(extraMap);
    }

    @Override
    @Deprecated
    public void submitRoleInfo(String roleId, String roleName, long roleLevel
            , long vipLevel, String serverId, String serverName) {
        MultiLogUtil.i(TAG, "submitRoleInfo2");
        MultiSdkHandler.getInstance().submitRoleInfo(roleId, roleName, roleLevel, vipLevel, serverId, serverName);
    }

    @Override
    public void gameShare(int shareBy, int shareTo, int shareType,
                          Activity activity, String title, String content,
                          String webUrl, String iconUrlString, String icon,
                          SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "gameShare");
        // This overload gives the delegate a new empty map for the extra field, so callers can
        // pass nothing there; gameShare2 passes the caller's map instead.
        MultiSdkHandler.getInstance().gameShare(shareBy, shareTo, shareType, // 分享方式
                activity, title, /* title */content, /* description */
                webUrl, // 分享变成网页后的网址
                iconUrlString, icon, // iconUrl：分享图标的url，icon：分享图标路径
                new HashMap<String, String>(), // 留给cp用的字段
                sdkResultCallBack);
    }

    public void gameShare2(int shareBy, int shareTo, int shareType,
                           Activity activity, String title, String content,
                           String webUrl, String iconUrlString, String icon, HashMap<String, String> extraInfo,
                           SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "gameShare2");
        // Same forwarding as gameShare, except the caller's extraInfo map reaches the delegate as
        // it is.
        MultiSdkHandler.getInstance().gameShare(shareBy, shareTo, shareType, // 分享方式
                activity, title, /* title */content, /* description */
                webUrl, // 分享变成网页后的网址
                iconUrlString, icon, // iconUrl：分享图标的url，icon：分享图标路径
                extraInfo /* 留给cp用的字段 */,
                sdkResultCallBack);
    }

    @Override
    public String getGamePublishChannel(Activity activity) {
        // The delegate is queried twice, once for the log line and once for the return value, so
        // the logged channel and the returned channel come from separate calls.
        MultiLogUtil.i(TAG, "getGamePublishChannel:" + MultiSdkHandler.getInstance().getGamePublishChannel(activity));
        return MultiSdkHandler.getInstance().getGamePublishChannel(activity);
    }

    @Override
    public void goToMarket(Activity activity, String isFromNotification, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "goToMarket");
        MultiSdkHandler.getInstance().goToMarket(activity, isFromNotification, sdkResultCallBack);
    }

    @Override
    public void goToForum(Activity activity, HashMap<String, String> params, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "*****goToForum********");
        MultiSdkHandler.getInstance().goToForum(activity, params, sdkResultCallBack);
    }

    @Deprecated
    public void initHSdkApplication(Application context) {
        // Passes the application context on, not the Application object itself, to the init
        // utility.
        ApplicationInitUtil.getInstance().startInit(context.getApplicationContext());
    }

    public void gameLogger(String type, String data) {
        MultiSdkHandler.getInstance().gameLogger(type, data);
    }


    public void setPayOrderListener(Activity activity, Map<String, String> params, SdkResultCallBack sdkResultCallBack){
        MultiLogUtil.i(TAG, "setPayOrderListener");
        MultiSdkHandler.getInstance().setPayOrderListener(activity, params, sdkResultCallBack);
    }

    public void queryPayOrder(Activity activity, Map<String, String> params, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "queryPayOrder");
        MultiSdkHandler.getInstance().queryPayOrder(activity, params, sdkResultCallBack);
    }

    @Override
    @Deprecated
    public void setUserIdCardListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().setUserIdCardListener(activity, sdkResultCallBack);
    }

    @Override
    public void goToUserIdCardInputDialog(Activity activity, HashMap<String, String> params, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "goToUserIdCardInputDialog");

        //测试 取消实名认证点与已有账号或游客弹框是跳过登录
        if(DebugController.testCancelCertAutoTouristLogin && is101){
            // With the test flag set, a true is101 makes this call return without forwarding and
            // without calling the callback; is101 is cleared first, so only one call is skipped.
            is101 = false;
            return;
        }

        MultiSdkHandler.getInstance().goToUserIdCardInputDialog(activity, params, sdkResultCallBack);
    }

    @Override
    public void onBindSdkUserId(Activity activity, String touristUid, SdkResultCallBack sdkResultCallBack) {
        // Only null is rejected here, with code 0; an empty string is still forwarded to the
        // delegate.
        if (touristUid == null) {
            sdkResultCallBack.onFailture(0, "userid为空");
        } else {
            MultiSdkHandler.getInstance().onBindSdkUserId(activity, touristUid, sdkResultCallBack);
        }
    }

    public void bindingLoginType(final Activity activity, final Integer bindingType, final SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "bindingLoginType:" + bindingType);
        // The binding runs on the UI thread; the parameters are final so the anonymous Runnable
        // can capture them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultiSdkHandler.getInstance().bindingLoginType(activity, bindingType, sdkResultCallBack);
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 权限请求回调
        if (8080 == requestCode) {
            // Only request code 8080 sets the flag, whatever the grant results are; other codes
            // leave it as it was.
            hasPermisson = true;
        }
    }

    public String getAppid(Context context) {
        return AppUtil.getAppid(context);
    }

    public void reportData(int reportType, HashMap<String,String> extraMap){
        Log.e(TAG, "reportData: "+extraMap );
        //把数据传递给应用行为收集系统。
        AppUserActionMaster.getInstance().setUserAction(reportType,extraMap);

        // The same map goes first to the user-action collector and then to the delegate, so both
        // get the report in that order.
        MultiSdkHandler.getInstance().reportData(reportType, extraMap);
    }

}
