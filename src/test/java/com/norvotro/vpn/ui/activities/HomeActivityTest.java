/*
 * Drives HomeActivity under Robolectric through three cases. The first is a crowded-offline
 * broadcast while connected: the test seeds ZLDLApplication with login details and loggedIn before
 * building the activity. It then checks that the broadcast clears the login state and the VPN
 * level, stops BkCheckStatusService, starts LoginActivity and finishes home. The other two cases
 * deliver a new intent to the running single-task instance and rotate the screen, then look at
 * which fragments the support fragment manager holds.
 */
package com.norvotro.vpn.ui.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;

import com.norvotro.Waits;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.ui.broadcast.BroadcastSender;
import com.norvotro.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.norvotro.vpn.ui.enumeration.UserTypeEnum;
import com.norvotro.vpn.ui.fragment.MainFragment;
import com.norvotro.vpn.ui.fragment.PayFragment;
import com.norvotro.vpn.ui.service.BkCheckStatusService;

import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void crowdedOfflineEndsTheSessionAndShowsLogin() throws Exception {
        ZLDLApplication app = (ZLDLApplication) RuntimeEnvironment.getApplication();
        // Login info and loggedIn are set before the activity is built, so the state the broadcast
        // must clear is present from the start.
        app.vpnConfig.setLoginInfo("demo", "demo1234", "device", UserLoginLinkModeEnum.ConsumeMonthlyTime,
                UserTypeEnum.Diamond);
        app.loggedIn = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The level is raised to connected so that the later LEVEL_NOTCONNECTED check shows the
        // broadcast brought it down.
        VpnStatus.updateStatus(ConnectionStatus.LEVEL_CONNECTED);

        // what the status service sends when the server refuses the user
        BroadcastSender.sendUserCrowdedOffline(app);
        Intent next = Waits.nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // LoginActivity is started with goLoginDoAction 2 on this path; LoginActivityTest uses 1
        // for the after-registering path.
        assertEquals(2, next.getIntExtra("goLoginDoAction", 0));
        assertTrue(home.isFinishing());
        assertFalse(app.loggedIn);
        assertFalse(app.vpnConfig.isComplete());
        assertEquals(ConnectionStatus.LEVEL_NOTCONNECTED, VpnStatus.getLevel());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(BkCheckStatusService.class.getName(), stopped.getComponent().getClassName());
        // stopped on purpose: the service will not ask to be restarted
        assertTrue(app.stopRequested);
    }

    @Test
    public void runningHomeTakesTheAddTimeIntentInTheSameInstance() throws Exception {
        ZLDLApplication app = (ZLDLApplication) RuntimeEnvironment.getApplication();
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, HomeActivity.class), 0);
        // The launch mode is read from the manifest first, because handing the intent to the
        // existing instance through newIntent only reflects the app if HomeActivity is
        // single-task.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // goHomeDoAction 2 on an intent to the existing instance must switch the shown page to
        // PayFragment without creating a new activity.
        controller.newIntent(new Intent(app, HomeActivity.class).putExtra("goHomeDoAction", 2)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Index 1 is the second fragment the manager holds, which must be a visible PayFragment.
        Fragment shown = controller.get().getSupportFragmentManager().getFragments().get(1);
        assertTrue(shown instanceof PayFragment && shown.isVisible());
    }

    @Test
    public void rotatedHomeKeepsOneMainFragment() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After the orientation change the manager must hold exactly one MainFragment, so a
        // restored instance is not joined by a newly added one.
        controller.configurationChange(landscape);
        int mainFragments = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            mainFragments += fragment instanceof MainFragment ? 1 : 0;
        }
        assertEquals(1, mainFragments);
    }
}
