/*
 * Matches the Build fields against markers typical of emulators. Any single match, such as
 * HARDWARE equal to ranchu, makes isRealPhone return false.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;
import android.os.Build;

public class RealPhoneUtil {

    /**
     * False on an emulator, told by its Build fields.
     */
    public static boolean isRealPhone(Context context) {
        return !(Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk"));
    }
}
