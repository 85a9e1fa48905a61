/*
 * BASE_URL copies DebugUrl once, when the class loads, so setUrl must run before SdkUrls is first
 * used.
 */
package com.meltavio.mutisdk.library.game;

import com.meltavio.sdk.library.config.DebugUrl;

/**
 * The SDK server's base address, from the localurl setting.
 */
public class SdkUrls {
    public static String BASE_URL = DebugUrl.getUrl();
}
