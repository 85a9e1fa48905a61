/*
 * Runs startup from a lazily created singleton in a fixed order: the log file, a first entry
 * written to it and to LogUtil, then SdkDataConfig. Nothing guards against a second call, which
 * reruns every step.
 */
package com.meltavio.sdk.library.application;

import android.content.Context;

import com.meltavio.sdk.library.config.SdkDataConfig;
import com.meltavio.sdk.library.utils.LogFileUtil;
import com.meltavio.sdk.library.utils.LogUtil;

/**
 * Starts the SDK once the user has agreed to the privacy terms.
 */
public class ApplicationInitUtil {
    private static final String TAG = "ApplicationInitUtil";
    private static volatile ApplicationInitUtil instance = null;

    private ApplicationInitUtil() {
    }

    public static ApplicationInitUtil getInstance() {
        if (instance == null) {
            synchronized (ApplicationInitUtil.class) {
                if (instance == null) {
                    instance = new ApplicationInitUtil();
                }
            }
        }
        return instance;
    }

    public void startInit(Context context) {
        // The log file first: every later step writes to it.
        LogFileUtil.getInstance().init(context);
        LogFileUtil.getInstance().write2File("hm ApplicationInitUtil  startInit  1", 0);
        LogUtil.i(TAG, "startInit");
        SdkDataConfig.getInstance().init(context);
    }
}
