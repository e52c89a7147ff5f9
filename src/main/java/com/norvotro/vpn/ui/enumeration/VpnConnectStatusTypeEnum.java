package com.norvotro.vpn.ui.enumeration;

/**
 * VPN连接状态类型
 */
public enum VpnConnectStatusTypeEnum {
    /**
     * 无状态
     */
    NoneStatus,
    /**
     * 正在连接
     */
    Connecting,
    /**
     * 无法打开 TUN 通道
     */
    CanNotOpenTun,
    /**
     * 正在获取连接 IP
     */
    GetConnetIP,
    /**
     * 连接成功
     */
    ConnectSuccess,
    /**
     * 连接失败
     */
    ConnectFail,
    /**
     * 异常断开
     */
    AbnormalDisconnect
}
