/*
 * Posts a payment order to the SDK server's cashier endpoint and reports the outcome through the
 * library's SdkResultCallBack. The base address is read from DebugUrl on every call, so later
 * setUrl changes take effect. The response arrives as a Handler message from
 * AppUtil_OuterAccess.doAppHttpClientPost.
 */
package com.meltavio.sdk.library.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meltavio.sdk.library.asynchttp.RequestParams;
import com.meltavio.sdk.library.config.DebugUrl;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;

import org.json.JSONObject;

/**
 * The SDK's own services for a channel; here its payment through the SDK server's cashier.
 */
public class SdkInit {
    public SdkInit(Activity activity) {
        // Each call is given its activity; nothing is kept.
    }

    /**
     * Posts the order to the cashier: state 1 is paid (success), anything else a failure with the
     * cashier's msg.
     */
    @SuppressLint("HandlerLeak")
    public void gamePay(Activity activity, String goodName, double money, String object, String sid, String sname,
                        int noLogin, final SdkResultCallBack sdkResultCallBack) {
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil.getAppid(activity));
        params.put("token", AppUtil.getToken(activity));
        params.put("goodname", goodName);
        // Concatenation gives Java's text for a double, e.g. 6 becomes 6.0 and 0.1 stays 0.1.
        params.put("money", "" + money);
        params.put("object", object);
        params.put("sid", sid);
        params.put("sname", sname);
        params.put("nologin", "" + noLogin);
        // new Handler() binds to the calling thread's Looper, so gamePay must run on a thread that
        // has one, such as the main thread.
        AppUtil_OuterAccess.doAppHttpClientPost(DebugUrl.getUrl() + "/api/pay/cashier", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any what other than 1 is treated as a network failure and reported with code
                // 201.
                if (msg.what != 1) {
                    sdkResultCallBack.onFailture(201, "网络错误, 请稍后重试");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    // getInt throws when state is missing or not a number; that case, like
                    // unparsable text, ends in the catch with code 0. optString gives empty text
                    // when msg is absent.
                    if (json.getInt("state") == 1) {
                        sdkResultCallBack.onSuccess(new Bundle());
                    } else {
                        sdkResultCallBack.onFailture(0, json.optString("msg"));
                    }
                } catch (Exception e) {
                    sdkResultCallBack.onFailture(0, "支付失败");
                }
            }
        });
    }
}
