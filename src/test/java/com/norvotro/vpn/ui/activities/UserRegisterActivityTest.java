/*
 * Drives UserRegisterActivity against the StubServers servers. getSmsCode requests a code for
 * PHONE, reads it back from servers.web and types it with the agreement ticked; fill types the
 * name and both passwords, and register clicks submit. A successful registration is followed into
 * LoginActivity and a login with the new password, and a taken name must be refused. Each form
 * check must show its own message: those before getSmsCode cover the code and agreement, those
 * after it cover the name and password rules, then the code and phone matching.
 */
package com.norvotro.vpn.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norvotro.Waits;
import com.norvotro.blackhole.R;
import com.norvotro.stubs.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {
    private static final String PHONE = "13800138000";
    private StubServers servers;
    private UserRegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start(0);
        activity = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    private void fill(String name, String password, String confirm) {
        Waits.type(activity, R.id.et_regist_name, name);
        Waits.type(activity, R.id.et_regist_pass, password);
        Waits.type(activity, R.id.et_regist_pass2, confirm);
    }

    /** Gets the SMS code texted to PHONE (the timer starts) and types it in. */
    private void getSmsCode() throws Exception {
        Waits.type(activity, R.id.et_regist_phone, PHONE);
        Waits.click(activity, R.id.bt_bind_phone_code);
        Waits.until(() -> "发送成功".equals(Waits.dialogTitle()));
        assertFalse(activity.findViewById(R.id.bt_bind_phone_code).isEnabled());
        Waits.type(activity, R.id.et_regist_phone_code, servers.web.lastSmsCode(PHONE));
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
    }

    private void register() {
        Waits.click(activity, R.id.btn_login_submit);
    }

    @Test
    public void registersAndOpensLoginWithTheName() throws Exception {
        Waits.click(activity, R.id.tv_agreement);
        Intent agreement = Waits.nextStarted(activity);
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(8, agreement.getIntExtra("action", 0));

        getSmsCode();
        // a password with characters beyond ASCII
        fill("newuser_1", "密码secret99", "密码secret99");
        register();
        Waits.until(() -> "【newuser_1】用户注册成功".equals(Waits.dialogText()));

        // Confirming the success dialog starts LoginActivity. Its intent then builds the login
        // screen, so the prefilled name and the new password are checked on the real next screen.
        Waits.click(Waits.shownDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        Intent next = Waits.nextStarted(activity);
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("newuser_1", ((EditText) login.findViewById(R.id.et_login_name)).getText().toString());

        // the new account logs in with its password
        Waits.submitLogin(login, null, "密码secret99");
        assertEquals(HomeActivity.class.getName(), Waits.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void takenNameIsReported() throws Exception {
        getSmsCode();
        fill("demo", "secret99", "secret99");
        register();
        // demo already exists on the server, so registration fails with a dialog titled 注册失败 and
        // no activity is started.
        Waits.until(() -> "用户名已存在".equals(Waits.dialogText()));
        assertEquals("注册失败", Waits.dialogTitle());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void formChecksKeepTheirMessages() throws Exception {
        // before any request
        Waits.click(activity, R.id.bt_bind_phone_code);
        assertEquals("请输入手机号码", Waits.dialogText());
        // With no code typed, the empty-code dialog comes first; once a code is typed, the
        // unticked agreement is reported by toast instead.
        register();
        assertEquals("短信验证码不能为空", Waits.dialogText());
        Waits.shownDialog().dismiss();
        Waits.type(activity, R.id.et_regist_phone_code, "123456");
        register();
        assertEquals("请勾选用户协议，再进行注册！", ShadowToast.getTextOfLatestToast());

        // after the SMS code is checked
        getSmsCode();
        // Each row holds name, password, confirmation and expected message. ab is too short and
        // new-user contains a hyphen, both outside the letters, digits and underscore, 4 to 15
        // long, that the message names.
        String[][] cases = {
                {"", "secret99", "secret99", "请输入注册用户名！"},
                {"newuser_2", "", "secret99", "请输入用户密码！"},
                {"newuser_2", "secret99", "", "请输入确认用户密码！"},
                {"ab", "secret99", "secret99", "用户名格式不正确，用户名需由字母、数字或下划线组成，长度范围（4-15）！"},
                {"new-user", "secret99", "secret99", "用户名格式不正确，用户名需由字母、数字或下划线组成，长度范围（4-15）！"},
                {"newuser_2", "secret99", "secret98", "两次输入的密码不一致！"},
        };
        for (String[] c : cases) {
            // Each case dismisses the dialog left by the previous submit before filling the form
            // again.
            Waits.shownDialog().dismiss();
            fill(c[0], c[1], c[2]);
            register();
            Waits.until(() -> c[3].equals(Waits.dialogText()));
        }

        // a wrong code, then a phone other than the one the code went to
        Waits.shownDialog().dismiss();
        // x cannot equal the texted code, so this submit must report the code error.
        Waits.type(activity, R.id.et_regist_phone_code, "x");
        register();
        Waits.until(() -> "短信验证码错误".equals(Waits.dialogText()));
        // The code went to PHONE, so changing the phone to 13900139000 fails the phone-consistency
        // check, which is reported by toast rather than a dialog.
        Waits.type(activity, R.id.et_regist_phone, "13900139000");
        register();
        Waits.until(() -> "验证失败！验证手机号前后不一致".equals(ShadowToast.getTextOfLatestToast()));
    }
}
