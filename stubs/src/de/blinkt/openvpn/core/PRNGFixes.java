// Stand-in for ics-openvpn's de.blinkt.openvpn.core.PRNGFixes.
package de.blinkt.openvpn.core;

/**
 * 随机数修补：原库修补旧版 Android 的随机数生成器，此处的运行环境无需修补
 */
public class PRNGFixes {
    public static void apply() {
    }
}
