/*
 * Checks the typed account and password, then builds a UserLoginInfoStruct with a salted,
 * upper-case MD5 of the password and runs UserLoginTask on a new thread. The reply returns as a
 * Message to LoginHandler. Code 0 leads to onLoginSuccess; any other code shows a failure dialog.
 * login saves userName, password and deviceId in fields that onLoginSuccess reads later, so they
 * hold the most recent attempt.
 */
package com.norvotro.vpn.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.VpnImp.task.UserLoginTask;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserLoginInfoStruct;
import com.norvotro.vpn.common.util.Md5Utils;
import com.norvotro.vpn.common.util.StringUtils;
import com.norvotro.vpn.common.util.TimeUtils;
import com.norvotro.vpn.common.util.WifiUtil;
import com.norvotro.vpn.ui.base.BaseActivity;
import com.norvotro.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.norvotro.vpn.ui.enumeration.UserTypeEnum;
import com.norvotro.vpn.ui.service.BkCheckStatusService;

import java.lang.ref.WeakReference;

/**
 * 用户登录。goLoginDoAction：1 注册后带回用户名，2 退出登录后回到此页，3 转到注册页
 */
public class LoginActivity extends BaseActivity {

    private EditText txtUserName;
    private EditText txtPassword;
    private RadioButton rbTraffic;
    /**
     * password keeps the typed text, not the hash, and is what setLoginInfo stores.
     */
    private String userName, password, deviceId;
    /**
     * Set from the radio button and sent to the server; onLoginSuccess uses the link mode from the
     * server's reply instead.
     */
    private UserLoginLinkModeEnum linkMode;
    /**
     * Created while the activity is built on the main thread, so replies from the login thread are
     * handled on the main thread.
     */
    private LoginHandler handler = new LoginHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        txtUserName = (EditText) findViewById(R.id.et_login_name);
        txtPassword = (EditText) findViewById(R.id.et_login_pass);
        rbTraffic = (RadioButton) findViewById(R.id.rb_login_traffic);
    }

    @Override
    protected void initData() {
        // A missing extra reads as 0; 0 and 2 leave the form empty.
        switch (getIntent().getIntExtra("goLoginDoAction", 0)) {
            case 1:
                txtUserName.setText(getIntent().getStringExtra("loginUserName"));
                break;
            case 3:
                // This also finishes the login screen, during initData.
                gotoRegisterScreen();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_login_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRegisterScreen();
            }
        });
    }

    /**
     * The register screen comes back with a new login screen, so this one closes.
     */
    private void gotoRegisterScreen() {
        startActivity(new Intent(this, UserRegisterActivity.class));
        // Without finish, a second login screen would remain under the one the register screen
        // opens.
        finish();
    }

    /**
     * The password goes out as md5Upper(password + salt), the salt made from the time and the
     * device id, as UserCredentials.buildVerificationPacket does for later requests.
     */
    private void login() {
        // The account is trimmed but the password is kept as typed; a password of only spaces is
        // still rejected by isBlank.
        userName = txtUserName.getText().toString().trim();
        password = txtPassword.getText().toString();
        if (StringUtils.isBlank(userName)) {
            showMessage("提示", "请输入账号");
            return;
        }
        if (StringUtils.isBlank(password)) {
            showMessage("提示", "请输入密码");
            return;
        }
        deviceId = WifiUtil.getDeviceId(this);
        // An unchecked traffic button means monthly-time mode.
        linkMode = rbTraffic.isChecked() ? UserLoginLinkModeEnum.ConsumeTraffic : UserLoginLinkModeEnum.ConsumeMonthlyTime;
        // The millisecond count and the device id are joined as text before hashing; time 123 and
        // device "dev" give md5Upper("123dev"), so each attempt gets a new salt.
        String salt = Md5Utils.md5Upper(TimeUtils.currentMillis() + deviceId);
        UserLoginInfoStruct loginInfo = new UserLoginInfoStruct();
        loginInfo.userName = userName;
        // Only this hash and the salt are sent; the plain password is not.
        loginInfo.password = Md5Utils.md5Upper(password + salt);
        loginInfo.salt = salt;
        loginInfo.deviceToken = deviceId;
        loginInfo.linkMode = String.valueOf(linkMode.getCode());
        // 正常模式（profileStore 的默认登录模式）
        loginInfo.loginMode = "0";
        showToast("正在登录...");
        // The Thrift call blocks, so it runs off the main thread and reports back through handler.
        new Thread(new UserLoginTask(handler, loginInfo)).start();
    }

    /**
     * Keeps the session where the screens read it, starts the background check and opens the
     * home screen.
     */
    private void onLoginSuccess(String userId, String sessionId, String replyLinkMode, String userType) {
        ZLDLApplication app = getApp();
        // Link mode and user type arrive as digit strings and are parsed as bytes: "1" becomes 1
        // for fromCode.
        app.vpnConfig.setLoginInfo(userName, password, deviceId,
                UserLoginLinkModeEnum.fromCode(Byte.parseByte(replyLinkMode)),
                UserTypeEnum.fromLevel(Byte.parseByte(userType)));
        app.vpnConfig.setSession(userId, sessionId);
        app.setUserName(userName);
        // Set before the home screen opens, so code there that checks loggedIn sees the session.
        app.loggedIn = true;
        startService(new Intent(this, BkCheckStatusService.class));
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing here keeps the login screen out of the back stack behind the home screen.
        finish();
    }

    static class LoginHandler extends Handler {
        /**
         * A weak reference, so a reply that is still queued does not keep a closed activity alive.
         */
        WeakReference<LoginActivity> activityRef;

        LoginHandler(LoginActivity loginActivity) {
            this.activityRef = new WeakReference<LoginActivity>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity loginActivity = activityRef.get();
            if (loginActivity == null) {
                // The activity is gone, so there is no screen to update and the reply is dropped.
                return;
            }
            loginActivity.dismissLoading();
            byte errorNum = msg.getData().getByte("ErrorNum");
            String message;
            switch (errorNum) {
                case 0:
                    // The four reply strings are used only on success, when the task is expected
                    // to have filled them in.
                    loginActivity.onLoginSuccess(msg.getData().getString("UserID"), msg.getData().getString("SessionID"),
                            msg.getData().getString("LinkMode"), msg.getData().getString("UserType"));
                    return;
                case -1:
                // -1 and -2 both mean a network failure; any code not listed falls to "未知错误".
                case -2:
                    message = "请检查网络！";
                    break;
                case 1:
                    message = "用户不存在";
                    break;
                case 2:
                    message = "密码错误";
                    break;
                default:
                    message = "未知错误";
                    break;
            }
            loginActivity.showMessage("登录失败", message);
        }
    }
}
