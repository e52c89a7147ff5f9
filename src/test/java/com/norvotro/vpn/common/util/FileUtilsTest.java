/*
 * Checks the two FileUtils calls on a directory under JUnit's TemporaryFolder. getFileSize reports
 * 0 for a missing file and the byte count once 1234 bytes are written. prepareFileSlot creates the
 * missing directory and deletes an existing file of that name, so the next size read is 0 again.
 */
package com.norvotro.vpn.common.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The file slot the update download writes into, and the size the integrity check compares.
 */
public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void preparesAnEmptySlotAndReadsFileSizes() throws Exception {
        // The blackhole subdirectory does not exist yet, so the first prepareFileSlot call has to
        // create it; the trailing slash lets file names be appended directly.
        String dir = folder.getRoot().getPath() + "/blackhole/";
        assertEquals(0, FileUtils.getFileSize(dir, "a.apk"));
        assertTrue(FileUtils.prepareFileSlot(dir, "a.apk"));
        assertTrue(new File(dir).isDirectory());

        try (FileOutputStream out = new FileOutputStream(dir + "a.apk")) {
            out.write(new byte[1234]);
        }
        assertEquals(1234, FileUtils.getFileSize(dir, "a.apk"));
        assertTrue(FileUtils.prepareFileSlot(dir, "a.apk"));
        assertFalse(new File(dir + "a.apk").exists());
        assertEquals(0, FileUtils.getFileSize(dir, "a.apk"));
    }
}
