/*
 * Runs user sign-up in two phone-verified steps, and each step first fetches a list of server
 * URLs. Starting the timer button checks the phone field, fetches the list and posts the phone to
 * the SMS endpoint, keeping the returned serial in smsSerial and the number in phoneNumber.
 * Submitting checks the code and the agreement box, fetches the list again and posts the serial
 * and code to the check endpoint. On success doRegister validates the form and runs
 * UserRegisterTask on a new thread. The task reports back through RegisterHandler with an ErrorNum
 * byte, which becomes either a success dialog leading to login or an error dialog.
 */
package com.norvotro.vpn.ui.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonSyntaxException;

import com.norvotro.vpn.VpnImp.task.UserRegisterTask;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserRegisterInfoStruct;
import com.norvotro.vpn.common.util.Md5Utils;
import com.norvotro.vpn.common.util.StringEncoder;
import com.norvotro.vpn.common.util.StringUtils;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.common.utils.json.GsonUtils;
import com.norvotro.vpn.ui.base.BaseGenericActivity;
import com.norvotro.vpn.ui.bean.CodeResult;
import com.norvotro.vpn.ui.bean.WebUrl;
import com.norvotro.vpn.ui.bean.WebUrls;
import com.norvotro.vpn.ui.control.TimerButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.norvotro.blackhole.R;

import java.lang.ref.WeakReference;
import java.util.Random;

import okhttp3.Call;

public class UserRegisterActivity extends BaseGenericActivity {

    @Bind(R.id.et_regist_name)
    EditText txtUserName;
    @Bind(R.id.et_regist_pass)
    EditText txtPassword;
    @Bind(R.id.et_regist_pass2)
    EditText txtConfirmPassword;
    @Bind(R.id.et_regist_phone)
    EditText txtPhoneNumber;
    @Bind(R.id.bt_bind_phone_code)
    TimerButton timerBtn;
    @Bind(R.id.et_regist_phone_code)
    EditText msgcode;
    @Bind(R.id.checkbox)
    CheckBox checkbox;
    @Bind(R.id.tv_agreement)
    TextView tv_agreement;

    /**
     * A new instance is created on every doRegister call, and the error and success dialogs
     * restyle whichever instance that call made; both are reached only after doRegister has run.
     */
    private SweetAlertDialog registerDialog = null;
    private String userName;
    /**
     * Holds the number the code was sent to, captured at send time. verifySmsCode stops if the
     * field no longer matches it, and doRegister submits this value rather than the field.
     */
    private String phoneNumber;
    /**
     * Built during construction, so it uses the looper of the thread that creates the activity,
     * and its messages are handled there rather than on the registration thread.
     */
    private RegisterHandler handler = new RegisterHandler(this);
    /**
     * Holds the serial returned by a successful send; it is posted back as sms_no together with
     * the typed code.
     */
    private String smsSerial;

    /**
     * Needs the send URL from the fetched list. A missing list or blank URL stops the countdown at
     * once and shows a toast instead of posting.
     */
    private void sendSmsCode(WebUrl webUrl) {

        if (webUrl == null || StringUtils.isNullString(webUrl.getSendsms_zhilian())) {
            resetSendButton();
            ToastUtils.showShort(this, "发送验证码失败！数据异常,请重新尝试");
        } else {
            phoneNumber = txtPhoneNumber.getText().toString();

            OkHttpUtils.post()
                    .url(webUrl.getSendsms_zhilian())
                    .addParams("phone", phoneNumber)
                    .addParams("type", "zhiliandaili_code")
                    .addParams("send_pwd", "YOUR_SEND_PWD")
                    .build()
                    .execute(new StringCallback() {
                        public void onResponse(String response, int id) {
                            CodeResult codeResult = parseCodeResult(response);
                            if (codeResult != null) {
                                // Code 0 means the code was sent: the serial is kept and the
                                // countdown keeps running. Any other code stops the countdown, so
                                // the user can ask again, and shows the server's message.
                                switch (codeResult.getCode()) {
                                    case 0:
                                        smsSerial = codeResult.getData();
                                        showSuccessDialog("发送成功", codeResult.getMsg());
                                        break;
                                    default:
                                        resetSendButton();
                                        showMessage("发送失败", codeResult.getMsg());
                                        break;
                                }
                            } else {
                                // An empty or unparseable reply is handled like a failed send.
                                resetSendButton();
                                ToastUtils.showShort(UserRegisterActivity.this, "发送验证码失败！数据获取异常,请重试");
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            resetSendButton();
                            ToastUtils.showShort(UserRegisterActivity.this, "发送验证码失败！若网络正常，请重新尝试");
                        }
                    });
        }
    }

    /** 解析短信服务的应答；为空或不是合法的 JSON 时返回 null */
    private static CodeResult parseCodeResult(String response) {
        try {
            return StringUtils.isBlank(response) ? null : GsonUtils.fromJson(response, CodeResult.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private void verifySmsCode(WebUrl webUrl) {
        // This check comes first: if the phone field was edited after the code was sent,
        // verification stops before any request.
        if (!txtPhoneNumber.getText().toString().equals(phoneNumber)) {
            ToastUtils.showShort(this, "验证失败！验证手机号前后不一致");
        } else if (webUrl == null || StringUtils.isNullString(webUrl.getChecksms())) {
            ToastUtils.showShort(this, "验证失败！数据异常,请重新尝试");
        } else {
            OkHttpUtils.post()
                    .url(webUrl.getChecksms())
                    .addParams("sms_no", smsSerial)
                    .addParams("code", msgcode.getText().toString())
                    .build()
                    .execute(new StringCallback() {
                        public void onResponse(String response, int id) {
                            CodeResult codeResult = parseCodeResult(response);
                            if (codeResult != null) {
                                // Only code 0 goes on to register. No failure on this path touches
                                // the countdown, unlike the send path.
                                switch (codeResult.getCode()) {
                                    case 0:
                                        doRegister();
                                        break;
                                    default:
                                        showMessage("提示", codeResult.getMsg());
                                        break;
                                }
                            } else {
                                ToastUtils.showShort(UserRegisterActivity.this, "验证失败！数据获取异常,请重试");
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showShort(UserRegisterActivity.this, "验证失败！若网络正常，请重新尝试");
                        }
                    });
        }
    }

    /**
     * Reuses the inherited loadingDialog, switching it to success style with a single confirm
     * button that only dismisses it.
     */
    private void showSuccessDialog(String title, String content) {
        loadingDialog.setTitleText(title)
                .setContentText(content)
                .setConfirmText("确定")
                .showCancelButton(false)
                .setCancelClickListener(null)
                .setConfirmClickListener(new SheetSure())
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

        loadingDialog.show();
    }

    /**
     * Turns the current registerDialog, which is still showing progress, into an error dialog
     * whose only button dismisses it.
     */
    private void showErrorDialog(String title, String content) {
        registerDialog
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText("确定")
                .showCancelButton(false)
                .setCancelClickListener(null)
                .setConfirmClickListener(new SheetSure())
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
        registerDialog.show();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initView() {
        setTitle("用户注册");
        tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_agreement.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void goBack() {
        goToLogin();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Sets the countdown length in seconds: 3 × 60 = 180.
        timerBtn.setTimerDuration(3 * 60);
        timerBtn.setOnEverySecondListener(new TimerButton.OnEverySecondListener() {
            @Override
            public void onEverySecond(int time) {
                // For example, with 42 seconds left the label shows 42 followed by the retry text.
                timerBtn.setText(time + "s秒后重试");
            }

            @Override
            public boolean onStart() {
                timerBtn.requestFocus();

                // An empty phone field returns false and sends no request; otherwise the URL fetch
                // starts the send chain and true is returned.
                if (!validatePhone()) {
                    return false;
                } else {
                    fetchWebUrls();
                    return true;
                }

            }

            @Override
            public void onFinish() {
                timerBtn.setText("获取验证码");
            }
        });
    }

    private boolean validatePhone() {
        boolean ok = true;

        // Only emptiness is checked, so a single character passes.
        if (txtPhoneNumber.getText().length() < 1) {
            showMessage("提示", "请输入手机号码");
            ok = false;
        }

        return ok;
    }

    /**
     * Both the toolbar back action and the hardware back key come here, so leaving the screen
     * lands on login and closes this screen.
     */
    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void fetchWebUrls() {

        OkHttpUtils.get()
                .url("http://www.appserver.example/Wap/App/init")
                .build()
                .execute(new StringCallback() {
                    public void onResponse(String response, int id) {
                        // A null parse result is passed on as a null list, which sendSmsCode
                        // reports as bad data.
                        WebUrls webUrls = GsonUtils.fromJson(response, WebUrls.class);
                        sendSmsCode(webUrls == null ? null : webUrls.getUrl_list());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Stops the countdown so the button can be pressed again.
                        resetSendButton();
                        ToastUtils.showShort(UserRegisterActivity.this, "发送验证码异常！若网络正常，请重新尝试");
                    }
                });

    }

    /**
     * Uses the same URL-list fetch as the send path, but the result goes to verifySmsCode, and a
     * fetch error only shows a toast.
     */
    private void fetchUrlsForRegister() {

        OkHttpUtils.get()
                .url("http://www.appserver.example/Wap/App/init")
                .build()
                .execute(new StringCallback() {
                    public void onResponse(String response, int id) {
                        WebUrls webUrls = GsonUtils.fromJson(response, WebUrls.class);
                        verifySmsCode(webUrls == null ? null : webUrls.getUrl_list());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort(UserRegisterActivity.this, "验证异常！若网络正常，请重新尝试");
                    }
                });

    }

    @OnClick(R.id.btn_login_submit)
    void onButRegisterClicked() {
        // Checks run in order: empty code first, then the unchecked agreement box. The network
        // chain starts only when both pass.
        if (msgcode.getText().length() < 1) {
            showMessage("提示", "短信验证码不能为空");
        } else if (!checkbox.isChecked()) {
            ToastUtils.showShort(this, "请勾选用户协议，再进行注册！");
        } else {
            fetchUrlsForRegister();
        }
    }

    /**
     * Reached after the code is verified, and again from the handler when the generated e-mail
     * already exists.
     */
    private void doRegister() {

        userName = txtUserName.getText().toString();
        String password = txtPassword.getText().toString();
        String confirmPassword = txtConfirmPassword.getText().toString();

        // A new progress dialog is shown before validation so that every outcome below can restyle
        // the same dialog. setCancelable(false) stops back presses and outside taps from closing
        // it.
        registerDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在注册用户...");

        registerDialog.show();
        registerDialog.setCancelable(false);

        // Validation order is: blank name, blank password, blank confirmation, name format, then
        // password match. The first failure turns the progress dialog into an error, and no task
        // starts.
        if (StringUtils.isBlank(userName)) {
            showErrorDialog("参数错误", "请输入注册用户名！");
        } else if (StringUtils.isBlank(password)) {
            showErrorDialog("参数错误", "请输入用户密码！");
        } else if (StringUtils.isBlank(confirmPassword)) {
            showErrorDialog("参数错误", "请输入确认用户密码！");
        } else if (!StringUtils.isValidAccount(userName)) {
            showErrorDialog("参数格式错误", "用户名格式不正确，用户名需由字母、数字或下划线组成，长度范围（4-15）！");
        } else if (!password.equals(confirmPassword)) {
            showErrorDialog("参数错误", "两次输入的密码不一致！");
        } else {
            //从UI获取输入的数据，构造Struct对象
            UserRegisterInfoStruct userRegisterInfoStruct = new UserRegisterInfoStruct();
            // The password is sent in several forms: plain, upper-case MD5, the md4 result from
            // StringEncoder, and upper-case MD5 of the password followed by the upper-cased name.
            // For example, password abc with name bob hashes abcBOB.
            String passwordMd5 = Md5Utils.md5Upper(password);
            String encodedPassword = new StringEncoder().md4(password);
            String userNamePasswordMd5 = Md5Utils.md5Upper(password + userName.toUpperCase());
            userRegisterInfoStruct.userName = userName;
            userRegisterInfoStruct.password = password;
            userRegisterInfoStruct.passwordMd5 = passwordMd5;
            userRegisterInfoStruct.userNamePasswordMd5 = userNamePasswordMd5;
            userRegisterInfoStruct.encodedPassword = encodedPassword;
            // nextInt gives 0 to 9999999, and adding 10000 makes the range 10000 to 10009999. The
            // same digits form the start of the generated e-mail, so each call produces a fresh
            // address.
            userRegisterInfoStruct.qq = "" + (new Random().nextInt(10000000) + 10000);
            userRegisterInfoStruct.email = userRegisterInfoStruct.qq + "@251.com";
            userRegisterInfoStruct.realName = "";
            userRegisterInfoStruct.phone = phoneNumber;
            userRegisterInfoStruct.referrer = "";
            userRegisterInfoStruct.agentName = null;
            userRegisterInfoStruct.channelId = 108;
            UserRegisterTask userRegisterTask = new UserRegisterTask(handler, userRegisterInfoStruct);
            // The task runs on its own thread, and its result comes back only through handler.
            new Thread(userRegisterTask).start();
        }

    }

    /**
     * Restyles the progress dialog to success. Its confirm button dismisses it and opens login
     * with the name passed along.
     */
    private void showRegisterSuccess() {
        registerDialog.setTitleText("操作成功")
                .setContentText(String.format("【%s】用户注册成功", userName))
                .setConfirmText("立即登录")
                .setConfirmClickListener(new SheetSureGoLogin())
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        registerDialog.show();
    }


    private void goToLoginWithName() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Passes an action flag of 1 and the registered name to the login screen under fixed keys.
        intent.putExtra("goLoginDoAction", 1);
        intent.putExtra("loginUserName", userName);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown before the base teardown.
        resetSendButton();
        super.onDestroy();
    }

    private void resetSendButton() {
        if (timerBtn.isCounting()) {
            timerBtn.stopCounting();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag;
        // Back opens the login screen and finishes this one instead of using the default handling;
        // other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToLogin();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @OnClick(R.id.tv_agreement)
    void onLookAgreementOnClick() {
        // Opens the agreement page in WebActivity, passing a title and action 8.
        startActivity(new Intent(this, WebActivity.class).putExtra("title", "飞鱼代理用户注册协议").putExtra("action", 8));
    }

    /**
     * Static with a weak reference, so a pending message does not keep a finished activity alive;
     * if the activity is gone, the message is dropped.
     */
    static class RegisterHandler extends Handler {
        WeakReference<UserRegisterActivity> activityRef;

        RegisterHandler(UserRegisterActivity activity) {
            this.activityRef = new WeakReference<UserRegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            final UserRegisterActivity registerActivity = activityRef.get();
            if (registerActivity == null) {
                return;
            }
            // The countdown is stopped for every result, success or failure.
            registerActivity.resetSendButton();
            // Reads the ErrorNum byte from the task's bundle: 0 is success, -1 and 1 to 15 map to
            // the texts below, and any other value shows the unknown-error text.
            byte errorNum = msg.getData().getByte("ErrorNum");
            String message;

            if (errorNum != 0) {
                switch (errorNum) {
                    case -1:
                        message = "请检查网络！";
                        break;
                    case 1:
                        message = "用户名不合法";
                        break;
                    case 2:
                        message = "用户密码格式错误";
                        break;
                    case 3:
                        message = "注册邮箱地址不是有效的邮箱格式";
                        break;
                    case 4:
                        message = "用户名已存在";
                        break;
                    case 5:
                        message = "注册邮箱地址已存在";
                        break;
                    case 6:
                        message = "请输入正确格式的电话号码";
                        break;
                    case 7:
                        message = "请输入正确格式的QQ号码";
                        break;
                    case 8:
                        message = "推荐人用户不存在";
                        break;
                    case 9:
                        message = "注册软件类型参数错误，必须为0或者1";
                        break;
                    case 10:
                        message = "数据库更新数据时发生错误";
                        break;
                    case 11:
                        message = "限制连接数参数错误";
                        break;
                    case 12:
                        message = "每日注册用户数量超过最大上限";
                        break;
                    case 13:
                        message = "不存在此名称的代理商";
                        break;
                    case 14:
                        message = "不是代理商管理员类型";
                        break;
                    case 15:
                        message = "该手机号注册用户数量超过最大上限";
                        break;
                    default:
                        message = "未知错误";
                        break;
                }

                // The e-mail address is generated randomly, so retry with a new one
                if (errorNum == 5) {
                    registerActivity.registerDialog.dismiss();
                    registerActivity.doRegister();
                } else {
                    registerActivity.showErrorDialog("注册失败", message);
                }

            } else {
                registerActivity.showRegisterSuccess();
            }

        }
    }

    /**
     * Confirm listener that only dismisses the dialog.
     */
    class SheetSure implements SweetAlertDialog.OnSweetClickListener {

        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {

            sweetAlertDialog.dismiss();

        }
    }

    /**
     * Dismisses the dialog, then goes to login carrying the new user name.
     */
    class SheetSureGoLogin implements SweetAlertDialog.OnSweetClickListener {

        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {

            sweetAlertDialog.dismiss();
            goToLoginWithName();
        }
    }
}
