/*
 * Turns an OpenVPN library connection status into short display text for the user interface.
 */
package com.norvotro.vpn.ui.enumeration;

import de.blinkt.openvpn.core.VpnStatus;

/**
 * VPN 状态显示文本
 */
public class VpnStatusText {
    /**
     * 转显示文本
     * @param status VPN 状态
     * @return 状态显示文本
     */
    public static String toDisplayText(VpnStatus.ConnectionStatus status) {
        String result;
        // A null status throws a NullPointerException here, because switching on an enum
        // dereferences it. Any status not listed falls to the unknown-status text.
        switch (status) {
            case LEVEL_CONNECTED:
                result = "已连接";
                break;
            case LEVEL_VPNPAUSED:
                result = "已暂停";
                break;
            case LEVEL_CONNECTING_SERVER_REPLIED:
                result = "连接服务已回复";
                break;
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
                result = "连接服务还未回复";
                break;
            case LEVEL_NONETWORK:
                result = "无网络";
                break;
            case LEVEL_NOTCONNECTED:
                result = "未连接";
                break;
            case LEVEL_AUTH_FAILED:
                result = "验证失败";
                break;
            case LEVEL_WAITING_FOR_USER_INPUT:
                result = "等待用户输入";
                break;
            default:
                result = "未知状态";
                break;
        }
        return result;
    }

    /**
     * The class holds no state and its conversion method is static, so it is called without an
     * instance.
     */
    public VpnStatusText() {
    }
}
