/*
 * Lazily created singleton that turns each reported action into one line of the log file.
 */
package com.meltavio.sdk.library.data.event;

import com.meltavio.sdk.library.utils.LogFileUtil;

import java.util.HashMap;

/**
 * Collects the user's actions that the game reports, in the SDK log file.
 */
public class AppUserActionMaster {
    private static volatile AppUserActionMaster instance = null;

    private AppUserActionMaster() {
    }

    public static AppUserActionMaster getInstance() {
        if (instance == null) {
            synchronized (AppUserActionMaster.class) {
                if (instance == null) {
                    instance = new AppUserActionMaster();
                }
            }
        }
        return instance;
    }

    public void setUserAction(int actionType, HashMap<String, String> extraMap) {
        // The map prints through HashMap.toString, e.g. type 3 with k mapped to v gives userAction
        // 3 {k=v}; a null map prints as null.
        LogFileUtil.getInstance().write2File("userAction " + actionType + " " + extraMap, 1);
    }
}
