/*
 * Registers a UserCrowdedOfflineBcReceiver for three actions. It then checks that a broadcast sent
 * before any listener is set does not fail, and that of the three actions only offline and
 * restart-service reach the listener's callbacks. Broadcasts go through BroadcastSender's helpers
 * or a raw Intent. ShadowLooper.idleMainLooper runs the queued deliveries before each assertion.
 */
package com.norvotro.vpn.ui.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserCrowdedOfflineBcReceiverTest {
    @Test
    public void offlineAndRestartActionsReachTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> calls = new ArrayList<>();
        UserCrowdedOfflineBcReceiver receiver = new UserCrowdedOfflineBcReceiver();
        IntentFilter filter = new IntentFilter("com.norvotro.blackhole.USER_CROWDED_OFFLINE");
        filter.addAction("com.norvotro.blackhole.USER_CROWDED_RESTART_SERVICE");
        // The cannot-tun action is in the filter, so the final count proves the receiver ignores
        // it, not that it never arrived.
        filter.addAction("com.norvotro.blackhole.BC_USER_CANNOT_TUN");
        context.registerReceiver(receiver, filter);

        // Sent while no listener is set; the receiver has to handle this without calling anything.
        BroadcastSender.sendUserCrowdedOffline(context);
        ShadowLooper.idleMainLooper();
        assertEquals("dropped without a listener", 0, calls.size());

        receiver.setListener(new UserCrowdedOfflineBcReceiver.UserCrowdedListener() {
            @Override
            public void onUserCrowdedOffline() {
                calls.add("offline");
            }

            @Override
            public void onUserCrowdedRestartService() {
                calls.add("restart");
            }
        });
        BroadcastSender.sendUserCrowdedOffline(context);
        context.sendBroadcast(new Intent("com.norvotro.blackhole.USER_CROWDED_RESTART_SERVICE"));
        // Triggers neither callback, so the list ends with exactly the two entries from the sends
        // above.
        BroadcastSender.sendUserCannotTun(context);
        ShadowLooper.idleMainLooper();
        assertEquals("[offline, restart]", calls.toString());
    }
}
