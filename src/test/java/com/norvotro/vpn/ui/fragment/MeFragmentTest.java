/*
 * Runs the me tab of HomeActivity against the servers from StubServers, after logging in through
 * the login screen with Waits.logInThroughLoginScreen. The tests read the summary labels, and open
 * the usage-log page in X5WebView while calling the MEJSHook bridge as the page's script would.
 * They check that the back key restores the tab bar, and they log out both after the session was
 * dropped and from UserInfoActivity. setUp clears vpnConfig first so that the login starts with no
 * session data.
 */
package com.norvotro.vpn.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvotro.Waits;
import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.stubs.StubServers;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.common.x5web.MEJSHook;
import com.norvotro.vpn.common.x5web.X5WebView;
import com.norvotro.vpn.ui.activities.HomeActivity;
import com.norvotro.vpn.ui.activities.LoginActivity;
import com.norvotro.vpn.ui.activities.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab after a real login: the summary from the VPN manager stand-in, the usage log handed
 * to the H5 page through MEJSHook, and logout from the account details.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private StubServers servers;
    private ZLDLApplication app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start(0);
        app = (ZLDLApplication) RuntimeEnvironment.getApplication();
        app.vpnConfig.clear();
        Intent next = Waits.logInThroughLoginScreen("demo", "demo1234");
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Waits.click(home.findViewById(R.id.tv_tab_me));
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private ShadowWebView page() {
        // X5WebView hands back an android WebView from getView. Its shadow records the loaded URLs
        // and the registered JavaScript interfaces.
        return shadowOf((android.webkit.WebView) ((X5WebView) home.findViewById(R.id.fr_wv)).getView());
    }

    @Test
    public void summaryShowsTheStandInUser() throws Exception {
        // Polls until the name shows, then reads the level and the remaining time once.
        Waits.until(() -> text(R.id.layout_me_rl_tv_user).equals("demo"));
        assertEquals("钻石 VIP", text(R.id.layout_me_rl_tv_level));
        assertTrue(text(R.id.layout_me_rl_tv_time), text(R.id.layout_me_rl_tv_time).startsWith("剩余时长:"));
    }

    @Test
    public void usageLogGoesThroughTheBridgeToThePage() throws Exception {
        // A successful check against GZ001 leaves a usage record for that server, which the page
        // data must contain later.
        assertEquals(0, servers.vpn.checkConnectServer(app.vpnConfig.buildVerificationPacket(), "GZ001").errorNum);
        Waits.click(home.findViewById(R.id.layout_me_rl_uselog));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fr_wv).getVisibility());
        assertTrue(page().getLastLoadedUrl(), page().getLastLoadedUrl().endsWith("/userecords_app.html"));

        // what the page's script does once loaded
        ((MEJSHook) page().getJavascriptInterface("MEJSHook")).getUseServerLog();
        // The answer comes back as a javascript: URL calling showUseServerLogInfoList with a JSON
        // array, which the shadow records as the last loaded URL.
        Waits.until(() -> page().getLastLoadedUrl().startsWith("javascript:showUseServerLogInfoList(["));
        String js = page().getLastLoadedUrl();
        assertTrue(js, js.contains("\"VpnServerName\":\"广州-01\"") && js.contains("\"VpnServerIp\":\"127.0.1.1\""));
    }

    @Test
    public void backKeyLeavesTheRecordsPageWithTheTabBar() throws Exception {
        Waits.click(home.findViewById(R.id.layout_me_rl_uselog));
        // Opening the records page hides the tab bar, and the back key must both close the page
        // and show the bar again.
        assertEquals(View.GONE, home.findViewById(R.id.ll_home_tabs).getVisibility());
        home.onBackPressed();
        Waits.until(() -> home.findViewById(R.id.fr_wv).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_home_tabs).getVisibility());
    }

    @Test
    public void logoutAfterTheSessionWasDroppedOpensLoginOnce() throws Exception {
        Waits.until(() -> text(R.id.layout_me_rl_tv_user).equals("demo"));
        // the status check dropped the session (logged in elsewhere): there is no packet to send
        app.vpnConfig.clear();
        Waits.click(home.findViewById(R.id.me_img_loginout));
        // Exactly one LoginActivity start, so this logout path must not open the login screen
        // twice.
        assertEquals(1, Waits.startsWithin(home, LoginActivity.class));
    }

    @Test
    public void accountDetailsLogoutEndsTheSessionAndClearsTheSummary() throws Exception {
        Waits.until(() -> text(R.id.layout_me_rl_tv_user).equals("demo"));
        Waits.click(home.findViewById(R.id.layout_me_rl_info));
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The start of the for-result activity also sits in the plain started queue. Draining it
        // here lets Waits.nextStarted return the login start later.
        shadowOf(home).getNextStartedActivity();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, request.intent).setup().get();
        Waits.until(() -> ((TextView) info.findViewById(R.id.seting_tv_user)).getText().toString().equals("demo"));
        assertEquals("demo@example.com", ((TextView) info.findViewById(R.id.seting_tv_email)).getText().toString());
        assertEquals("钻石 VIP", ((TextView) info.findViewById(R.id.seting_tv_level)).getText().toString());

        // Kept from before logout so the server can be asked about that session afterwards;
        // verifyUser must then answer 1.
        UserVerificationDataPacket packet = app.vpnConfig.buildVerificationPacket();
        Waits.click(info.findViewById(R.id.seting_tv_logout));
        // The result of UserInfoActivity is handed back to home by hand, just as the framework
        // would deliver it.
        shadowOf(home).receiveResult(request.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        Intent next = Waits.nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", text(R.id.layout_me_rl_tv_user));
        assertEquals("", text(R.id.layout_me_rl_tv_level));
        assertEquals(1, servers.vpn.verifyUser(packet));
    }
}
