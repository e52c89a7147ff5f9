/*
 * Exercises phone binding in ResetPhoneActivity, with the user logged in through the login screen
 * against the StubServers servers. A code is requested for a phone, read back from
 * servers.web.lastSmsCode, typed and submitted. The result is checked through toasts and dialogs,
 * and through the phone number servers.vpn reports for the session. vpnConfig and sessionInfo are
 * cleared before logging in, so earlier session state cannot affect the login.
 */
package com.norvotro.vpn.ui.activities;

import android.widget.EditText;

import com.norvotro.Waits;
import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResetPhoneActivityTest {
    private static final String PHONE = "13700137000";
    private StubServers servers;
    private ZLDLApplication app;
    private ResetPhoneActivity activity;

    /** Logs in as demo through the login screen, then opens the phone screen. */
    @Before
    public void setUp() throws Exception {
        servers = StubServers.start(0);
        app = (ZLDLApplication) RuntimeEnvironment.getApplication();
        app.vpnConfig.clear();
        app.sessionInfo.clear();
        Waits.logInThroughLoginScreen("demo", "demo1234");
        activity = Robolectric.buildActivity(ResetPhoneActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    private void sendCode(String phone) throws Exception {
        Waits.type(activity, R.id.et_replace_phone, phone);
        Waits.click(activity, R.id.bt_send_code);
        // sendCode returns only after the toast naming this exact phone appears, so the code read
        // afterwards belongs to that number.
        Waits.until(() -> ("验证码已发送至 " + phone).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void submit(String code) {
        Waits.type(activity, R.id.et_replace_code, code);
        Waits.click(activity, R.id.tv_replace_submit);
    }

    @Test
    public void bindsThePhone() throws Exception {
        sendCode(PHONE);
        submit(servers.web.lastSmsCode(PHONE));
        Waits.until(() -> "绑定手机成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertFalse(app.sessionInfo.hasCode());
        // The binding is confirmed on the server by reading the user info for the current session,
        // not only by the success toast.
        assertEquals(PHONE, servers.vpn.getVpnUserInfo(app.vpnConfig.buildVerificationPacket()).userInfo.phoneNumber);
    }

    @Test
    public void phoneChecksKeepTheirMessages() throws Exception {
        Waits.click(activity, R.id.bt_send_code);
        // The checks run in order: empty phone, then malformed phone (12345678901 is refused),
        // then empty code, then a code submitted before any code was sent for the phone.
        assertEquals("请输入手机号码", Waits.dialogText());
        Waits.type(activity, R.id.et_replace_phone, "12345678901");
        Waits.click(activity, R.id.bt_send_code);
        assertEquals("请输入正确的手机号码", Waits.dialogText());
        submit("1");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        Waits.type(activity, R.id.et_replace_phone, PHONE);
        submit("");
        assertEquals("短信验证码不能为空", ShadowToast.getTextOfLatestToast());
        submit("12345");
        // 12345 fails because no code has been requested yet in this test.
        assertEquals("绑定手机失败！请重新获取短信验证码", ShadowToast.getTextOfLatestToast());

        // the typed code must be the one the app made and texted
        sendCode(PHONE);
        // Prefixing 1 guarantees the typed code differs from the one sent, so the mismatch message
        // is the one expected.
        submit("1" + servers.web.lastSmsCode(PHONE));
        assertEquals("绑定手机失败！短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, ((EditText) activity.findViewById(R.id.et_replace_phone)).getText().toString());
        // After a failed bind the phone stays typed and the code field is emptied, and the server
        // still reports no phone for the user.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_replace_code)).getText().toString());
        assertEquals("", servers.vpn.getVpnUserInfo(app.vpnConfig.buildVerificationPacket()).userInfo.phoneNumber);
    }
}
