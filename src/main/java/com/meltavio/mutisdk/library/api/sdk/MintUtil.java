/*
 * Thin static pass-throughs for channel code: a meta-data string comes from AppUtil and an MD5
 * text from AppUtil_OuterAccess.
 */
package com.meltavio.mutisdk.library.api.sdk;

import android.content.Context;

import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;

public class MintUtil {

    public static String getStringMetaData(Context context, String key) {
        return AppUtil.getMetaData(context, key);
    }

    public static String getMd5(String text) {
        return AppUtil_OuterAccess.Md5(text);
    }
}
