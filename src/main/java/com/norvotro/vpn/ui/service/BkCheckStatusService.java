/*
 * Background service that runs two RepeatingTimers. Every second it polls the VPN connection level
 * and the proxy's cannotTun flag, then broadcasts or reopens the home screen on changes. Every 90
 * seconds it re-verifies the user on a new thread through VerifyUserTask, whose result returns
 * through ServiceHandler. A positive error number stops verification, clears the app's credentials
 * and broadcasts the user-crowded-offline notice. The application's stopRequested flag decides in
 * onDestroy whether a restart broadcast goes out.
 */
package com.norvotro.vpn.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.VpnImp.task.VerifyUserTask;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.common.util.PreferenceUtil;
import com.norvotro.vpn.ui.activities.HomeActivity;
import com.norvotro.vpn.ui.broadcast.BroadcastSender;
import com.norvotro.vpn.ui.control.RepeatingTimer;
import com.norvotro.zlsdk.proxy.ProxyControl;

import de.blinkt.openvpn.core.VpnStatus;

import java.lang.ref.WeakReference;

public class BkCheckStatusService extends Service {
    private LocalBinder binder = null;

    /**
     * Starts at UNKNOWN_LEVEL, so the first tick that sees any other level counts as a change.
     */
    public VpnStatus.ConnectionStatus lastStatus = VpnStatus.ConnectionStatus.UNKNOWN_LEVEL;

    private RepeatingTimer statusTimer;
    private RepeatingTimer verifyTimer;
    private ServiceHandler handler = new ServiceHandler(this);
    private void onUnknownError() {
    }


    public class LocalBinder extends Binder {

        public BkCheckStatusService getService() {
            return BkCheckStatusService.this;
        }

    }

    /**
     * The weak reference keeps queued messages from holding a destroyed service; any message
     * arriving after it is collected is dropped.
     */
    static class ServiceHandler extends Handler {

        WeakReference<BkCheckStatusService> serviceRef;

        ServiceHandler(BkCheckStatusService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            BkCheckStatusService service = this.serviceRef.get();
            if (service == null) {
                return;
            }
            // Bundle.getByte returns 0 when the key is absent, so a missing ErrorNum is ignored,
            // as are 0 and negatives other than -1.
            byte errorNum = inputMessage.getData().getByte("ErrorNum");
            if (errorNum > 0) {
                service.stopChecking();
            } else if (errorNum == -1) {
                service.onUnknownError();
            }
        }
    }

    /**
     * stopRequested is set first so that a later onDestroy skips the restart broadcast; the
     * one-second status timer keeps running.
     */
    private void stopChecking() {
        getApp().stopRequested = true;
        verifyTimer.stop();
        getApp().vpnConfig.clear();
        BroadcastSender.sendUserCrowdedOffline(this);
    }

    public ZLDLApplication getApp() {
        return (ZLDLApplication) getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh binder is made for each bind, but every one returns this same service instance.
        binder = new LocalBinder();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.statusTimer = new RepeatingTimer();
        this.statusTimer.setListener(new StatusCheckTask());
        this.verifyTimer = new RepeatingTimer();
        this.verifyTimer.setListener(new VerifyCheckTask());
        // Status is polled every second and the user is re-verified every 90 seconds.
        this.statusTimer.setPeriod(1000);
        this.verifyTimer.setPeriod(90000);
        this.statusTimer.start(1000);
        this.verifyTimer.start(90000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.statusTimer.stop();
        this.verifyTimer.stop();
        // Destruction without a prior stopChecking asks for a restart through a broadcast;
        // otherwise the flag is reset so the next instance starts unflagged.
        if (!getApp().stopRequested) {
            this.sendBroadcast(new Intent("com.norvotro.blackhole.USER_CROWDED_RESTART_SERVICE"));
        } else {
            getApp().stopRequested = false;
        }
    }

    private class VerifyCheckTask implements RepeatingTimer.StatusObserver {

        @Override
        public void onTick() {
            ZLDLApplication app = getApp();
            UserVerificationDataPacket verificationDataPacket = app.vpnConfig.buildVerificationPacket();
            // The packet is null while credentials are incomplete and goes to the task as is; the
            // check runs on its own thread, not the timer's.
            VerifyUserTask task = new VerifyUserTask(handler, verificationDataPacket);
            (new Thread(task)).start();
        }

    }

    private class StatusCheckTask implements RepeatingTimer.StatusObserver {

        @Override
        public void onTick() {
            VpnStatus.ConnectionStatus currentStatus = VpnStatus.getLevel();
            // cannotTun takes precedence and is consumed on the tick it is seen; because
            // lastStatus stays unchanged then, any level change is still caught on the next tick.
            if (ProxyControl.ProxyState.cannotTun) {
                ProxyControl.ProxyState.cannotTun = false;
                BroadcastSender.sendUserCannotTun(BkCheckStatusService.this);
            } else {
                if (lastStatus != currentStatus) {
                    ZLDLApplication app = getApp();
                    // Reaching the connected level ends the starting phase, so later drops can
                    // trigger the home-screen jump below.
                    if (currentStatus == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) {
                        app.vpnStarting = false;
                    }

                    // Fires only when the level moves away from LEVEL_CONNECTED, the VPN is not
                    // starting and the preference is on; for example connected to any other level
                    // with vpnStarting false opens home with goHomeDoAction 1.
                    if (!app.vpnStarting && PreferenceUtil.getBoolean(getApplicationContext(), "settingIsReConnetReturnHome") && lastStatus == VpnStatus.ConnectionStatus.LEVEL_CONNECTED) {
                        Intent intent = new Intent(BkCheckStatusService.this, HomeActivity.class);
                        intent.putExtra("goHomeDoAction", 1);
                        // A service context has no activity task, so NEW_TASK is needed to start
                        // an activity from here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BkCheckStatusService.this.startActivity(intent);
                    }
                    // Updated only on a change, and mirrored into the application's
                    // connectionStatus for other readers.
                    BkCheckStatusService.this.lastStatus = currentStatus;
                    app.connectionStatus = currentStatus;
                }
            }
        }
    }

}
