/*
 * Process-wide state object that activities reach by casting the application context.
 * LoadingActivity, for example, writes updateInfo here. It holds shared models and VPN lifecycle
 * flags as plain public fields with no synchronisation. attachBaseContext installs MultiDex before
 * anything else runs. onCreate then creates the static main-thread handler and context and runs
 * the app initialiser and the PRNG fix.
 */
package com.norvotro.blackhole;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.norvotro.vpn.common.utils.AppInitializer;
import com.norvotro.vpn.ui.control.ItemListSorter;
import com.norvotro.vpn.ui.model.AppUpdateInfo;
import com.norvotro.vpn.ui.model.ProfileStore;
import com.norvotro.vpn.ui.model.SessionData;
import com.norvotro.vpn.ui.model.UserCredentials;

import de.blinkt.openvpn.core.PRNGFixes;
import de.blinkt.openvpn.core.VpnStatus;

public class ZLDLApplication extends Application {
    private static Context appContext;
    /**
     * Null until onCreate runs, so getMainHandler returns null before that.
     */
    private static Handler mainHandler;
    public UserCredentials vpnConfig = new UserCredentials();
    public SessionData sessionInfo = new SessionData();

    public ProfileStore profileStore = new ProfileStore();
    public AppUpdateInfo updateInfo = new AppUpdateInfo();
    private String userName = null;
    public VpnStatus.ConnectionStatus connectionStatus = VpnStatus.ConnectionStatus.UNKNOWN_LEVEL;
    public boolean vpnStarting = false;
    public boolean stopRequested = false;
    public boolean reconnecting = false;
    public boolean loggedIn = false;
    public boolean trialMode = false;
    public ItemListSorter itemListSorter = ItemListSorter.getInstance();


    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Marks a fresh start in progress: status unknown, vpnStarting true and reconnecting false.
     */
    public void resetVpnState() {
        this.connectionStatus = VpnStatus.ConnectionStatus.UNKNOWN_LEVEL;
        this.vpnStarting = true;
        this.reconnecting = false;
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here, before onCreate, so classes in secondary dex files can load during
        // initialisation.
        MultiDex.install(this);
    }

    /**
     * Idempotent: repeated calls leave stopRequested true. Nothing here resets it.
     */
    public void markStopRequested() {
        if (!this.stopRequested) {
            this.stopRequested = true;
        }
    }

    public String getUserName() {
        return this.userName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so this no-argument Handler posts to the main looper.
        mainHandler = new Handler();
        appContext = getApplicationContext();
        // Runs after appContext is set, so the initialiser gets the application context rather
        // than a shorter-lived one.
        AppInitializer.initAll(appContext);

        // Workaround for Bug in OpenSSL
        PRNGFixes.apply();
    }
}
