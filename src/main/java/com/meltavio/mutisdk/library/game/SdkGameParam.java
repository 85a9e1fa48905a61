/*
 * Holds login-type constants; LOGIN_DEFAULT is zero.
 */
package com.meltavio.mutisdk.library.game;

/**
 * Login types; a stored LOGIN_DEFAULT means none was saved.
 */
public class SdkGameParam {
    public static final int LOGIN_DEFAULT = 0;
}
