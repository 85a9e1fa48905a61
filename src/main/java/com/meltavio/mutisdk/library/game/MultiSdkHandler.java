/*
 * Forwards the game's calls to the channel SDK that MultiSdkInterfaceUtil holds, looking it up on
 * every call so the latest instance set is always used. Market, share, logging, order-status and
 * login-type calls are handled here instead. It is a lazily created singleton, and every
 * forwarding method needs MultiSdkInterfaceUtil.setMultiSdkInterface to have run first. The
 * order-status query travels through HttpTool to SdkUrls.BASE_URL, and its answer is moved to the
 * UI thread before the callback runs; the other local calls answer synchronously on the caller's
 * thread.
 */
package com.meltavio.mutisdk.library.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meltavio.mutisdk.library.api.MultiSdkInterface;
import com.meltavio.mutisdk.library.api.sdk.HttpCallback;
import com.meltavio.mutisdk.library.api.sdk.HttpTool;
import com.meltavio.sdk.library.asynchttp.RequestParams;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.LogFileUtil;
import com.meltavio.sdk.library.worker.ShareWorker;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands SdkHandler's calls to the channel SDK that MultiSdkInterfaceUtil keeps, and does the
 * calls that no channel does.
 */
public class MultiSdkHandler {
    /**
     * volatile so that the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile MultiSdkHandler instance = null;

    private MultiSdkHandler() {
    }

    public static MultiSdkHandler getInstance() {
        if (instance == null) {
            synchronized (MultiSdkHandler.class) {
                if (instance == null) {
                    instance = new MultiSdkHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until setMultiSdkInterface has run, and each forwarding call below then throws
     * NullPointerException.
     */
    private MultiSdkInterface channel() {
        return MultiSdkInterfaceUtil.getMultiSdkInterface();
    }

    public void gameInit(Activity activity, String cpid, String cpkey, SdkResultCallBack sdkResultCallBack) {
        // Only the callback goes to the channel; activity, cpid and cpkey go no further.
        channel().gameInit(sdkResultCallBack);
    }

    public void gameLogin(Activity activity, int loginType, SdkResultCallBack sdkResultCallBack) {
        channel().gameLogin(activity, loginType, sdkResultCallBack);
    }

    public void setSwitchAccountListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        channel().setSwitchAccountListener(activity, sdkResultCallBack);
    }

    public void changeAcount(Activity activity, SdkResultCallBack sdkResultCallBack) {
        // The switch flag is stored before the channel starts, so it is already in place even if
        // the channel answers synchronously.
        AppUtil.setSwitchAccount(activity, true);
        channel().changeAccount(activity, sdkResultCallBack);
    }

    public void gamePay(Activity activity, String orderNo, String productId, double price, String productName,
                        String productDesc, String appUserId, int scale, int loginType, SdkResultCallBack sdkResultCallBack) {
        // Arguments keep their positions, so each one lands under the channel's parameter name at
        // the same place, e.g. orderNo in goodsId and loginType in noLogin.
        channel().gamePay(activity, orderNo, productId, price, productName, productDesc, appUserId, scale, loginType,
                sdkResultCallBack);
    }

    public void setBackToGameLoginListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        channel().setBackToGameLoginListener(activity, sdkResultCallBack);
    }

    public void showExitDialog(Activity activity, SdkResultCallBack sdkResultCallBack) {
        channel().showExitDialog(activity, sdkResultCallBack);
    }

    public void onStart(Activity activity) {
        channel().onStart(activity);
    }

    public void onRestart(Activity activity) {
        channel().onRestart(activity);
    }

    public void onResume(Activity activity) {
        channel().onResume(activity);
    }

    public void onPause(Activity activity) {
        channel().onPause(activity);
    }

    public void onStop(Activity activity) {
        channel().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        channel().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent data) {
        channel().onNewIntent(activity, data);
    }

    public void submitRoleInfo(HashMap extraMap) {
        channel().submitRoleInfo(extraMap);
    }

    public void submitRoleInfo(String roleId, String roleName, long roleLevel, long vipLevel, String serverId, String serverName) {
        channel().submitRoleInfo(roleId, roleName, roleLevel, vipLevel, serverId, serverName);
    }

    public void gameShare(int shareBy, int shareTo, int shareType, Activity activity, String title, String content,
                          String webUrl, String iconUrlString, String icon, HashMap<String, String> extraInfo,
                          SdkResultCallBack sdkResultCallBack) {
        // Sharing bypasses the channel; ShareWorker gets every argument plus extraInfo.
        ShareWorker.getInstance().execute(shareBy, shareTo, shareType, activity, title, content, webUrl, iconUrlString,
                icon, extraInfo, sdkResultCallBack);
    }

    public String getGamePublishChannel(Activity activity) {
        // String.valueOf turns AppUtil's value into text.
        return String.valueOf(AppUtil.getGamePublishChannel(activity));
    }

    /**
     * Opens the app's page in the market; a failure when nothing can open it.
     */
    public void goToMarket(Activity activity, String isFromNotification, SdkResultCallBack sdkResultCallBack) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // resolveActivity returns null when no installed app handles market links, and
        // startActivity would then throw ActivityNotFoundException, so the method answers with
        // failure code 0 instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            sdkResultCallBack.onFailture(0, "没有可用的应用市场");
            return;
        }
        activity.startActivity(intent);
        // Success only means the market was opened; it is reported as soon as startActivity
        // returns.
        sdkResultCallBack.onSuccess(new Bundle());
    }

    public void goToForum(Activity activity, HashMap<String, String> params, SdkResultCallBack sdkResultCallBack) {
        channel().goToForum(activity, params, sdkResultCallBack);
    }

    public void gameLogger(String type, String data) {
        // The second argument is 1. For example, type login and data ok write the line gameLogger
        // login: ok.
        LogFileUtil.getInstance().write2File("gameLogger " + type + ": " + data, 1);
    }

    public void setPayOrderListener(Activity activity, Map<String, String> params, SdkResultCallBack sdkResultCallBack) {
        // Runs a single order query; nothing stays registered, so a later change in the order's
        // status is not reported.
        queryPayOrder(activity, params, sdkResultCallBack);
    }

    /**
     * Asks the SDK server for the order's status: "4" is paid.
     */
    public void queryPayOrder(final Activity activity, Map<String, String> params, final SdkResultCallBack sdkResultCallBack) {
        RequestParams query = new RequestParams();
        // Entries are copied in the map's iteration order; params must not be null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.put(entry.getKey(), entry.getValue());
        }
        // The empty charset makes HttpTool use UTF-8.
        HttpTool.sendGetRequest(SdkUrls.BASE_URL + "/api/change/status", query.toString(), "", new HttpCallback() {
            @Override
            public void onResponse(final String response) {
                // The response arrives on HttpTool's worker thread, and runOnUiThread moves the
                // callback onto the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a body exactly equal to 4 counts as paid. A failed request arrives
                        // as empty text and fails, and so does 4 followed by a newline; both
                        // failures use code 0.
                        if ("4".equals(response)) {
                            sdkResultCallBack.onSuccess(new Bundle());
                        } else {
                            sdkResultCallBack.onFailture(0, "订单未支付");
                        }
                    }
                });
            }
        });
    }

    public void setUserIdCardListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        channel().setUserIdCardListener(activity, sdkResultCallBack);
    }

    public void goToUserIdCardInputDialog(Activity activity, HashMap<String, String> params, SdkResultCallBack sdkResultCallBack) {
        channel().goToUserIdCardInputDialog(activity, params, sdkResultCallBack);
    }

    public void onBindSdkUserId(Activity activity, String touristUid, SdkResultCallBack sdkResultCallBack) {
        channel().onBindSdkUserId(activity, touristUid, sdkResultCallBack);
    }

    /**
     * Stores the login type where SdkHandler.mqlogin reads it.
     */
    public void bindingLoginType(Activity activity, Integer bindingType, SdkResultCallBack sdkResultCallBack) {
        // apply updates the in-memory preferences at once and writes to disk later. A null
        // bindingType throws NullPointerException on unboxing before anything is stored.
        activity.getSharedPreferences("mq_islogin_type", Context.MODE_PRIVATE).edit().putInt("islogin_type", bindingType).apply();
        sdkResultCallBack.onSuccess(new Bundle());
    }

    public void reportData(int reportType, HashMap<String, String> extraMap) {
        // reportType is not passed on; the map goes to the channel's submitRoleInfo(HashMap), the
        // same path that submitRoleInfo(extraMap) takes.
        channel().submitRoleInfo(extraMap);
    }
}
