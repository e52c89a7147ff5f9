/*
 * Fills ServerConfig.host, the address the Thrift tasks connect to, with a fallback host when it
 * is null or empty; a non-empty value is kept.
 */
package com.norvotro.vpn.common.util;

import com.norvotro.vpn.ui.config.ServerConfig;

/**
 * 网络工具
 */
public class NetUtils {
    private static final String DEFAULT_HOST = "lines.example";

    /**
     * 服务器地址为空时用默认地址；已设的地址不变
     */
    public static void ensureServerAddress() {
        if (ServerConfig.host == null || ServerConfig.host.length() == 0) {
            ServerConfig.host = DEFAULT_HOST;
        }
    }
}
