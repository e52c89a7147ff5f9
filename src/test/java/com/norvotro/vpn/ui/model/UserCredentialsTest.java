/*
 * Robolectric unit tests for two pieces of the login data. The first checks StringEncoder.md4
 * against fixed digests. The second walks UserCredentials through its life cycle: empty, then
 * filled without a user type, then complete, then cleared. It also checks that the verification
 * packet built from complete credentials carries a salted digest instead of the password.
 */
package com.norvotro.vpn.ui.model;

import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.common.util.Md5Utils;
import com.norvotro.vpn.common.util.StringEncoder;
import com.norvotro.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.norvotro.vpn.ui.enumeration.UserTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserCredentialsTest {
    @Test
    public void stringEncoderGivesTheMd4DigestOfTheWideBytes() {
        // Published values: RFC 1320's MD4 of the empty message, and the NT hash of "password".
        assertEquals("31D6CFE0D16AE931B73C59D7E0C089C0", new StringEncoder().md4(""));
        assertEquals("88710D362516B0F75D6E48043025A8D9", new StringEncoder().md4("password"));
    }

    @Test
    public void completenessPacketAndClear() {
        UserCredentials credentials = new UserCredentials();
        assertFalse(credentials.isComplete());
        // Incomplete credentials give null here rather than a partly filled packet.
        assertNull(credentials.buildVerificationPacket());

        credentials.setLoginInfo("alice", "secret", "dev-1", UserLoginLinkModeEnum.ConsumeTraffic, UserTypeEnum.NoneUserType);
        assertFalse("a login without a user type is not complete", credentials.isComplete());

        credentials.setLoginInfo("alice", "secret", "dev-1", UserLoginLinkModeEnum.ConsumeMonthlyTime, UserTypeEnum.Gold);
        assertTrue(credentials.isComplete());
        UserVerificationDataPacket packet = credentials.buildVerificationPacket();
        assertEquals("alice", packet.account);
        assertEquals("dev-1", packet.deviceToken);
        // The ConsumeMonthlyTime link mode is sent as the string "1".
        assertEquals("1", packet.linkMode);
        assertEquals(32, packet.salt.length());
        // The test reads the 32-character salt back from the packet and recomputes md5Upper of
        // "secret" followed by it. This keeps the check independent of how the salt is chosen.
        assertEquals(Md5Utils.md5Upper("secret" + packet.salt), packet.password);

        credentials.clear();
        assertFalse(credentials.isComplete());
        // After clear, the link mode goes back to None and no session id is kept.
        assertEquals(UserLoginLinkModeEnum.None, credentials.getLinkMode());
        assertNull(credentials.getSessionId());
    }
}
