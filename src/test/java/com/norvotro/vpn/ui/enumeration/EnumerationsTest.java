/*
 * Plain JUnit checks on the enum lookups. UserLoginLinkModeEnum.fromCode and
 * UserTypeEnum.fromLevel map byte codes to constants, and any out-of-range code falls to a
 * fallback constant instead of throwing. The tests also check the label each constant's toString
 * returns, and the text VpnStatusText gives for several ConnectionStatus levels.
 */
package com.norvotro.vpn.ui.enumeration;

import org.junit.Test;

import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

import static org.junit.Assert.assertEquals;

public class EnumerationsTest {
    @Test
    public void linkModeCodesAndLabels() {
        assertEquals(UserLoginLinkModeEnum.ConsumeTraffic, UserLoginLinkModeEnum.fromCode((byte) 0));
        assertEquals(UserLoginLinkModeEnum.ConsumeMonthlyTime, UserLoginLinkModeEnum.fromCode((byte) 1));
        // Both -1 and 2, one on each side of the valid range, map to None.
        assertEquals(UserLoginLinkModeEnum.None, UserLoginLinkModeEnum.fromCode((byte) -1));
        assertEquals(UserLoginLinkModeEnum.None, UserLoginLinkModeEnum.fromCode((byte) 2));
        assertEquals("消耗流量模式", UserLoginLinkModeEnum.ConsumeTraffic.toString());
        assertEquals("消耗包月时间模式", UserLoginLinkModeEnum.ConsumeMonthlyTime.toString());
        assertEquals("无消耗模式", UserLoginLinkModeEnum.None.toString());
    }

    @Test
    public void userTypeLevelsAndLabels() {
        // Both arrays are indexed by level, so tiers[level] must be the constant for that level,
        // for levels 0 to 3.
        UserTypeEnum[] tiers = {UserTypeEnum.Normal, UserTypeEnum.Gold, UserTypeEnum.WhiteGold, UserTypeEnum.Diamond};
        String[] labels = {"普通用户", "黄金 VIP", "白金 VIP", "钻石 VIP"};
        for (byte level = 0; level < tiers.length; level++) {
            assertEquals(tiers[level], UserTypeEnum.fromLevel(level));
            assertEquals(labels[level], tiers[level].toString());
        }
        // Level 4, just past the top, and -1 both give NoneUserType.
        assertEquals(UserTypeEnum.NoneUserType, UserTypeEnum.fromLevel((byte) 4));
        assertEquals(UserTypeEnum.NoneUserType, UserTypeEnum.fromLevel((byte) -1));
        assertEquals("用户类型", UserTypeEnum.NoneUserType.toString());
    }

    @Test
    public void vpnStatusDisplayTexts() {
        assertEquals("已连接", VpnStatusText.toDisplayText(ConnectionStatus.LEVEL_CONNECTED));
        assertEquals("连接服务还未回复", VpnStatusText.toDisplayText(ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET));
        assertEquals("未连接", VpnStatusText.toDisplayText(ConnectionStatus.LEVEL_NOTCONNECTED));
        assertEquals("验证失败", VpnStatusText.toDisplayText(ConnectionStatus.LEVEL_AUTH_FAILED));
        // UNKNOWN_LEVEL gets its own fallback text.
        assertEquals("未知状态", VpnStatusText.toDisplayText(ConnectionStatus.UNKNOWN_LEVEL));
    }
}
