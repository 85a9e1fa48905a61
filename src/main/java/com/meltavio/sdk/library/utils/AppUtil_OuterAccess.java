/*
 * Gives code outside the library a narrow set of entry points. Stored settings and ids pass
 * through to AppUtil, resource ids are looked up by name, text is hashed with MD5 and HTTP goes
 * through httpRequest. httpRequest blocks its caller, while doAppHttpClientPost runs it on a new
 * thread and hands the outcome to the caller's Handler. A single LoginTrace is shared by all
 * callers.
 */
package com.meltavio.sdk.library.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.asynchttp.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * What the channel SDKs may use of the SDK library: stored ids, the token, resources and the
 * SDK server.
 */
public class AppUtil_OuterAccess {

    private static final LoginTrace LOGIN_TRACE = new LoginTrace();

    public static String getToken(Context context) {
        return AppUtil.getToken(context);
    }

    public static void setToken(Context context, String token) {
        AppUtil.setToken(context, token);
    }

    public static String getHmAppid(Context context) {
        return AppUtil.getAppid(context);
    }

    public static void setHmAppid(Context context, String appid) {
        AppUtil.setAppid(context, appid);
    }

    public static String getHmAppKey(Context context) {
        return AppUtil.getAppkey(context);
    }

    public static String getChannelId(Context context) {
        return AppUtil.getChannelId(context);
    }

    /**
     * This is the system ANDROID_ID, a different value from the random UUID that getNewDeviceId
     * stores.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getNewDeviceId(Context context) {
        return AppUtil.getNewDeviceId(context);
    }

    public static Properties readPropertites(Context context, String fileName) {
        return GameApplication.readPropertites(context, fileName);
    }

    /**
     * The lookup is by name at run time, so a resource that is renamed or missing gives 0 instead
     * of an id.
     */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    public static String Md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Each digest byte becomes two zero-padded hex digits, so the 16-byte MD5 always
                // becomes 32 characters; a byte of 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null text also ends here, because its getBytes throws inside the try.
            return "";
        }
    }

    public static LoginTrace getHmLoginTrace() {
        return LOGIN_TRACE;
    }

    /**
     * Records channel logins in the SDK log file.
     */
    public static class LoginTrace {
        public void onAfter(Activity activity, String loginFailMsg) {
            // Only the failure message is written to the log file.
            LogFileUtil.getInstance().write2File("channel login fail: " + loginFailMsg, 1);
        }
    }

    /**
     * Posts the params form-encoded off the main thread. The handler gets what 1 with the body in
     * obj, 0 with the body on another HTTP status, and -1 when the request fails.
     */
    public static void doAppHttpClientPost(final String url, final RequestParams params, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread, so the blocking request never holds the caller's thread.
                // The params' string form is sent as the UTF-8 body.
                Response response = httpRequest(url, "application/x-www-form-urlencoded",
                        params.toString().getBytes(StandardCharsets.UTF_8), "UTF-8");
                Message message = handler.obtainMessage();
                if (response == null) {
                    message.what = -1;
                } else {
                    // Redirect and error statuses alike give 0, still carrying that status's body,
                    // for example 500 with its error page.
                    message.what = response.code == HttpURLConnection.HTTP_OK ? 1 : 0;
                    message.obj = response.body;
                }
                // The message is handled on the handler's own looper, so that looper decides which
                // thread the caller sees it on.
                handler.sendMessage(message);
            }
        }).start();
    }

    public static class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    /**
     * A GET when body is null, else a POST of body; the answer is read in charset. Runs on the
     * caller's thread and returns null when the request fails.
     */
    public static Response httpRequest(String url, String contentType, byte[] body, String charset) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each wait at most 10 seconds; a timeout throws and ends in
            // the catch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                // Turning on output and writing the body makes HttpURLConnection send a POST
                // instead of a GET.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which can be null. The
            // loop then reads nothing, so a 404 with no body gives code 404 and body "".
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            connection.disconnect();
            // An unknown charset name also throws here and is caught, so the whole call returns
            // null.
            return new Response(code, new String(bytes.toByteArray(), Charset.forName(charset)));
        } catch (Exception e) {
            LogUtil.i("AppUtil_OuterAccess", "request failed " + url + ": " + e);
            return null;
        }
    }
}
