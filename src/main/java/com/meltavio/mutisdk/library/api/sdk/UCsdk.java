/*
 * Connects the game to the UC game SDK through the MultiSdkInterface contract. The constructor
 * reads config/SDK2.properties. gameInit registers an event receiver and starts the UC SDK. The
 * request methods (login, logout, exit, pay) each store the game's callback in a field, and the
 * receiver's subscribed methods later report results through those fields. A UC login sid passes
 * through receiverHandler to doLoginSuccess, which checks it against the backend and stores the
 * returned token. gamePay first creates a backend order, then hands the payment to UC or to
 * SdkInit depending on the returned payType. Lifecycle hooks stop early once mRepeatCreate is set.
 */
package com.meltavio.mutisdk.library.api.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.meltavio.mutisdk.library.api.MultiSdkInterface;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.mutisdk.library.game.SdkUrls;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.app.SdkInit;
import com.meltavio.sdk.library.asynchttp.RequestParams;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class UCsdk implements MultiSdkInterface {
    private static final String TAG = "HandMutilSDK";
    private static final boolean SUBMIT_ROLEINFO_OPEN = false;
    /**
     * Set to true only in gameInit, when the activity is relaunched with
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT. After that, every lifecycle hook returns right after
     * logging, so onDestroy neither unregisters the receiver nor exits the process.
     */
    public boolean mRepeatCreate = false;
    /**
     * Each callback field is overwritten by the latest call of its request method. Receiver events
     * report to whichever callback is stored when they arrive, so a second request made before the
     * first one's event replaces the earlier callback.
     */
    private SdkResultCallBack gameExitCallback;
    private SdkResultCallBack gamePayCallback;
    private SdkResultCallBack gameLoginCallback;
    private SdkResultCallBack gameInitCallback;
    private SdkResultCallBack gameChangeAccountCallback;
    /**
     * Filled from config/SDK2.properties by initData, with "none" for missing keys. changeId is
     * different: gamePay sets it from the backend order response, and onPayUserExit reads it for
     * the status query.
     */
    private String aipKey, gameid, serverid, ucdebug, changeId;
    private Properties readPropertites;
    private Activity loginActivity;
    /**
     * Set to false when a non-null sid arrives, and back to true in changeAccount and
     * showExitDialog; in this class it is only written to logs.
     */
    private boolean isLogin = true;
    /**
     * Set to true by both the init-success and the exit handlers; gameInit only logs it.
     */
    private boolean isInit = false;
    SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            isInit = true;
            if (gameInitCallback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("gameInit", "初始化成功");
                gameInitCallback.onSuccess(bundle);
            }
            MultiLogUtil.i(TAG, "onInitSucc: ");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String desc) {
            // The SDK's description is passed through unchanged as the failure message, with code
            // 0.
            if (gameInitCallback != null) {
                gameInitCallback.onFailture(0, desc);
            }
            MultiLogUtil.i(TAG, "onInitFailed: " + desc);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            MultiLogUtil.i(TAG, isLogin + "==onLoginSucc: ");
            // A null sid is only logged, and no login callback is fired for it.
            if (sid != null) {
                isLogin = false;
                MultiLogUtil.i(TAG, "onLogin: " + isLogin);
                //登录验证
                Message message = new Message();
                // what == 2 is the only message receiverHandler acts on. Routing through the
                // handler runs the backend check on the handler's looper thread instead of inside
                // the event dispatch.
                message.what = 2;
                message.obj = sid;
                receiverHandler.sendMessage(message);
            } else {
                MultiLogUtil.i(TAG, "onLogin: 请重新登录");
            }
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            // Code 101 is also what gameLogin reports when the SDK is not initialized, so the game
            // receives the same code for both cases.
            gameLoginCallback.onFailture(101, desc);
            MultiLogUtil.i(TAG, "onLoginFailed: ");
            // Reports the failure to the login trace, using the activity stored by the most recent
            // gameLogin.
            channelLoginFail(loginActivity, desc);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // Only logs here; the game hears the pay result when the payment screen exits, in
            // onPayUserExit.
            MultiLogUtil.i(TAG, "onCreateOrderSucc: " + changeId);
            dumpOrderInfo(orderInfo);
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            MultiLogUtil.i(TAG, "-----------------onPayUserExit-------------");
            // Asks the backend for the status of the order created by the most recent gamePay,
            // keyed by changeId. A response body equal to "4" counts as success and anything else
            // as failure. Both results are posted to initActivity's UI thread through the helper
            // at the end of the class.
            HttpTool.sendGetRequest(SdkUrls.BASE_URL+"/api/change/status", "changeId=" + changeId, "", new HttpCallback() {
                @Override
                public void onResponse(String response) {
                    MultiLogUtil.i(TAG, "getPlainText : " + response);
                    MultiLogUtil.i(TAG, "getPlainText----------gamePayCallback : " + gamePayCallback);
                    if (response.equals("4")) {
                        runOnUiThread(initActivity, new Runnable() {
                            @Override
                            public void run() {
                                gamePayCallback.onSuccess(new Bundle());
                            }
                        });
                    } else {
                        runOnUiThread(initActivity, new Runnable() {
                            @Override
                            public void run() {
                                gamePayCallback.onFailture(0, "充值失败");
                            }
                        });
                    }
                }
            });

            dumpOrderInfo(orderInfo);
            MultiLogUtil.i(TAG, "pay exit");
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // Clears the stored token with an empty string. Later gamePay calls therefore send and
            // sign an empty token until doLoginSuccess stores a new one.
            AppUtil_OuterAccess.setToken(initActivity, "");
            if (gameChangeAccountCallback != null) {
                gameChangeAccountCallback.onSuccess(new Bundle());
            }
            MultiLogUtil.i(TAG, "onLogoutSucc: ");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            MultiLogUtil.i(TAG, "onLogoutFailed: ");
            if (gameChangeAccountCallback != null) {
                // Logout failure is reported with a fixed message and code 0, since this event
                // carries no description.
                gameChangeAccountCallback.onFailture(0, "切换账号失败");
            }
        }

        @Subscribe(event = 15)
        private void onExit(String desc) {
            isInit = true;
            if (gameExitCallback != null) {
                Bundle b = new Bundle();
                b.putString("gameExit", desc);
                // The exit description from the SDK is passed to the game under the key
                // "gameExit".
                gameExitCallback.onSuccess(b);
            }
            MultiLogUtil.i(TAG, "onExitSUCC: ");
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {
            if (gameExitCallback != null) {
                // A cancelled exit reaches the game as a failure, with code 0 and the fixed "继续游戏"
                // text.
                gameExitCallback.onFailture(0, "继续游戏");
            }
            MultiLogUtil.i(TAG, "onExitCanceled: ");
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs UCsdk.
     */
    Handler receiverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                String sid = (String) msg.obj;
                // cpSid is kept for goToUserIdCardInputDialog, which sends this sid and signs with
                // it in the real-name query. The field must be set before any such query.
                cpSid = sid;
                doLoginSuccess(sid);
            }
        }
    };
    private Activity initActivity;
    /**
     * cpSid is the last sid received from the UC login; isMengQu comes from the "mengqu" key and
     * is null when that key is missing.
     */
    private String cpSid, isMengQu;

    /**
     * The activity given here is kept as initActivity. It is used for the config file, token
     * storage, UI-thread posts, initSdk and role submission.
     */
    public UCsdk(Activity activity) {
        MultiLogUtil.i(TAG, "-------UCsdk---------");
        this.initActivity = activity;
        initData();
    }

    private void initData() {
        Properties readPropertites = AppUtil_OuterAccess.readPropertites(initActivity, "config/SDK2.properties");
        // When the file cannot be read, the user sees a toast and every config field stays null.
        if (readPropertites == null) {
            Toast.makeText(initActivity, "配置文件有误，请重进游戏", Toast.LENGTH_LONG).show();
            return;
        }
        ucdebug = readPropertites.getProperty("ucdebug", "none");
        gameid = readPropertites.getProperty("gameid", "none");
        aipKey = readPropertites.getProperty("aipkey", "none");
        serverid = readPropertites.getProperty("serverid", "none");
        // Only the value "1" changes the result of the real-name query.
        isMengQu = readPropertites.getProperty("mengqu", null);
    }

    @Override
    public void gameInit(SdkResultCallBack sdkResultCallBack) {
        MintUtil.getStringMetaData(initActivity, "hand_channelid");
        MultiLogUtil.i(TAG, "-------gameInit isInit---------" + isInit);
        // 以当前的action再次启动当前Activity时，不再执行onCreate
        if ((initActivity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The activity is finished before the callback is stored or the receiver registered,
            // so this call never reports any result to the game.
            Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            initActivity.finish();
            return;
        }

        // Stored before registration so that onInitSucc and onInitFailed find it when they fire.
        gameInitCallback = sdkResultCallBack;

        // Registration must come before initSdk, so the init events reach this receiver.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        //CP业务相关参数设置
        Intent intent = initActivity.getIntent();

        // The launch intent's data URI as a string, or null when there is none; it is forwarded to
        // the SDK as pullup_info.
        String pullupInfo = intent.getDataString();

        ParamInfo gameParamInfo = new ParamInfo();
        // gameid must be a decimal integer string taken from the config file for parseInt to
        // succeed.
        gameParamInfo.setGameId(Integer.parseInt(gameid));
        // 使能切换用户功能
        gameParamInfo.setEnableUserChange(true);
        // 游戏方向
        gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        SDKParams sdkParams = new SDKParams();
        //传入游戏参数。
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("pullup_info", pullupInfo);
        //传值为true则视为调试
        sdkParams.put("debugMode", false);
        MultiLogUtil.i(TAG, "===sdkParams========" + gameid);

        try {
            // An AliLackActivityException is only printed, and gameInitCallback is not told.
            UCGameSdk.defaultSdk().initSdk(initActivity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSwitchAccountListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        // Only logs. Account switches are reported through the callback that changeAccount stores.
        MultiLogUtil.i(TAG, "-------setSwitchAccountListener---------");
    }

    @Override
    public void gameLogin(Activity activity, int selectType, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "-------gameLogin---------" + sdkResultCallBack);
        // This callback is used both by the receiver's login events and by doLoginSuccess after
        // the backend check.
        gameLoginCallback = sdkResultCallBack;
        loginActivity = activity;
        try {
            // The result arrives asynchronously through onLoginSucc or onLoginFailed, not as a
            // return value.
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            // Only the not-initialized case reports a failure right away; AliLackActivityException
            // is only printed.
            sdkResultCallBack.onFailture(101, "UC SDK未初始化");
        }
    }

    /**
     * Only logs, and the callback is never called.
     */
    public void gameBuyGoods(String zoneId, int totalPrice,
                             double totalMoney, String goodsId, String goodsName, int goodsNumber, String object, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "-------gameBuyGoods---------");

    }

    @SuppressLint("HandlerLeak")
    @Override
    public void gamePay(Activity activity, String goodsId, String goodName, double money, String object, String sid, String sname, int payType, int noLogin, SdkResultCallBack sdkResultCallBack) {
        // Payment runs in two stages. A backend order request comes first, and its response
        // decides whether the UC SDK or SdkInit carries out the payment.
        MultiLogUtil.i(TAG, "-------gamePay---------");
        // A null activity fails at once, before any callback is stored or request sent.
        if (activity == null) {
            sdkResultCallBack.onFailture(0, "上下文不能为空");
            return;
        }
        // The network-error branch below calls sdkResultCallBack directly. Every other branch goes
        // through this field, which a later gamePay call can replace.
        gamePayCallback = sdkResultCallBack;
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil_OuterAccess.getHmAppid(activity));
        params.put("money", "" + money);
        params.put("token", AppUtil_OuterAccess.getToken(activity));
        params.put("object", object);
        params.put("sid", sid);
        // The sign is the MD5 of the app key, an underscore, and the token. For example, key "k"
        // and token "t" give Md5("k_t").
        params.put("sign", AppUtil_OuterAccess.Md5(AppUtil_OuterAccess.getHmAppKey(activity) + "_" + AppUtil_OuterAccess.getToken(activity)));
        // Sent as the fixed string "0". The noLogin argument is used only on the SdkInit branch
        // below.
        params.put("nologin", "0");
        params.put("channelid", AppUtil_OuterAccess.getChannelId(activity));

        //dataEye 参数接收
        JSONObject dataeyeJson = new JSONObject();
        try {
            dataeyeJson.put("device_type", 0);//0-安卓,1-ios
        } catch (Exception e) {
            MultiLogUtil.i(TAG, "Dataeye参数拼接错误");
        }
        params.put("customStr", dataeyeJson.toString());

        //自动获取版本版本号
        try {
            // If the package lookup throws NameNotFoundException, the aversion parameter is left
            // out of the request.
            int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            params.put("aversion", "" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("ptype", "" + payType);
        MultiLogUtil.i(TAG, "预支付的请求参数===");
        // The response handler reads msg.what: -1 means a network error, 1 means the response body
        // is in msg.obj, and any other value is treated as an order failure.
        AppUtil_OuterAccess.doAppHttpClientPost(SdkUrls.BASE_URL+ "/api/pay/order", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == -1) {
                    MultiLogUtil.i(TAG, "dispatchMessage: 网络错误，请稍后重试");
                    sdkResultCallBack.onFailture(201, "网络错误, 请稍后重试");
                } else if (msg.what == 1) {
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        MultiLogUtil.i(TAG, "dispatchMessage: " + msg.obj.toString());
                        int state = jsonObj.getInt("state");
                        if (state == 1) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            // Kept in the shared changeId field so that onPayUserExit can query
                            // this order's status; a newer gamePay overwrites it.
                            changeId = data.getString("cpOrderId");
                            // This is the route chosen by the backend, parsed from the response
                            // string. It shadows the payType argument, which was only sent as
                            // ptype.
                            int payType = Integer.parseInt(data.getString("payType"));
                            if (payType == 0) {
                                //payType为0，为uc渠道充值
                                MultiLogUtil.i(TAG, "gamePay: " + "调用UCsdk支付");
                                // Every UC payment parameter is copied from the backend's order
                                // data; only cpOrderId comes from the changeId just stored.
                                SDKParams sdkParams = new SDKParams();
                                sdkParams.put("callbackInfo", data.getString("callbackInfo"));
                                sdkParams.put("notifyUrl", data.getString("notifyUrl"));
                                sdkParams.put("amount", data.getString("amount"));
                                sdkParams.put("cpOrderId", changeId);
                                sdkParams.put("accountId", data.getString("accountId"));
                                sdkParams.put("signType", data.getString("signType"));
                                sdkParams.put("sign", data.getString("sign"));
                                MultiLogUtil.i(TAG, "handleMessage: " + sdkParams.toString());
                                try {
                                    // Any exception thrown by pay is reported as "支付出错". A normal
                                    // outcome on this route is reported later, by onPayUserExit.
                                    UCGameSdk.defaultSdk().pay(activity, sdkParams);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (gamePayCallback != null) {
                                        gamePayCallback.onFailture(0, "支付出错");
                                    }
                                }
                            } else {
                                MultiLogUtil.i(TAG, "gamePay: " + "调用handmobisdk支付" + payType);
                                SdkInit sdkInit = new SdkInit(activity);
                                // Writes the current token and app id back through their setters
                                // before SdkInit.gamePay runs.
                                AppUtil_OuterAccess.setToken(activity, AppUtil_OuterAccess.getToken(activity));
                                AppUtil_OuterAccess.setHmAppid(activity, AppUtil_OuterAccess.getHmAppid(activity));
                                // The results from SdkInit's own callback type are forwarded to
                                // gamePayCallback, with failures given code 0.
                                sdkInit.gamePay(activity, goodName, money, object, sid, sname, noLogin, new com.meltavio.sdk.library.app.SdkResultCallBack() {
                                    @Override
                                    public void onFailture(int code, String msg) {
                                        MultiLogUtil.i(TAG, "gamePay: " + "调用handmobisdk失败");
                                        if (gamePayCallback != null) {
                                            gamePayCallback.onFailture(0, msg);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Bundle bundle) {
                                        MultiLogUtil.i(TAG, "gamePay: " + "调用handmobisdk支付成功");
                                        if (gamePayCallback != null) {
                                            gamePayCallback.onSuccess(bundle);
                                        }
                                    }
                                });
                            }
                        } else if (state == 0) {
                            MultiLogUtil.i(TAG, "handleMessage: state == 0");
                            if (gamePayCallback != null) {
                                gamePayCallback.onFailture(0, "预支付失败");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (gamePayCallback != null) {
                            gamePayCallback.onFailture(0, "预支付失败");
                        }
                    }
                } else {
                    if (gamePayCallback != null) {
                        gamePayCallback.onFailture(0, "预支付失败");
                    }
                }
            }
        });


    }

    @Override
    public void changeAccount(Activity activity, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "-------changeAccount---------");
        gameChangeAccountCallback = sdkResultCallBack;
        // Resetting isLogin lets the next non-null sid set it to false again.
        isLogin = true;
        try {
            // The outcome arrives through onLogoutSucc or onLogoutFailed; both exceptions are only
            // printed, with no callback.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBackToGameLoginListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        // Only logs, and the callback is never called.
        MultiLogUtil.i(TAG, "-------setBackToGameLoginListener---------");
    }

    @Override
    public void showExitDialog(Activity activity, SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "-------showExitDialog---------");
        isLogin = true;
        // Stored before calling exit, so the exit and cancel events find it.
        gameExitCallback = sdkResultCallBack;
        try {
            // The confirmation or cancellation arrives through onExit or onExitCanceled;
            // exceptions are only printed.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty body, so sdkResultCallBack is never called.
     */
    @Override
    public void gameShare(int isShareBySdk, int shareScene, int shareType, Activity activity, String title, String description, String webPageUrl, String shareIconName,
                          String shareIconPath, SdkResultCallBack sdkResultCallBack) {

    }

    /**
     * Empty body, so sdkResultCallBack is never called.
     */
    @Override
    public void goToForum(Activity activity, HashMap<String, String> paramsHashMap, SdkResultCallBack sdkResultCallBack) {
    }

    @Override
    public void setUserIdCardListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
    }

    @Override
    public void onBindSdkUserId(Activity activity, String userId, SdkResultCallBack sdkResultCallBack) {

    }

    /**
     * Queries the real-name status for the sid of the last UC login and turns the answer into a
     * Bundle for the game. The JSON request is built on the activity's UI thread.
     */
    @Override
    public void goToUserIdCardInputDialog(final Activity activity, HashMap<String, String> paramsHashMap, final SdkResultCallBack sdkResultCallBack) {
        MultiLogUtil.i(TAG, "-------查询实名状态---------");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject paramsJson = new JSONObject();
                JSONObject dataJson = new JSONObject();
                JSONObject gameJson = new JSONObject();
                try {
                    // The current time in milliseconds serves as the request id.
                    paramsJson.put("id", System.currentTimeMillis());
                    dataJson.put("sid", cpSid);
                    paramsJson.put("data", dataJson);
                    gameJson.put("gameId", Integer.parseInt(gameid));
                    paramsJson.put("game", gameJson);
                    // The signature is the MD5 of "sid=" followed by the sid and the key. For
                    // example, sid "abc" and key "k" give getMd5("sid=abck").
                    paramsJson.put("sign", MintUtil.getMd5("sid=" + cpSid + aipKey));

                } catch (Exception e) {

                }
                //获取实名状态
                HttpTool.postJson("https://sdknc.9game.cn/ng/cp/account.getRealNameStatus", paramsJson.toString(), "", new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        MultiLogUtil.i(TAG, "-------查询参数---------" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.getJSONObject("data");
                            boolean ret = data.getBoolean("realNameStatus");//是否实名了
                            data.getBoolean("isMinor");//等于true则未满18岁
                            //未实名时，按isMengQu参数决定返回的结果
                            Bundle bundle = new Bundle();
                            // realNameStatus false gives status -1. If isMengQu is also "1", the
                            // bundle adds type 1 and age 1000. realNameStatus true gives type 1,
                            // status 1 and age 20. All three cases go to onSuccess.
                            if (!ret) {
                                MultiLogUtil.i(TAG, "未实名：" + isMengQu);
                                bundle.putInt("status", -1);
                                if ("1".equals(isMengQu)) {
                                    MultiLogUtil.i(TAG, "是萌趣医院啊");
                                    bundle.putInt("type", 1);
                                    bundle.putInt("status", -1);
                                    bundle.putInt("age", 1000);
                                    sdkResultCallBack.onSuccess(bundle);
                                    return;
                                }
                                sdkResultCallBack.onSuccess(bundle);
                            } else {
                                bundle.putInt("type", 1);
                                bundle.putInt("status", 1);
                                bundle.putInt("age", 20);
                                sdkResultCallBack.onSuccess(bundle);
                            }

                        } catch (JSONException e) {
                            // Only a JSONException, such as a missing data or realNameStatus key,
                            // is reported as the "实名状态查询失败" failure.
                            e.printStackTrace();
                            sdkResultCallBack.onFailture(0, "实名状态查询失败");
                        }
                    }
                });

            }
        });

    }

    @Override
    public void onStart(Activity activity) {
        MultiLogUtil.i(TAG, "-------onStart---------");
        // Each lifecycle hook from here through onNewIntent only logs in this class; the
        // mRepeatCreate check just returns early.
        if (mRepeatCreate) {
            Log.i(TAG, "onStart is repeat activity!");
            return;
        }

    }

    @Override
    public void onRestart(Activity activity) {
        MultiLogUtil.i(TAG, "-------onRestart---------");
        if (mRepeatCreate) {
            Log.i(TAG, "onRestart is repeat activity!");
            return;
        }
    }

    @Override
    public void onResume(Activity activity) {
        MultiLogUtil.i(TAG, "-------onResume---------");
        if (mRepeatCreate) {
            Log.i("onResume", "is repeat activity!");
            return;
        }

    }

    @Override
    public void onPause(Activity activity) {
        MultiLogUtil.i(TAG, "-------onPause---------");
        if (mRepeatCreate) {
            Log.i(TAG, "AppActivity:onPause is repeat activity!");
            return;
        }
    }

    @Override
    public void onStop(Activity activity) {
        MultiLogUtil.i(TAG, "-------onStop---------");
        if (mRepeatCreate) {
            Log.i(TAG, "onStop is repeat activity!");
            return;
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        MultiLogUtil.i(TAG, "-------onDestroy---------");
        if (mRepeatCreate) {
            Log.i(TAG, "onDestroy is repeat activity!");
            return;
        }

        // The receiver is unregistered before System.exit(0) ends the whole process, so no UC
        // event reaches it afterwards.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        receiver = null;
        System.exit(0);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MultiLogUtil.i(TAG, "-------onActivityResult---------");
        if (mRepeatCreate) {
            Log.i(TAG, "onActivityResult is repeat activity!");
            return;
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        MultiLogUtil.i(TAG, "-------onNewIntent---------");
        if (mRepeatCreate) {
            Log.i(TAG, "onNewIntent is repeat activity!");
            return;
        }
    }


    @SuppressLint("HandlerLeak")
    private void doLoginSuccess(String sid) {
        // Sends the UC sid to the backend for verification. On success the backend's token is
        // stored, and appid, token and userid are returned to the game.
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil_OuterAccess.getHmAppid(initActivity));
        params.put("channelid", AppUtil_OuterAccess.getChannelId(initActivity));
        params.put("deviceid", AppUtil_OuterAccess.getDeviceId(initActivity));
        params.put("new_deviceId", AppUtil_OuterAccess.getNewDeviceId(initActivity));
        params.put("sid", sid);
        // ucdebug comes from the config file and is "none" when the key is missing.
        params.put("debugmode", ""+ucdebug);

        MultiLogUtil.i(TAG, "登录验证==============");

        // The handler reads msg.what the same way as in gamePay: -1 means a network error and 1
        // means a body in msg.obj.
        AppUtil_OuterAccess.doAppHttpClientPost(SdkUrls.BASE_URL+ "/api/check/user", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == -1) {
                    MultiLogUtil.i(TAG, "交互认证出错 -1");
                    gameLoginCallback.onFailture(0, "交互认证出错");
                } else if (msg.what == 1) {
                    try {
                        JSONObject jsonObj = new JSONObject(msg.obj.toString());
                        MultiLogUtil.i(TAG, "dispatchMessage: ");
                        int state = jsonObj.getInt("state");
                        if (state == 1) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            String token = data.getString("token");
                            // The token is stored here so that gamePay can send it and sign with
                            // it.
                            AppUtil_OuterAccess.setToken(initActivity, token);
                            String uid = data.getString("userid");
                            String appid = data.getString("appid");
                            MultiLogUtil.i(TAG, "uc登陆成功userId: " + uid);

                            final Bundle bundle = new Bundle();
                            bundle.putString("appid", appid);
                            bundle.putString("token", token);
                            bundle.putString("userid", uid);
                            // The username is always the fixed placeholder "无".
                            bundle.putString("username", "无");

                            MultiLogUtil.i(TAG, "gameLoginCallback============");
                            // Success is posted to the UI thread. The failure branches call
                            // gameLoginCallback directly on the handler's thread.
                            initActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (gameLoginCallback != null) {
                                        gameLoginCallback.onSuccess(bundle);
                                    } else {
                                        MultiLogUtil.i(TAG, "gameLoginCallback============" + gameLoginCallback);
                                    }
                                }
                            });
                        } else if (state == 0) {
                            MultiLogUtil.i(TAG, jsonObj.getString("msg"));
                            // With state 0, the backend's msg text becomes the failure message.
                            gameLoginCallback.onFailture(0, jsonObj.getString("msg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        MultiLogUtil.i(TAG, "交互登录失败e");
                        gameLoginCallback.onFailture(0, "交互登录失败");
                    }
                } else {
                    MultiLogUtil.i(TAG, "交互登录失败");
                    gameLoginCallback.onFailture(0, "交互登录失败");
                }

            }
        });
    }

    private void dumpOrderInfo(OrderInfo orderInfo) {
        // A null OrderInfo is ignored; otherwise the order is only written to the log.
        if (orderInfo != null) {
            StringBuilder sb = new StringBuilder();
            // The fields are joined with no separator, for example
            // 'orderId':'A1''orderAmount':'6.00' followed by the payWay fields.
            sb.append(String.format("'orderId':'%s'", orderInfo
                    .getOrderId()));
            sb.append(String.format("'orderAmount':'%s'",
                    orderInfo.getOrderAmount()));
            sb.append(String.format("'payWay':'%s'",
                    orderInfo.getPayWay()));
            sb.append(String.format("'payWayName':'%s'",
                    orderInfo.getPayWayName()));
            MultiLogUtil.i(TAG, "callback orderInfo = "
                    + sb);
        }
    }

    @Override
    public void submitRoleInfo(String roleId, String roleName, long roleLevel, long roleCTime, String zoneId, String zoneName) {
        MultiLogUtil.i(TAG, "--------submitRoleInfo--------------");
        // Passes the role values to the SDK as given. Both SDK exceptions are only printed, and
        // there is no callback.
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", roleId);
        sdkParams.put("roleName", roleName);
        sdkParams.put("roleLevel", roleLevel);
        sdkParams.put("roleCTime", roleCTime);
        sdkParams.put("zoneId", zoneId);
        sdkParams.put("zoneName", zoneName);
        try {
            UCGameSdk.defaultSdk().submitRoleData(initActivity, sdkParams);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitRoleInfo(HashMap hashMap) {
        MultiLogUtil.i(TAG, "--------submitRoleInfo----hashMap----------" + hashMap.toString());
        SDKParams sdkParams = new SDKParams();
        // A missing key becomes "" for text fields and -1 for numeric ones. Present values go
        // through string concatenation, so an Integer 30 becomes "30".
        sdkParams.put("roleId", hashMap.containsKey("roleId") ? hashMap.get("roleId") + "" : "");
        sdkParams.put("roleName", hashMap.containsKey("roleName") ? hashMap.get("roleName") + "" : "");
        // roleLevel and roleCTime are parsed from their string form. For example, Integer 30 gives
        // "30" and then 30L. A non-numeric value throws NumberFormatException, which is not caught
        // here.
        sdkParams.put("roleLevel", hashMap.containsKey("roleLevel") ? Long.parseLong(hashMap.get("roleLevel") + "") : -1);
        sdkParams.put("roleCTime", hashMap.containsKey("roleCTime") ? Long.parseLong(hashMap.get("roleCTime") + "") : -1);
        sdkParams.put("zoneId", hashMap.containsKey("zoneId") ? hashMap.get("zoneId") + "" : "");
        sdkParams.put("zoneName", hashMap.containsKey("zoneName") ? hashMap.get("zoneName") + "" : "");
        MultiLogUtil.i(TAG, "--------submitRoleInfo--SDKParams------------" + sdkParams.toString());
        try {
            UCGameSdk.defaultSdk().submitRoleData(initActivity, sdkParams);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }


    private void channelLoginFail(Activity activity, String loginFailMsg) {
        // Hands the failure text to the app's login trace, with the activity saved by gameLogin.
        AppUtil_OuterAccess.getHmLoginTrace().onAfter(activity, loginFailMsg);
    }


    /**
     *
     * 运行在UI线程
     */
    private void runOnUiThread(Activity activity, Runnable action) {
        // Any exception from runOnUiThread, such as a NullPointerException for a null activity, is
        // printed and not rethrown, so the action does not run.
        try {
            activity.runOnUiThread(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
