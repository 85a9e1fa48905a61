/*
 * Names the calls the game makes into the SDK: account, payment, sharing, role data and the
 * activity lifecycle. MultiSdkHandler offers methods with the same names but does not declare this
 * interface, and its gameShare takes an extra map.
 */
package com.meltavio.mutisdk.library.game;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * What the game calls (SdkHandler).
 */
public interface IMultiSdkHandler {
    void gameInit(Activity activity, String cpid, String cpkey, SdkResultCallBack sdkResultCallBack);

    void gameLogin(Activity activity, int loginType, SdkResultCallBack sdkResultCallBack);

    void setSwitchAccountListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    /**
     * Spelled changeAcount here and in MultiSdkHandler, while the channel's method is named
     * changeAccount.
     */
    void changeAcount(Activity activity, SdkResultCallBack sdkResultCallBack);

    /**
     * MultiSdkHandler.gamePay receives the arguments in this order and passes them on by position
     * to the channel's gamePay, whose parameters have different names.
     */
    void gamePay(Activity activity, String orderNo, String productId, double price, String productName, String productDesc,
                 String appUserId, int scale, int loginType, SdkResultCallBack sdkResultCallBack);

    void setBackToGameLoginListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    void showExitDialog(Activity activity, SdkResultCallBack sdkResultCallBack);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent data);

    void submitRoleInfo(HashMap extraMap);

    void submitRoleInfo(String roleId, String roleName, long roleLevel, long vipLevel, String serverId, String serverName);

    /**
     * MultiSdkHandler sends sharing to ShareWorker, not to the channel's gameShare.
     */
    void gameShare(int shareBy, int shareTo, int shareType, Activity activity, String title, String content,
                   String webUrl, String iconUrlString, String icon, SdkResultCallBack sdkResultCallBack);

    /**
     * MultiSdkHandler answers this from AppUtil as text, without asking the channel.
     */
    String getGamePublishChannel(Activity activity);

    /**
     * In MultiSdkHandler this opens the market page itself and reports success as soon as the page
     * starts.
     */
    void goToMarket(Activity activity, String isFromNotification, SdkResultCallBack sdkResultCallBack);

    void goToForum(Activity activity, HashMap<String, String> params, SdkResultCallBack sdkResultCallBack);

    void setUserIdCardListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    void goToUserIdCardInputDialog(Activity activity, HashMap<String, String> params, SdkResultCallBack sdkResultCallBack);

    void onBindSdkUserId(Activity activity, String touristUid, SdkResultCallBack sdkResultCallBack);
}
