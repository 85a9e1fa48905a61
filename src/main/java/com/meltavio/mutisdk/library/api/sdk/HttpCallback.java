/*
 * Empty text stands for every failure, so an empty 200 body looks the same as a failure.
 */
package com.meltavio.mutisdk.library.api.sdk;

/**
 * The answer of an HttpTool request, on the request's own thread ("" when it failed).
 */
public interface HttpCallback {
    void onResponse(String response);
}
