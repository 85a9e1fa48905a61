/*
 * A single shared instance, once it has a Context, asks the SDK server whether upload is on for
 * this device id and stores the answer through AppUtil. setApplication must run before logSwitch.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;

import com.meltavio.sdk.library.config.DebugUrl;

import java.net.HttpURLConnection;

/**
 * Asks the SDK server whether this device uploads its log file.
 */
public class LogServerUtil {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile LogServerUtil instance = null;
    private Context context;

    private LogServerUtil() {
    }

    public static LogServerUtil getInstance() {
        if (instance == null) {
            synchronized (LogServerUtil.class) {
                if (instance == null) {
                    instance = new LogServerUtil();
                }
            }
        }
        return instance;
    }

    public void setApplication(Context context) {
        this.context = context;
    }

    /**
     * Stores the server's answer off the main thread: 1 when it answers "1", else 0.
     */
    public void logSwitch() {
        final Context appContext = context;
        // The URL is built on the calling thread, so the device id is read, or made and stored,
        // before the request starts. A null context fails here.
        final String url = DebugUrl.getUrl() + "/api/log/switch?deviceid=" + AppUtil.getNewDeviceId(appContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtil_OuterAccess.Response response = AppUtil_OuterAccess.httpRequest(url, null, null, "UTF-8");
                // trim lets a reply of 1 followed by a newline count as on. A failed request,
                // another status or any other body stores 0, which turns upload off.
                boolean open = response != null && response.code == HttpURLConnection.HTTP_OK && "1".equals(response.body.trim());
                AppUtil.setIsDoOpenLogUpload(appContext, open ? 1 : 0);
            }
        }).start();
    }
}
