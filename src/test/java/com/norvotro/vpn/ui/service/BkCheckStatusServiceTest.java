package com.norvotro.vpn.ui.service;

import android.content.Intent;
import android.os.Looper;

import com.norvotro.Waits;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.stubs.StubServers;
import com.norvotro.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.norvotro.vpn.ui.enumeration.UserTypeEnum;

import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BkCheckStatusServiceTest {
    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the web API take any free port. tearDown stops both servers so the next test
        // can start them again.
        servers = StubServers.start(0);
        // VpnStatus is static, so a status left by an earlier test would otherwise carry over.
        VpnStatus.updateStatus(ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    /**
     * Robolectric's shadow keeps every broadcast the app has sent. The method is true as soon as
     * one of them has the offline action.
     */
    private static boolean offlineSent(ZLDLApplication app) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.norvotro.blackhole.USER_CROWDED_OFFLINE".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void copiesVpnStatusAndDropsAUserLoggedInElsewhere() throws Exception {
        ZLDLApplication app = (ZLDLApplication) RuntimeEnvironment.getApplication();
        // A real user type is given because credentials with NoneUserType count as incomplete, as
        // UserCredentialsTest shows.
        app.vpnConfig.setLoginInfo("demo", "demo1234", "this-device", UserLoginLinkModeEnum.ConsumeMonthlyTime,
                UserTypeEnum.Diamond);
        // the same account logs in on another device
        assertEquals(0, servers.vpn.userLogin(Waits.loginInfo("demo", "demo1234", "other-device")).errorNum);

        ServiceController<BkCheckStatusService> controller = Robolectric.buildService(BkCheckStatusService.class).create();
        VpnStatus.updateStatus(ConnectionStatus.LEVEL_CONNECTED);
        // Running the main looper for 1 s of fake time lets the status change reach
        // app.connectionStatus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ConnectionStatus.LEVEL_CONNECTED, app.connectionStatus);
        assertFalse(offlineSent(app));

        // the check every 90 s is refused: credentials cleared, screens told to close
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        Waits.until(() -> offlineSent(app));
        assertNull(app.vpnConfig.getAccount());
        assertFalse(app.vpnConfig.isComplete());
        // stopped on purpose after the refusal: no restart asked for
        controller.destroy();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // None of the broadcasts sent so far may carry the restart action.
            assertFalse("com.norvotro.blackhole.USER_CROWDED_RESTART_SERVICE".equals(intent.getAction()));
        }
        assertFalse(app.stopRequested);
    }
}
