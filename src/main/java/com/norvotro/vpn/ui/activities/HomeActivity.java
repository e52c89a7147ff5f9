package com.norvotro.vpn.ui.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.common.util.PreferenceUtil;
import com.norvotro.vpn.common.util.StringUtils;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.ui.base.HasFragmentChildBaseActivity;
import com.norvotro.vpn.ui.broadcast.UserCrowdedOfflineBcReceiver;
import com.norvotro.vpn.ui.broadcast.VpnCanNotTunBcReceiver;
import com.norvotro.vpn.ui.fragment.HelpFragment;
import com.norvotro.vpn.ui.fragment.MainFragment;
import com.norvotro.vpn.ui.fragment.MeFragment;
import com.norvotro.vpn.ui.fragment.PayFragment;
import com.norvotro.vpn.ui.listener.SelectionHandler;
import com.norvotro.vpn.ui.listener.ViewStateListener;
import com.norvotro.vpn.ui.listener.VoidCallback;
import com.norvotro.vpn.ui.service.BkCheckStatusService;
import com.norvotro.zlsdk.proxy.ProxyControl;

/**
 * 主界面：首页、套餐、我的、帮助四个标签页，VPN 的启停。goHomeDoAction：1 回到首页，2 打开套餐页
 */
public class HomeActivity extends HasFragmentChildBaseActivity implements ViewStateListener,
        VpnCanNotTunBcReceiver.CanNotTunListener, UserCrowdedOfflineBcReceiver.UserCrowdedListener {

    /** 待连接的线路名和设备ID，MainFragment 建立时读取并清空 */
    public String pendingServerName = "";
    public String pendingServerDeviceId = "";

    private LinearLayout tabBar;
    private TextView[] tabs;
    private Fragment[] fragments;
    /**
     * -1 until initData shows the first tab.
     */
    private int currentTab = -1;
    private VpnCanNotTunBcReceiver canNotTunReceiver = null;
    private UserCrowdedOfflineBcReceiver offlineReceiver = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        tabBar = (LinearLayout) findViewById(R.id.ll_home_tabs);
        // Tab and fragment arrays share indices: 0 home, 1 packages, 2 me, 3 help. doAction and
        // onCanNotTun rely on 0 and 1.
        tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab_main), (TextView) findViewById(R.id.tv_tab_pay),
                (TextView) findViewById(R.id.tv_tab_me), (TextView) findViewById(R.id.tv_tab_help) };
        // Each fragment is created once per activity and reused across tab switches.
        fragments = new Fragment[] { new MainFragment(), new PayFragment(), new MeFragment(), new HelpFragment() };
    }

    @Override
    protected void initData() {
        doAction(getIntent());
    }

    @Override
    protected void initPresenter() {
        IntentFilter canNotTunFilter = new IntentFilter();
        canNotTunFilter.addAction("com.norvotro.blackhole.BC_USER_CANNOT_TUN");
        canNotTunReceiver = new VpnCanNotTunBcReceiver();
        canNotTunReceiver.setListener(this);
        // Registered here and unregistered in onDestroy. Both lists of actions must match what the
        // service broadcasts.
        registerReceiver(canNotTunReceiver, canNotTunFilter);

        IntentFilter offlineFilter = new IntentFilter();
        offlineFilter.addAction("com.norvotro.blackhole.USER_CROWDED_OFFLINE");
        offlineFilter.addAction("com.norvotro.blackhole.USER_CROWDED_RESTART_SERVICE");
        offlineReceiver = new UserCrowdedOfflineBcReceiver();
        offlineReceiver.setListener(this);
        registerReceiver(offlineReceiver, offlineFilter);
    }

    @Override
    protected void initListener() {
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent() calls see the new extras.
        setIntent(intent);
        doAction(intent);
    }

    /**
     * Action 2 (after the add-time dialog) opens the packages tab; anything else the home tab.
     */
    private void doAction(Intent intent) {
        // goHomeDoAction 2 gives tab 1. 1, a missing extra or any other value gives tab 0.
        showTab(intent.getIntExtra("goHomeDoAction", 0) == 2 ? 1 : 0);
    }

    /**
     * Fragments are added the first time their tab is chosen. The visible hint is set after the
     * transaction, so LazyLoadBaseFragment loads the shown tab once its view exists.
     */
    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (!fragments[i].isAdded()) {
                    transaction.add(R.id.fl_home_content, fragments[i]);
                }
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                // Hidden, not removed, so a tab keeps its view and state when switched away.
                transaction.hide(fragments[i]);
            }
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.title_bar_bg : R.color.text_gray));
        }
        // Allows switching after onSaveInstanceState without an exception; the change may then be
        // lost on restore.
        transaction.commitAllowingStateLoss();
        // Runs the add now, so isAdded() below is already true for a fragment added in this call.
        manager.executePendingTransactions();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i].isAdded()) {
                // Only added fragments get a hint; never-opened tabs stay un-added.
                fragments[i].setUserVisibleHint(i == index);
            }
        }
        currentTab = index;
    }

    /**
     * Starts the VPN engine; returns "" or an error message. A line that names no protocol is
     * dialled with the connect mode chosen in settings (0 UDP, 1 TCP).
     */
    public String startVpn(boolean isPersonHonourLine, String lineName, String ip, int port, String userName,
                           String password, String protocol) {
        // Reset before starting, so state left by a previous connection does not carry over.
        getApp().resetVpnState();
        if (StringUtils.isBlank(protocol)) {
            // Setting value 1 gives tcp; any other value gives udp.
            protocol = PreferenceUtil.getInt(this, "settingVpnConnectMode") == 1 ? "tcp" : "udp";
        }
        try {
            // A failed start returns the exception message to the caller and is not rethrown.
            ProxyControl.start(this, ip, port, userName, password, protocol);
        } catch (Exception e) {
            return "VPN启动失败！" + e.getMessage();
        }
        return "";
    }

    /**
     * Stops the VPN engine. The state is reset as for a fresh start, so the drop that follows is
     * not taken for an abnormal disconnect and a reconnect in progress no longer holds the status.
     */
    public void stopVpn() {
        ProxyControl.stop();
        getApp().resetVpnState();
    }

    @Override
    public void onShow() {
        tabBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        tabBar.setVisibility(View.GONE);
    }

    /**
     * Ends the session: the VPN, the credentials and the background check, then the login screen.
     */
    @Override
    public void onLogout() {
        ZLDLApplication app = getApp();
        // The VPN is stopped before the credentials are cleared.
        stopVpn();
        app.vpnConfig.clear();
        app.loggedIn = false;
        // Stopped on purpose, so the service does not ask to be restarted.
        app.markStopRequested();
        stopService(new Intent(this, BkCheckStatusService.class));
        gotoLogin();
    }

    @Override
    public void onCanNotTun() {
        // When the home tab was never opened, the event is dropped.
        if (fragments[0].isAdded()) {
            ((MainFragment) fragments[0]).onCanNotTun();
        }
    }

    @Override
    public void onUserCrowdedOffline() {
        ToastUtils.showLong(this, "登录信息已失效，请重新登录！");
        onLogout();
    }

    @Override
    public void onUserCrowdedRestartService() {
        // Only restarts while logged in, so after onLogout this broadcast cannot bring the service
        // back.
        if (getApp().loggedIn) {
            startService(new Intent(this, BkCheckStatusService.class));
        }
    }

    /**
     * The packages tab goes back from its order page to the list (canHandle is true while the
     * list shows); the me tab, with the tab bar hidden, goes back from its web page. Otherwise the
     * app moves to the background and the VPN keeps running.
     */
    @Override
    public void onBackPressed() {
        Fragment current = fragments[currentTab];
        // The packages tab is checked first. VoidCallback only applies while the tab bar is
        // hidden.
        if (current instanceof SelectionHandler && !((SelectionHandler) current).canHandle()) {
            ((SelectionHandler) current).handle();
        } else if (current instanceof VoidCallback && tabBar.getVisibility() != View.VISIBLE) {
            ((VoidCallback) current).execute();
        } else {
            // The activity is kept and not finished, so the VPN and receivers stay alive.
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if initPresenter never ran.
        if (canNotTunReceiver != null) {
            unregisterReceiver(canNotTunReceiver);
        }
        if (offlineReceiver != null) {
            unregisterReceiver(offlineReceiver);
        }
    }
}
