/*
 * Lists the calls a channel SDK must answer. MultiSdkHandler forwards each call to the single
 * instance that MultiSdkInterfaceUtil built by reflection, and that build needs the implementing
 * class to have a public constructor taking an Activity. Results go back through the game's
 * SdkResultCallBack handed to each method, and the lifecycle methods carry the game activity's own
 * callbacks through.
 */
package com.meltavio.mutisdk.library.api;

import android.app.Activity;
import android.content.Intent;

import com.meltavio.mutisdk.library.game.SdkResultCallBack;

import java.util.HashMap;

/**
 * A channel SDK (such as UCsdk), made by MultiSdkInterfaceUtil and called by MultiSdkHandler.
 */
public interface MultiSdkInterface {
    /**
     * Gets only the callback, because MultiSdkHandler.gameInit does not pass on its activity, cpid
     * or cpkey; an implementation that needs an activity here must use the one given to its
     * constructor.
     */
    void gameInit(SdkResultCallBack sdkResultCallBack);

    void setSwitchAccountListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    void gameLogin(Activity activity, int selectType, SdkResultCallBack sdkResultCallBack);

    /**
     * MultiSdkHandler fills these by position in the game's order: orderNo becomes goodsId,
     * productId goodName, price money, productName object, productDesc sid, appUserId sname, scale
     * payType and loginType noLogin.
     */
    void gamePay(Activity activity, String goodsId, String goodName, double money, String object, String sid, String sname,
                 int payType, int noLogin, SdkResultCallBack sdkResultCallBack);

    void changeAccount(Activity activity, SdkResultCallBack sdkResultCallBack);

    void setBackToGameLoginListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    void showExitDialog(Activity activity, SdkResultCallBack sdkResultCallBack);

    void gameShare(int isShareBySdk, int shareScene, int shareType, Activity activity, String title, String description,
                   String webPageUrl, String shareIconName, String shareIconPath, SdkResultCallBack sdkResultCallBack);

    void goToForum(Activity activity, HashMap<String, String> paramsHashMap, SdkResultCallBack sdkResultCallBack);

    void setUserIdCardListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    void onBindSdkUserId(Activity activity, String userId, SdkResultCallBack sdkResultCallBack);

    void goToUserIdCardInputDialog(Activity activity, HashMap<String, String> paramsHashMap, SdkResultCallBack sdkResultCallBack);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void submitRoleInfo(String roleId, String roleName, long roleLevel, long roleCTime, String zoneId, String zoneName);

    /**
     * Also receives the map from MultiSdkHandler.reportData, with its report type dropped.
     */
    void submitRoleInfo(HashMap hashMap);
}
