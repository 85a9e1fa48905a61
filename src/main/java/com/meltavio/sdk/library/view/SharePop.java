/*
 * Each button of the popup dismisses it and then shares to one scene, or only dismisses. The
 * ten-argument constructor wires the same buttons and then shares at once without the popup being
 * shown. A share builds its intent through NativeSharePop, points it at a WeChat screen and
 * reports the outcome to the SdkResultCallBack.
 */
package com.meltavio.sdk.library.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meltavio.sdk.library.app.SdkResultCallBack;
import com.meltavio.sdk.library.share.NativeSharePop;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;

import java.util.HashMap;

/**
 * Shares to WeChat: to a given scene at once, or shown with a choice of WeChat friends, Moments
 * or cancel.
 */
public class SharePop extends PopupWindow {
    //微信好友
    private static final int SCENE_SESSION = 0;
    //朋友圈
    private static final int SCENE_TIMELINE = 1;

    private final Activity activity;
    private final String title;
    private final String content;
    private final String url;
    private final SdkResultCallBack sdkResultCallBack;
    /**
     * The popup a button click dismisses. It must be set with setSharePop before any button is
     * clicked, or the click throws.
     */
    private SharePop sharePop;

    public SharePop(int shareType, Activity activity, String title, String content, String url, String iconName,
                    String logoUrl, HashMap<String, String> extraMap, SdkResultCallBack sdkResultCallBack) {
        // The layout is found by name at run time. The final true makes the popup focusable, so it
        // receives touches and the back key.
        super(LayoutInflater.from(activity).inflate(AppUtil_OuterAccess.getIdByName("hand_share_pop", "layout",
                activity.getPackageName(), activity), null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.url = url;
        this.sdkResultCallBack = sdkResultCallBack;
        onClick("hand_share_friend", SCENE_SESSION);
        onClick("hand_share_moments", SCENE_TIMELINE);
        // -1 marks cancel: the click only dismisses, because share runs only for a scene of 0 or
        // more.
        onClick("hand_share_cancel", -1);
    }

    public SharePop(int shareScene, int shareType, Activity activity, String title, String content, String url,
                    String iconName, String logoUrl, HashMap<String, String> extraMap, SdkResultCallBack sdkResultCallBack) {
        this(shareType, activity, title, content, url, iconName, logoUrl, extraMap, sdkResultCallBack);
        // Runs after the buttons are wired, so the popup can still be shown later.
        share(shareScene);
    }

    public void setSharePop(SharePop sharePop) {
        this.sharePop = sharePop;
    }

    public View getMainID() {
        return activity.getWindow().getDecorView();
    }

    private void onClick(String viewName, final int scene) {
        getContentView().findViewById(AppUtil_OuterAccess.getIdByName(viewName, "id", activity.getPackageName(), activity))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharePop.dismiss();
                        if (scene >= 0) {
                            share(scene);
                        }
                    }
                });
    }

    /**
     * Opens WeChat's share screen of the scene; a failure when WeChat is missing.
     */
    private void share(int scene) {
        Intent intent = NativeSharePop.shareIntent(title, content, url);
        // Scene 1 goes to the Moments screen; every other scene, 0 included, goes to the chat
        // share screen.
        intent.setComponent(new ComponentName("com.tencent.mm", scene == SCENE_TIMELINE
                ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
        // Resolving first avoids an ActivityNotFoundException when WeChat is not installed. In
        // that case the callback gets code 0 and nothing is started.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            sdkResultCallBack.onFailture(0, "未安装微信");
            return;
        }
        activity.startActivity(intent);
        // Success only means the share screen was opened; this code does not learn whether the
        // user finished sharing.
        sdkResultCallBack.onSuccess(new Bundle());
    }
}
