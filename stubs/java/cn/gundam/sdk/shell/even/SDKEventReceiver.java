package cn.gundam.sdk.shell.even;

/**
 * Stand-in (UC game SDK): a receiver whose @Subscribe methods UCGameSdk calls.
 */
public abstract class SDKEventReceiver {
}
