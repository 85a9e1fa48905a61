/*
 * Holds five process-wide int switches that start at 0. They are public, static and not final, so
 * any code can change them at any time.
 */
package com.meltavio.sdk.library.utils;

/**
 * Switches set from the config file (SdkDataConfig) or by the update check.
 */
public class ConfigController {
    public static int LOGIN_FAIL_WHEN_UPDATE = 0;
    public static int PACKAGE_DONOTUPDATE = 0;
    public static int GAME_ISONLYSINGLE = 0;
    public static int GAME_ISONLYSINGLE_SIGN = 0;
    public static int USE_SINGLE_SDK = 0;
}
