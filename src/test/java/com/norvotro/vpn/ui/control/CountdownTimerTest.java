/*
 * Drives CountdownTimer on Robolectric's main looper, moving virtual time forward in whole
 * seconds. It checks that start rejects zero and that each second fires onTick. It also checks
 * that reaching zero fires onFinished and reloads the starting count, and that stop ends the
 * ticking.
 */
package com.norvotro.vpn.ui.control;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {
    @Test
    public void ticksReloadsAtZeroAndStops() {
        final int[] ticks = new int[1];
        final int[] finishes = new int[1];
        CountdownTimer timer = new CountdownTimer();
        timer.setListener(new CountdownTimer.CountdownListener() {
            @Override
            public void onTick() {
                ticks[0]++;
            }

            @Override
            public void onFinished() {
                finishes[0]++;
            }
        });
        // A start value of zero is refused, and start returns false.
        assertFalse(timer.start(0));

        timer.start(3);
        // After two seconds from 3 there are two ticks and 1 second left, so each tick removes one
        // second.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, ticks[0]);
        assertEquals(1, timer.getRemainingSeconds());
        // Four more seconds make six ticks in all. The count reaches zero at ticks 3 and 6, and
        // each time it reloads to 3 and keeps running.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(6, ticks[0]);
        assertEquals("finished after ticks 3 and 6, reloading each time", 2, finishes[0]);
        assertEquals(3, timer.getRemainingSeconds());

        timer.stop();
        // Five seconds after stop add no ticks.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(6, ticks[0]);
    }
}
