package cn.gundam.sdk.shell.open;

/**
 * Stand-in (UC game SDK): the game's screen orientation.
 */
public enum UCOrientation {
    PORTRAIT
}
