package com.norvotro.vpn.ui.activities;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;


import cn.pedant.SweetAlert.SweetAlertDialog;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("demo");
        ((EditText) login.findViewById(R.id.et_login_pass)).setText("demo1234");
        Waits.click(login.findViewById(R.id.bt_login));
        Waits.nextStarted(login);
        activity = Robolectric.buildActivity(ResetPhoneActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    /** Clicks a view and lets the main looper take its turn. */
    private void click(int id) {
        Waits.click(activity.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void sendCode(String phone) throws Exception {
        type(R.id.et_replace_phone, phone);
        click(R.id.bt_send_code);
        Waits.until(() -> ("验证码已发送至 " + phone).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void submit(String code) {
        type(R.id.et_replace_code, code);
        click(R.id.tv_replace_submit);
    }

    private static String dialogText() {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getContentText() : null;
    }

    @Test
    public void bindsThePhone() throws Exception {
        sendCode(PHONE);
        submit(servers.web.lastSmsCode(PHONE));
        Waits.until(() -> "绑定手机成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertFalse(app.sessionInfo.hasCode());
        assertEquals(PHONE, servers.vpn.getVpnUserInfo(app.vpnConfig.buildVerificationPacket()).userInfo.phoneNumber);
    }

    @Test
    public void phoneChecksKeepTheirMessages() throws Exception {
        click(R.id.bt_send_code);
        assertEquals("请输入手机号码", dialogText());
        type(R.id.et_replace_phone, "12345678901");
        click(R.id.bt_send_code);
        assertEquals("请输入正确的手机号码", dialogText());
        submit("1");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_replace_phone, PHONE);
        submit("");
        assertEquals("短信验证码不能为空", ShadowToast.getTextOfLatestToast());
        submit("12345");
        assertEquals("绑定手机失败！请重新获取短信验证码", ShadowToast.getTextOfLatestToast());

        // the typed code must be the one the app made and texted
        sendCode(PHONE);
        submit("1" + servers.web.lastSmsCode(PHONE));
        assertEquals("绑定手机失败！短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_replace_phone)).getText().toString());
        assertEquals("", servers.vpn.getVpnUserInfo(app.vpnConfig.buildVerificationPacket()).userInfo.phoneNumber);
    }
}
