/*
 * Builds the app folder path under external storage, ending in a separator so file names can be
 * appended directly.
 */
package com.norvotro.vpn.common.util;

import android.os.Environment;

public class StoragePaths {
    public static String getAppDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/blackhole/";
    }
}
