/*
 * Has the same two-method shape as the game's callback; SdkInit and NativeSharePop report through
 * this one.
 */
package com.meltavio.sdk.library.app;

import android.os.Bundle;

/**
 * Result of a call made inside the SDK library.
 */
public interface SdkResultCallBack {
    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
