/*
 * Builds the channel SDK by reflection from the class name stored in CacheHandler and keeps it in
 * one static field, which MultiSdkHandler reads on every call. setMultiSdkInterface must run after
 * CacheHandler.setChannelSdkClass and before any forwarded call; calling it again replaces the
 * instance.
 */
package com.meltavio.mutisdk.library.game;

import android.app.Activity;

import com.meltavio.mutisdk.library.api.MultiSdkInterface;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.storage.CacheHandler;

/**
 * Makes the channel SDK named by the channelSdkClass setting and keeps it.
 */
public class MultiSdkInterfaceUtil {
    private static final String TAG = "MultiSdkInterfaceUtil";
    private static MultiSdkInterface multiSdkInterface;

    public static void setMultiSdkInterface(Activity activity, String appid, String appkey) {
        String className = CacheHandler.getInstance().getChannelSdkClass();
        MultiLogUtil.i(TAG, "channel sdk: " + className + " appid: " + appid);
        try {
            // The class needs a public constructor taking an Activity. A missing class, a class of
            // the wrong type, a null name or a throwing constructor all end in an
            // IllegalStateException that carries the cause.
            multiSdkInterface = (MultiSdkInterface) Class.forName(className)
                    .getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            throw new IllegalStateException("cannot make the channel sdk " + className, e);
        }
    }

    public static MultiSdkInterface getMultiSdkInterface() {
        return multiSdkInterface;
    }
}
