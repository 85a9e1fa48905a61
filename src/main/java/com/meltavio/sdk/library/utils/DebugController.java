/*
 * These public static booleans start false. A test that turns one on must turn it back off,
 * because the value lasts beyond that test.
 */
package com.meltavio.sdk.library.utils;

/**
 * Debug switches, all off.
 */
public class DebugController {
    public static boolean testDownloadCloseLogin = false;
    public static boolean testCancelCertAutoTouristLogin = false;
    public static boolean testDeviceIdSDK = false;
    public static boolean testLogger = false;
}
