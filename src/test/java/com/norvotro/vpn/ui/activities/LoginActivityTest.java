/*
 * Runs LoginActivity against the servers from StubServers, which are started before and stopped
 * after each test. A successful login must store the session in ZLDLApplication and its vpnConfig,
 * start BkCheckStatusService and hand over to HomeActivity. Refused logins must show the server's
 * reason in a dialog and start nothing.
 */
package com.norvotro.vpn.ui.activities;

import android.content.Intent;
import android.widget.EditText;

import com.norvotro.Waits;
import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.stubs.StubServers;
import com.norvotro.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.norvotro.vpn.ui.enumeration.UserTypeEnum;
import com.norvotro.vpn.ui.service.BkCheckStatusService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServers servers;
    private ZLDLApplication app;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start(0);
        app = (ZLDLApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    @Test
    public void loginStoresSessionAndOpensHome() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Waits.submitLogin(activity, "demo", "demo1234");

        Intent next = Waits.nextStarted(activity);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(app.loggedIn);
        assertEquals("demo", app.getUserName());
        assertEquals("demo", app.vpnConfig.getAccount());
        assertEquals(UserLoginLinkModeEnum.ConsumeMonthlyTime, app.vpnConfig.getLinkMode());
        assertEquals(UserTypeEnum.Diamond, app.vpnConfig.getUserType());
        assertFalse(app.vpnConfig.getSessionId().isEmpty());
        // the stored session is the one the server verifies
        assertEquals(0, servers.vpn.verifyUser(app.vpnConfig.buildVerificationPacket()));
        // the device is not named by the placeholder MAC that every device reports
        assertNotEquals("awifi02:00:00:00:00:00", app.vpnConfig.buildVerificationPacket().deviceToken);
        // The status service is started as part of the same login, so it is the next started
        // service on the application.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BkCheckStatusService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void refusedLoginShowsTheReason() throws Exception {
        // after registering: the user name comes filled in
        Intent intent = new Intent(app, LoginActivity.class)
                .putExtra("goLoginDoAction", 1).putExtra("loginUserName", "demo");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("demo", ((EditText) activity.findViewById(R.id.et_login_name)).getText().toString());

        // The first attempt passes null for the name, after the name was prefilled, with a wrong
        // password. The second uses an unknown name with demo's password, so each message is tied
        // to one cause.
        Waits.submitLogin(activity, null, "wrong");
        Waits.until(() -> "密码错误".equals(Waits.dialogText()));
        Waits.submitLogin(activity, "nobody", "demo1234");
        Waits.until(() -> "用户不存在".equals(Waits.dialogText()));
        // Neither refusal may set loggedIn or start another activity.
        assertFalse(app.loggedIn);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
