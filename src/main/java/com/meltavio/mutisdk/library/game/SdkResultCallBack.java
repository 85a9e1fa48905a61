/*
 * Callback through which MultiSdkHandler and the channel report results to the game; a failure
 * carries a code, e.g. 0 for an unpaid order, and a message.
 */
package com.meltavio.mutisdk.library.game;

import android.os.Bundle;

/**
 * Result of a call made by the game.
 */
public interface SdkResultCallBack {
    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
