/*
 * Static holders: a constant SDK version, and a union device id that stays null until
 * setUnionDeviceId runs.
 */
package com.meltavio.sdk.library.config;

/**
 * Device and SDK identity.
 */
public class DeviceConfig {
    private static final String SDK_VERSION = "1.0.0";
    private static String unionDeviceId;

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static void setUnionDeviceId(String deviceId) {
        unionDeviceId = deviceId;
    }

    public static String getUnionDeviceId() {
        return unionDeviceId;
    }
}
