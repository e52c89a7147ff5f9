/*
 * Runs MainFragment on the home screen against the servers from StubServers and a local
 * ServerSocket that the engine dials for line BJ001. Each test logs in on the VPN service and
 * stores the session in vpnConfig. It then creates BkCheckStatusService, opens HomeActivity and
 * answers the route screen with a picked line. The tests cover connecting and disconnecting, a
 * refused line, dropped-line policies, the redial count, and restoring the saved line together
 * with the status text. setUp resets the static VpnStatus level and the ProxyControl cannot-tun
 * flag, because static state outlives each test.
 */
package com.norvotro.vpn.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvotro.Waits;
import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.stubs.StubServers;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserLoginReturnStruct;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserRegisterInfoStruct;
import com.norvotro.vpn.common.util.PreferenceUtil;
import com.norvotro.vpn.ui.activities.HomeActivity;
import com.norvotro.vpn.ui.activities.RouteChoiceActivity;
import com.norvotro.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.norvotro.vpn.ui.enumeration.UserTypeEnum;
import com.norvotro.vpn.ui.enumeration.VpnConnectStatusTypeEnum;
import com.norvotro.vpn.ui.service.BkCheckStatusService;
import com.norvotro.zlsdk.proxy.ProxyControl;

import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private StubServers servers;
    private ZLDLApplication app;
    /**
     * The listening end of the line. A test may replace it, and tearDown closes whichever socket
     * is current.
     */
    private ServerSocket line;
    private HomeActivity home;
    private View view;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start(0);
        app = (ZLDLApplication) RuntimeEnvironment.getApplication();
        VpnStatus.updateStatus(ConnectionStatus.LEVEL_NOTCONNECTED);
        ProxyControl.ProxyState.cannotTun = false;
        // the tunnel end of line BJ001 (北京-01)
        line = new ServerSocket(1194, 50, InetAddress.getByName("127.0.2.1"));
    }

    @After
    public void tearDown() throws Exception {
        line.close();
        servers.stop();
    }

    /** The session as the login screen keeps it, then the home screen and the status service. */
    private void logInAndOpenHome(String name, String password) {
        // Byte.parseByte turns the returned userType string into the level that
        // UserTypeEnum.fromLevel expects.
        UserLoginReturnStruct ret = servers.vpn.userLogin(Waits.loginInfo(name, password, "device"));
        app.vpnConfig.setLoginInfo(name, password, "device", UserLoginLinkModeEnum.ConsumeMonthlyTime,
                UserTypeEnum.fromLevel(Byte.parseByte(ret.userType)));
        app.vpnConfig.setSession(ret.userID, ret.sessionID);
        app.setUserName(name);
        // Only onCreate runs here; the service is not started with an intent.
        Robolectric.buildService(BkCheckStatusService.class).create();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Takes the first fragment of the home screen as MainFragment, and the cast in the last
        // test relies on this order. Each call replaces home and view, so later reads see the
        // newest screen.
        view = home.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks a line on the route screen, as it answers MainFragment. */
    private void pickLine(String serverName, String serverId) {
        Waits.click(view.findViewById(R.id.tv_line_select));
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(RouteChoiceActivity.class.getName(), pick.getComponent().getClassName());
        // The action is cast to byte so the extra is stored as a byte, not an int.
        Intent result = new Intent().putExtra("action", (byte) 2).putExtra("serverName", serverName)
                .putExtra("serverDeviceID", serverId);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
    }

    private void connect() throws Exception {
        pickLine("北京-01", "BJ001");
        // Waits for both the status text and the line statistics, so callers can read either one.
        Waits.until(() -> text(R.id.txtConnectStatus).equals("已成功连接[北京]")
                && text(R.id.tv_line_info).startsWith("已使用"));
    }

    @Test
    public void connectsShowsLineStatsAndDisconnects() throws Exception {
        logInAndOpenHome("demo", "demo1234");
        // Written before connecting so the dial reads it. The first ProxyControl log line then
        // records the start call with that mode.
        PreferenceUtil.putInt(app, "settingVpnConnectMode", 1);
        connect();
        // the line names no protocol: the engine is started with the mode chosen in settings (TCP)
        assertEquals("start 127.0.2.1:1194 tcp",
                ShadowLog.getLogsForTag("ProxyControl").get(0).msg);
        assertEquals("线路IP：127.0.2.1", text(R.id.tv_replace_ip));
        // After this user's first connection, each count stands at one.
        assertEquals("已使用1次，共出现过1次，1个用户使用过", text(R.id.tv_line_info));

        Waits.click(view.findViewById(R.id.ll_ip_change));
        SweetAlertDialog confirm = Waits.shownDialog();
        assertEquals("确定要断开当前的VPN连接？", confirm.getContentText());
        // The disconnect goes through a confirmation dialog, and its confirm button is clicked
        // directly.
        Waits.click(confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        Waits.until(() -> app.connectionStatus == ConnectionStatus.LEVEL_NOTCONNECTED);
        // Runs one more second of virtual time so any delayed status update has happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a disconnect asked for is not taken for a dropped line
        assertEquals("", text(R.id.txtConnectStatus));
        assertEquals(View.GONE, view.findViewById(R.id.ll_ip_success).getVisibility());
        assertEquals(ConnectionStatus.LEVEL_NOTCONNECTED, VpnStatus.getLevel());
    }

    @Test
    public void refusedLineShowsTheServersReason() throws Exception {
        UserRegisterInfoStruct user = new UserRegisterInfoStruct();
        user.userName = "tester";
        user.password = "pass1234";
        // A return of 0 here is what the test expects from a successful registration. The 30 days
        // let the login pass even though the picked line belongs to someone else.
        assertEquals(0, servers.vpn.userRegister(user));
        servers.vpn.addServiceDays("tester", 30, "包月");
        logInAndOpenHome("tester", "pass1234");

        // another user's exclusive line
        pickLine("杭州-尊享", "HZ101");
        Waits.until(() -> text(R.id.txtConnectStatus).equals("连接[杭州-尊享]失败!"));
        // The failure shows both as status text and as a dialog with the server's reason.
        assertEquals("抱歉，当前连接线路不是我的尊享线路，不可连接！", Waits.dialogText());
        assertEquals(ConnectionStatus.LEVEL_NOTCONNECTED, VpnStatus.getLevel());
    }

    @Test
    public void droppedLineReconnectsOrTurnsWifiOffByPolicy() throws Exception {
        logInAndOpenHome("demo", "demo1234");
        connect();

        // policy 0 (the default): the line is dialled again
        VpnStatus.updateStatus(ConnectionStatus.LEVEL_NOTCONNECTED);
        // Only the appearance count rises, from 1 to 2, which shows the redial reached the line
        // again.
        Waits.until(() -> text(R.id.tv_line_info).equals("已使用1次，共出现过2次，1个用户使用过"));
        assertEquals("已成功连接[北京]", text(R.id.txtConnectStatus));

        // policy 2: Wi-Fi is turned off and the drop is shown
        PreferenceUtil.putInt(home, "settingAbnormalReconnectPolicy", 2);
        VpnStatus.updateStatus(ConnectionStatus.LEVEL_NOTCONNECTED);
        Waits.until(() -> text(R.id.txtConnectStatus).equals("连接异常中断"));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void stillDroppedLineIsRedialledAsOftenAsChosen() throws Exception {
        logInAndOpenHome("demo", "demo1234");
        connect();
        // The preference holds an option index, not a count; the final assertion shows that index
        // 2 means seven redials.
        PreferenceUtil.putInt(home, "settingAbnormalReconnectTimes", 2); // 7次
        // the line stops answering (its queue is full), so each redial waits out the wait time
        line.close();
        // Rebinding with a backlog of 1 and then opening connections until one times out after 300
        // ms fills the queue. Each later dial then hangs until its wait time instead of being
        // refused. The sockets stay in the list so they remain open.
        line = new ServerSocket(1194, 1, InetAddress.getByName("127.0.2.1"));
        List<Socket> queued = new ArrayList<>();
        try {
            while (true) {
                queued.add(new Socket());
                queued.get(queued.size() - 1).connect(line.getLocalSocketAddress(), 300);
            }
        } catch (SocketTimeoutException full) {
        }
        VpnStatus.updateStatus(ConnectionStatus.LEVEL_NOTCONNECTED);
        // Up to 600 rounds, each advancing one second of virtual looper time and sleeping 10 ms of
        // real time so background dials can progress. The loop stops when the failure dialog's
        // title appears.
        for (int i = 0; i < 600 && !"线路异常重连失败,请重新选择".equals(Waits.dialogTitle()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        // the first dial and seven redials
        assertEquals(8, servers.vpn.getIpStatisticsInfo(app.vpnConfig.buildVerificationPacket(), "127.0.2.1",
                (byte) 1).ipStatisticsInfo.appearNum);
    }

    @Test
    public void restoresSavedLineAndHoldsStatusWhileReconnecting() throws Exception {
        // nothing saved: nationwide mixed dialling
        logInAndOpenHome("demo", "demo1234");
        assertEquals("中国混拨", text(R.id.tv_line_select));
        // a mixed-dial city
        PreferenceUtil.putInt(app, "lastSelectedVpnServerConnectType", 2);
        PreferenceUtil.putInt(app, "lastSelectedMixDialRegionType", 2);
        PreferenceUtil.putString(app, "lastSelectedMixDialRegionName", "广州");
        logInAndOpenHome("demo", "demo1234");
        assertEquals("广州混拨", text(R.id.tv_line_select));
        // a single line
        PreferenceUtil.putInt(app, "lastSelectedVpnServerConnectType", 1);
        PreferenceUtil.putString(app, "lastSelectedServerName", "北京-01");
        logInAndOpenHome("demo", "demo1234");
        assertEquals("北京-01", text(R.id.tv_line_select));

        MainFragment main = (MainFragment) home.getSupportFragmentManager().getFragments().get(0);
        main.setConnectStatus(VpnConnectStatusTypeEnum.ConnectSuccess);
        // A Connecting status after ConnectSuccess is shown as a reconnect of the current line.
        main.setConnectStatus(VpnConnectStatusTypeEnum.Connecting);
        assertEquals("正在重连[北京-01]...", text(R.id.txtConnectStatus));
        // reconnecting: a reset to no status is ignored, a failure is not
        main.setConnectStatus(VpnConnectStatusTypeEnum.NoneStatus);
        assertEquals("正在重连[北京-01]...", text(R.id.txtConnectStatus));
        main.setConnectStatus(VpnConnectStatusTypeEnum.ConnectFail);
        assertEquals("连接[北京-01]失败!", text(R.id.txtConnectStatus));
        // Once the failure ended the reconnect, NoneStatus is no longer ignored and clears the
        // text.
        main.setConnectStatus(VpnConnectStatusTypeEnum.NoneStatus);
        assertEquals("", text(R.id.txtConnectStatus));
    }
}
