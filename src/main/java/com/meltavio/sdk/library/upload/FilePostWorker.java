/*
 * Sends the SDK log file's bytes as the body of a text/plain request to the log upload endpoint,
 * from a lazily created singleton. The address and device id are taken on the calling thread.
 * Reading the file and sending the request run on a new thread for each call, and the result is
 * only logged.
 */
package com.meltavio.sdk.library.upload;

import android.content.Context;

import com.meltavio.sdk.library.config.DebugUrl;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.library.utils.LogUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads the SDK log file to the SDK server.
 */
public class FilePostWorker {
    private static final String TAG = "FilePostWorker";
    private static volatile FilePostWorker instance = null;

    private FilePostWorker() {
    }

    public static FilePostWorker getInstance() {
        if (instance == null) {
            synchronized (FilePostWorker.class) {
                if (instance == null) {
                    instance = new FilePostWorker();
                }
            }
        }
        return instance;
    }

    /**
     * Posts the file's content off the main thread.
     */
    public void httpPost(final Context context, final File file) {
        // The device id is appended as it comes, without URL encoding.
        final String url = DebugUrl.getUrl() + "/api/log/upload?deviceid=" + AppUtil.getNewDeviceId(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The buffer is sized from the file's length at this moment, and readFully must
                // fill it exactly. A file that shrinks in between gives an EOFException, caught
                // below; an empty file posts an empty body.
                byte[] content = new byte[(int) file.length()];
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    in.readFully(content);
                } catch (IOException e) {
                    LogUtil.i(TAG, "read log failed: " + e.getMessage());
                    return;
                }
                AppUtil_OuterAccess.Response response = AppUtil_OuterAccess.httpRequest(url, "text/plain", content, "UTF-8");
                // Any status code is logged as it is, 200 or not; null means no response came
                // back.
                LogUtil.i(TAG, "log upload: " + (response == null ? "failed" : response.code));
            }
        }).start();
    }
}
