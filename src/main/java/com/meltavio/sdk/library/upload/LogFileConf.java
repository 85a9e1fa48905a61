/*
 * Returns the absolute path of the hmlog folder under the app's private files directory, and
 * creates that folder and any missing parents first.
 */
package com.meltavio.sdk.library.upload;

import android.content.Context;

import java.io.File;

public class LogFileConf {

    /**
     * The SDK's log folder in the app's files, made if missing.
     */
    public static String getLogPath(Context context) {
        File dir = new File(context.getFilesDir(), "hmlog");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
