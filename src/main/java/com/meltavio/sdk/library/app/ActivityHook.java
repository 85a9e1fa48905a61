/*
 * Registers one lifecycle callback on the application, only on API 26. The callback checks each
 * newly created activity's theme for windowIsTranslucent and resets a fixed requested orientation
 * to unspecified. Each call to hookOrientation adds another callback, so it should be called once.
 */
package com.meltavio.sdk.library.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

/**
 * Android 8.0 (API 26) throws for a translucent activity that asks for a fixed orientation: there
 * the orientation of such an activity is cleared once it is created.
 */
public class ActivityHook {

    public static void hookOrientation(Application application) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Reads the flag from the activity's own theme, with false when the attribute is
                // absent; recycle returns the TypedArray right after the read.
                TypedArray attributes = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
                boolean translucent = attributes.getBoolean(0, false);
                attributes.recycle();
                if (translucent && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }

            // The remaining callbacks are required by the interface and have nothing to do.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
