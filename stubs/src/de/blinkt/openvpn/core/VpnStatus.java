// Stand-in for ics-openvpn's de.blinkt.openvpn.core.VpnStatus: the connection levels the app names
// and the current level, which the VPN engine stand-in (ProxyControl) sets.
package de.blinkt.openvpn.core;

/**
 * VPN 连接状态
 */
public class VpnStatus {
    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_VPNPAUSED,
        LEVEL_CONNECTING_SERVER_REPLIED,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_NONETWORK,
        LEVEL_NOTCONNECTED,
        LEVEL_AUTH_FAILED,
        LEVEL_WAITING_FOR_USER_INPUT,
        UNKNOWN_LEVEL
    }

    private static volatile ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;

    /**
     * 当前连接状态
     */
    public static ConnectionStatus getLevel() {
        return level;
    }

    public static void updateStatus(ConnectionStatus status) {
        level = status;
    }
}
