/*
 * Passes the context to MdidSdkHelper.InitSdk and relays its OnSupport answer, the support flag
 * and the oaid, unchanged to the AppIdsUpdater given at construction.
 */
package com.meltavio.sdk.library.deviceid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Asks the device's OAID provider for the union device id.
 */
public class MiitHelper {
    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        // The second argument is passed as true; the answer comes back through the listener, not
        // as a return value.
        MdidSdkHelper.InitSdk(context, true, new MdidSdkHelper.IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, String oaid) {
                appIdsUpdater.OnIdsAvalid(isSupport, oaid);
            }
        });
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(boolean isSupport, String oaid);
    }
}
