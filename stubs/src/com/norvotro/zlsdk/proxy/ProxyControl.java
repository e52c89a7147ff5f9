// Stand-in for the VPN engine com.norvotro.zlsdk.proxy.ProxyControl. The engine opens a tunnel on the
// device; this stand-in opens none. It only checks that the server's port answers a TCP connect and
// moves VpnStatus as the engine would: connecting, then connected, or not connected with
// ProxyState.cannotTun set (BkCheckStatusService turns that into the cannot-tun broadcast).
package com.norvotro.zlsdk.proxy;

import android.content.Context;
import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;

import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

/**
 * VPN 引擎控制：启动、停止隧道
 */
public class ProxyControl {
    private static final int START_DELAY_MS = 300;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    /** 每次 start/stop 加一，过时的连接结果不再改状态 */
    private static int session = 0;

    /**
     * 引擎状态
     */
    public static class ProxyState {
        /** 无法建立隧道时置 true，读到的一方复位 */
        public static volatile boolean cannotTun = false;
    }

    /**
     * 启动隧道（此替身只连服务器端口，不用账号和密码；协议只记入日志）
     */
    public static void start(Context ctx, final String serverIp, final int port, String userName, String password, String protocol) {
        Log.i("ProxyControl", "start " + serverIp + ":" + port + " " + protocol);
        final int mySession;
        synchronized (ProxyControl.class) {
            mySession = ++session;
        }
        VpnStatus.updateStatus(ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean connected;
                try {
                    Thread.sleep(START_DELAY_MS);
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress(serverIp, port), CONNECT_TIMEOUT_MS);
                    } finally {
                        socket.close();
                    }
                    connected = true;
                } catch (Exception e) {
                    connected = false;
                }
                synchronized (ProxyControl.class) {
                    if (mySession != session) {
                        return;
                    }
                    if (connected) {
                        VpnStatus.updateStatus(ConnectionStatus.LEVEL_CONNECTED);
                    } else {
                        ProxyState.cannotTun = true;
                        VpnStatus.updateStatus(ConnectionStatus.LEVEL_NOTCONNECTED);
                    }
                }
            }
        }).start();
    }

    /**
     * 停止隧道
     */
    public static void stop() {
        synchronized (ProxyControl.class) {
            session++;
            VpnStatus.updateStatus(ConnectionStatus.LEVEL_NOTCONNECTED);
        }
    }
}
