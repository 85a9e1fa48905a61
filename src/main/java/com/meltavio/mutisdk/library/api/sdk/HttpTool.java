/*
 * Builds the request address, then calls AppUtil_OuterAccess.httpRequest off the caller's thread
 * and hands the callback either the body of a 200 reply or empty text. A GET puts the query after
 * a question mark, and postJson sends the JSON encoded in the chosen charset.
 */
package com.meltavio.mutisdk.library.api.sdk;

import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;

/**
 * HTTP requests on a new thread each; the callback runs on that thread.
 */
public class HttpTool {

    public static void sendGetRequest(String url, String query, String charset, HttpCallback callback) {
        // A null or empty query leaves the url as it is; otherwise url u and query a=1 give u?a=1.
        request(query == null || query.isEmpty() ? url : url + "?" + query, null, null, charset, callback);
    }

    public static void postJson(String url, String json, String charset, HttpCallback callback) {
        request(url, "application/json", json, charset, callback);
    }

    private static void request(final String url, final String contentType, final String body, String charset,
                                final HttpCallback callback) {
        // A null or empty charset falls back to UTF-8, which is then used both to encode the body
        // and as the charset passed to httpRequest.
        final String requestCharset = charset == null || charset.isEmpty() ? "UTF-8" : charset;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtil_OuterAccess.Response response = AppUtil_OuterAccess.httpRequest(url, contentType,
                        body == null ? null : body.getBytes(Charset.forName(requestCharset)), requestCharset);
                // A null response, any non-200 code and a 200 with an empty body all reach the
                // callback as the same empty text.
                callback.onResponse(response != null && response.code == HttpURLConnection.HTTP_OK ? response.body : "");
            }
        });
        thread.start();
    }
}
