/*
 * Prepares and measures files named by a directory path plus a file name, joined by plain
 * concatenation. The path must therefore end with a separator: "/data/dir/" with "a.apk" gives
 * "/data/dir/a.apk".
 */
package com.norvotro.vpn.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * @return 是否初始化成功
     */
    public static boolean prepareFileSlot(String path, String name) {
        boolean result = false;
        File fPath = new File(path);
        // mkdir creates only the last directory level, so a missing parent makes the result false.
        if (fPath.exists() || fPath.mkdir()) {
            fPath = new File(path + name);
            // True when no file is left at the slot, either because none existed or because the
            // old one was deleted.
            if (!fPath.exists() || fPath.delete()) {
                result = true;
            }
        }

        return result;
    }

    public static int getFileSize(String path, String name) throws IOException {
        int size = 0;
        File fPath = new File(path);
        if (fPath.exists()) {
            fPath = new File(path + name);
            if (fPath.exists()) {
                FileInputStream inputStream = new FileInputStream(fPath);
                // For a freshly opened file, available() reports the bytes left to read, which is
                // its length. A missing directory or file yields 0.
                size = inputStream.available();
                inputStream.close();
            }
        }
        return size;
    }
}
