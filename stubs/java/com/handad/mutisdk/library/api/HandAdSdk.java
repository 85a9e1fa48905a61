package com.handad.mutisdk.library.api;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the maker's ad SDK (an ad service, not rebuilt here): it only keeps the
 * application it was started with.
 */
public class HandAdSdk {
    private static final HandAdSdk INSTANCE = new HandAdSdk();
    private Application application;

    public static HandAdSdk getInstance() {
        return INSTANCE;
    }

    public void onApplicationCreate(Application application) {
        this.application = application;
        Log.i("HandAdSdk", "onApplicationCreate " + application);
    }

    public Application getApplication() {
        return application;
    }
}
