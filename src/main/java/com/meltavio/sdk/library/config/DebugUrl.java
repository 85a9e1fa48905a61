/*
 * One static base address, empty until setUrl runs; SdkInit reads it on each call, while SdkUrls
 * copies it once.
 */
package com.meltavio.sdk.library.config;

/**
 * The SDK server's base address (the localurl setting).
 */
public class DebugUrl {
    private static String url = "";

    public static void setUrl(String localUrl) {
        url = localUrl;
    }

    public static String getUrl() {
        return url;
    }
}
