/*
 * Does all its work in the constructor: builds a plain-text send intent, checks that some app can
 * receive it and opens the system chooser, reporting through the library's SdkResultCallBack.
 * shareIntent is static, so the same intent can be built without sharing.
 */
package com.meltavio.sdk.library.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltavio.sdk.library.app.SdkResultCallBack;

/**
 * Shares through the system share sheet: success once it is open, failure when no app can take
 * the share.
 */
public class NativeSharePop {

    public NativeSharePop(int shareScene, int shareType, Activity activity, String title, String content, String url,
                          String iconName, String logoUrl, SdkResultCallBack sdkResultCallBack) {
        Intent intent = shareIntent(title, content, url);
        // The plain intent is checked, not the chooser, because the chooser itself always
        // resolves.
        if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            sdkResultCallBack.onFailture(0, "没有可分享的应用");
            return;
        }
        activity.startActivity(Intent.createChooser(intent, title));
        sdkResultCallBack.onSuccess(new Bundle());
    }

    /**
     * A text share of the title, content and url.
     */
    public static Intent shareIntent(String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is content, a space, then url, e.g. Hi and u give Hi u; a null part prints as
        // null.
        intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        return intent;
    }
}
