package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the device's OAID provider (a device service that this machine does not have):
 * it always answers unsupported with an empty id.
 */
public class MdidSdkHelper {

    public interface IIdentifierListener {
        void OnSupport(boolean isSupport, String oaid);
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, "");
        return 0;
    }
}
