/*
 * Opens a share popup for the caller and forwards the popup's success bundle or failure code and
 * message unchanged to the SdkResultCallBack passed in. Which popup opens depends on whether
 * AppUtil.getWxid returns a non-empty value for the activity and on isShareBySdk. Each SharePop
 * built is kept in a field, replacing the previous one.
 */
package com.meltavio.sdk.library.worker;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.sdk.library.share.NativeSharePop;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.view.SharePop;

import java.util.HashMap;

/**
 * Description:分享实现单例
 */

public class ShareWorker {
    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile ShareWorker instance = null;
    /**
     * Holds the most recent SharePop from the isShareBySdk 1 or 0 paths; NativeSharePop instances
     * are not stored.
     */
    private SharePop sharePop;

    private ShareWorker() {

    }

    public static ShareWorker getInstance() {
        if (instance == null) {
            synchronized (ShareWorker.class) {
                if (instance == null) {
                    instance = new ShareWorker();
                }
            }
        }
        return instance;
    }

    public void execute(final int isShareBySdk, final int shareScene, final int shareType,
                        Activity mActivity, final String shareTitle, final String shareContent, final String shareUrl,
                        String shareIconName, final String logoUrl, HashMap<String, String> extraMap, final SdkResultCallBack sdkResultCallBack) {
        // The native popup is used whenever getWxid is empty, whatever isShareBySdk is: an empty
        // value with isShareBySdk 1 still goes native. The same happens when isShareBySdk is 2.
        if (TextUtils.isEmpty(AppUtil.getWxid(mActivity)) || isShareBySdk == 2) {
            new NativeSharePop(shareScene, shareType, mActivity,
                    shareTitle, shareContent, shareUrl, shareIconName,
                    logoUrl, new com.meltavio.sdk.library.app.SdkResultCallBack() {
                @Override
                public void onSuccess(Bundle bundle) {
                    sdkResultCallBack.onSuccess(bundle);
                }

                @Override
                public void onFailture(int code, String msg) {
                    sdkResultCallBack.onFailture(code, msg);
                }
            });
        } else {
            // With a non-empty getWxid, only 1 and 0 are handled. Any other value builds nothing,
            // so the callback is never called. Value 1 leaves shareScene out of the popup.
            if (isShareBySdk == 1) {
                sharePop = new SharePop(shareType, mActivity,
                        shareTitle, shareContent, shareUrl, shareIconName,
                        logoUrl,extraMap, new com.meltavio.sdk.library.app.SdkResultCallBack() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        sdkResultCallBack.onSuccess(bundle);
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        sdkResultCallBack.onFailture(code, msg);
                    }
                });

                // The popup receives a reference to itself before it is shown centered, with zero
                // offset, against the view returned by getMainID.
                sharePop.setSharePop(sharePop);
                sharePop.showAtLocation(sharePop.getMainID(), Gravity.CENTER, 0, 0);
            } else if (isShareBySdk == 0) {
                // Unlike the value 1 branch, this one also passes shareScene to SharePop.
                sharePop = new SharePop(shareScene, shareType, mActivity,
                        shareTitle, shareContent, shareUrl, shareIconName,
                        logoUrl,extraMap, new com.meltavio.sdk.library.app.SdkResultCallBack() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        sdkResultCallBack.onSuccess(bundle);
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        sdkResultCallBack.onFailture(code, msg);
                    }
                });
            }
        }
    }


}
