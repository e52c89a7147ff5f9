/*
 * Exercises PreferenceUtil's array writers and readers against the Robolectric application
 * context. putInts and putStrings pair each key with the value at the same index, and getStrings
 * returns values in the order the keys are asked for. Mismatched, empty or null key arrays are
 * refused with IllegalArgumentException.
 */
package com.norvotro.vpn.common.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void arrayWritersAndReaders() {
        PreferenceUtil.putInts(context, new String[]{"a", "b"}, new int[]{3, 4});
        assertEquals(3, PreferenceUtil.getInt(context, "a"));
        assertEquals(4, PreferenceUtil.getInt(context, "b"));
        assertEquals(0, PreferenceUtil.getInt(context, "missing"));

        PreferenceUtil.putStrings(context, new String[]{"x", "y"}, new String[]{"1", "2"});
        // Keys come back in request order, not write order, and a key never written yields an
        // empty string, so asking for y, none, x gives 2, "", 1.
        assertArrayEquals(new String[]{"2", "", "1"}, PreferenceUtil.getStrings(context, new String[]{"y", "none", "x"}));
    }

    @Test
    public void arrayArgumentErrorsWriteNothing() {
        expectIllegal(() -> PreferenceUtil.putInts(context, new String[]{"p", "q"}, new int[]{1}));
        expectIllegal(() -> PreferenceUtil.putInts(context, new String[0], new int[0]));
        expectIllegal(() -> PreferenceUtil.putStrings(context, null, new String[]{"v"}));
        expectIllegal(() -> PreferenceUtil.putStrings(context, new String[]{"p"}, new String[]{"v", "w"}));
        expectIllegal(() -> PreferenceUtil.getStrings(context, new String[0]));
        // After the refused calls p still reads as the defaults 0 and "", so the first call did
        // not store 1 for p even though p had a value at the same index.
        assertEquals(0, PreferenceUtil.getInt(context, "p"));
        assertEquals("", PreferenceUtil.getStrings(context, new String[]{"p"})[0]);
    }

    /**
     * Fails the test if the call returns normally; an exception of any other type propagates and
     * fails it as well.
     */
    private static void expectIllegal(Runnable call) {
        try {
            call.run();
            fail("no IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }
}
