/*
 * Sends info logs straight to LogUtil.i with the same tag and message.
 */
package com.meltavio.mutisdk.library.utils;

import com.meltavio.sdk.library.utils.LogUtil;

public class MultiLogUtil {
    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }
}
