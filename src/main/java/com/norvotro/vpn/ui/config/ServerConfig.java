/*
 * Holds the host name for the lines interface as a mutable static field that any code can read or
 * reassign.
 */
package com.norvotro.vpn.ui.config;

public class ServerConfig {
    //线路接口
    public static String host = "lines.example";
}
