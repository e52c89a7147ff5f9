/*
 * Lets a signed-in user bind a new phone number in two steps. Pressing the timer button validates
 * the number, makes a five-digit code, stores it in the application's shared session data and
 * posts it with the user's details to the code endpoint. The server's reply either keeps the
 * 180-second countdown running or stops it and clears the code. Submitting compares the typed code
 * with the stored one and, on a match, runs SetProvinceTask on a new thread, whose result comes
 * back through ResetPhoneHandler.
 */
package com.norvotro.vpn.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.VpnImp.task.SetProvinceTask;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.common.util.Md5Utils;
import com.norvotro.vpn.common.util.StringUtils;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.ui.base.BaseGenericActivity;
import com.norvotro.vpn.ui.bean.CodeResult;
import com.norvotro.vpn.ui.control.TimerButton;
import com.norvotro.vpn.ui.model.SessionData;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ResetPhoneActivity extends BaseGenericActivity {

	@Bind(R.id.bt_send_code)
	TimerButton timerBtn;
	@Bind(R.id.et_replace_phone)
	EditText et_replace_phone;
	@Bind(R.id.et_replace_code)
	EditText et_replace_code;
	/**
	 * Snapshot of the session data taken at submit time, so the comparison reads a copy rather
	 * than the shared object.
	 */
	private SessionData verifier;
	private boolean codeSent = false;
    private int authCode;
    private String userId;
	private String sessionId;
	private String userName;
	private String encryptedPassword;
    /**
     * Created with the activity, on the main thread, so results posted by the background task are
     * handled on that thread; it holds the activity only weakly.
     */
    private ResetPhoneHandler handler = new ResetPhoneHandler(this);

    //新绑定手机请求
    private void sendBindRequest() {
        // Builds the verification packet from the app config and passes it with the typed number
        // to SetProvinceTask, run on a plain new thread; the outcome arrives later as a Message on
        // handler.
        SetProvinceTask vpnTask = new SetProvinceTask(handler, getUserPacket(), et_replace_phone.getText().toString());
        Thread thread = new Thread(vpnTask);
        thread.start();
	}

    //校验
	private boolean isValidPhone(String phoneNum) {
		// Accepts exactly 11 digits starting with 1, whose next two digits are 3, 5, 7 or 8
		// followed by any digit, or one of 45, 47, 49; for example 13812345678 matches and
		// 14612345678 does not.
		Pattern pattern = Pattern.compile("^[1]([3][0-9]{1}|[5][0-9]{1}|[7][0-9]{1}|[8][0-9]{1}|45|47|49)[0-9]{8}$");
		Matcher matcher = pattern.matcher(phoneNum);
		// Because the pattern is anchored with ^ and $, find() here acts as a whole-string match.
		return matcher.find();
	}

	/**
	 * Same checks as the start of onReplaceSubmit, but reported in a dialog rather than a toast;
	 * it runs before a code is requested.
	 */
	private boolean validatePhone() {
		boolean validated = true;
		if (et_replace_phone.getText().length() < 1) {
            showMessage("提示", "请输入手机号码");
			validated = false;
		} else if (!isValidPhone(et_replace_phone.getText().toString())) {
            showMessage("提示", "请输入正确的手机号码");
			validated = false;
		}
		return validated;
	}

	//重置
    private void resetVerification() {
		clearVerification();
	}

    private void generateAuthCode() {
        Random random = new SecureRandom();
        // nextInt(90000) gives 0 to 89999, so the code always has five digits, from 10000 to
        // 99999.
        authCode = 10000 + random.nextInt(90000);
        // Stored in the application-wide session object, which outlives this activity, and is what
        // onReplaceSubmit later checks.
        getVerifier().setCode(authCode);
    }

    private boolean isCodeValid() {
        return getVerifier().hasCode();
    }

	private void clearVerification() {
		getVerifier().clear();
	}

    /**
     * Every code read, write and clear goes through the application's sessionInfo rather than a
     * field of this activity.
     */
    private SessionData getVerifier() {
        return getApp().sessionInfo;
    }

    private void loadUserInfo() {
        ZLDLApplication app = getApp();
		userId = app.vpnConfig.getUserId();
		sessionId = app.vpnConfig.getSessionId();
        userName = app.getUserName();
        // The value sent as appPassword is the lower-case MD5 of the session id.
        encryptedPassword = Md5Utils.md5Lower(sessionId);
    }
	/**
	 * Expects an already validated number; it regenerates the code first so the posted authnum and
	 * the stored code are the same value, and reloads the user fields on each request.
	 */
	private void requestPhoneCode() {
        generateAuthCode();
        loadUserInfo();

        OkHttpUtils.post().addParams("phone", et_replace_phone.getText() + "")
				.addParams("authnum", authCode + "")
                .addParams("userId", userId)
                .addParams("sessionId", sessionId)
                .addParams("userName", userName)
                .addParams("appPassword", encryptedPassword)
                .url("http://www.service.example/Api/Users/getPhoneCode").build()
				.execute(new StringCallback() {
					public void onResponse(String response, int id) {
						if (!StringUtils.isBlank(response)) {
                            CodeResult result = new Gson().fromJson(response, CodeResult.class);

							// 0 means the server accepted the request. 101 and 103 stop the
							// countdown and clear the stored code. Any other code, or a blank
							// response, changes nothing and the countdown keeps running.
							switch (result.getCode()) {
							case 0:
                                // Sets the full 180 seconds at once; the per-second listener
                                // updates the text afterwards.
                                timerBtn.setText("180s秒后重试");
                                codeSent = true;
                                ToastUtils.showShort(ResetPhoneActivity.this, result.getMsg());
								break;
							case 101:
								timerBtn.stopCounting();
                                resetVerification();
                                showMessage("提示", result.getMsg());
								break;
							case 103:
								timerBtn.stopCounting();
                                resetVerification();
                                showMessage("提示", result.getMsg());
								break;
							}
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
                        // The reply can arrive after unbind has set timerBtn to null.
                        if (timerBtn != null) timerBtn.stopCounting();
                        showMessage("提示", "发送验证码失败！请重新尝试");
                        resetVerification();
					}

				});
	}
	

	private UserVerificationDataPacket getUserPacket() {
		ZLDLApplication application = getApp();
		return application.vpnConfig.buildVerificationPacket();
	}

	// *********************Override methods
	@Override
	public int getLayoutId() {
		return R.layout.activity_replace_phone;
	}

	@Override
	protected void initView() {
		setTitle("手机号绑定");
		timerBtn.setText("获取验证码");
	}

	@Override
	protected void goBack() {
		finish();
	}

	@Override
	protected void initPresenter() {
		// Countdown length in seconds, matching the 180s text set when the server accepts a
		// request.
		timerBtn.setTimerDuration(180);
		timerBtn.setOnEverySecondListener(new TimerButton.OnEverySecondListener() {

			@Override
			public void onEverySecond(int seconds) {
				timerBtn.setText(seconds + "s秒后重试");
			}

			@Override
			public boolean onStart() {
				timerBtn.requestFocus();
				// Returning false for an invalid number means no code is generated or requested.
				if (!validatePhone())
					return false;
				requestPhoneCode();
				return true;
			}

			@Override
			public void onFinish() {
				timerBtn.setText("获取验证码");
			}
		});
	}

    @Override
    protected void onDestroy() {
        if (timerBtn.isCounting())
            timerBtn.stopCounting();
        super.onDestroy();
    }

	// *********************Butterknife methods
	@OnClick({ R.id.tv_replace_submit })
	void onReplaceSubmit() {
		// Checks run in order and stop at the first failure: empty number, malformed number, empty
		// code, then the stored code.
		if (et_replace_phone.getText().length() < 1) {
            ToastUtils.showShort(this, "请输入手机号码");
			return;
		} else if (!isValidPhone(et_replace_phone.getText().toString())) {
            ToastUtils.showShort(this, "请输入正确的手机号码");
			return;
		}
		if (et_replace_code.getText().length() < 1) {
            ToastUtils.showShort(this, "短信验证码不能为空");
			return;
		} else {
            // Without a stored code, because none was requested or a failed request cleared it,
            // the user is told to fetch a new one.
            if (isCodeValid()) {
                verifier = getVerifier().copy();
				int enteredCode = StringUtils
						.toIntSafe(et_replace_code.getText().toString());
                // Example: stored 48213 and typed 48213 start the bind request; typed 4821 clears
                // the field and shows an error, while the stored code is kept so the user may
                // retry.
                if (enteredCode == verifier.getCode()) {
					sendBindRequest();
                } else {
					et_replace_code.setText("");
                    ToastUtils.showShort(this, "绑定手机失败！短信验证码错误");
				}
			} else {
                resetVerification();
                ToastUtils.showShort(this, "绑定手机失败！请重新获取短信验证码");
			}
		}

	}


	// *********************Inner classes
    static class ResetPhoneHandler extends Handler {
        /**
         * Weak so a pending message does not keep a finished activity in memory; handleMessage
         * drops messages once it is gone.
         */
        WeakReference<ResetPhoneActivity> activityRef;

        ResetPhoneHandler(ResetPhoneActivity parentActivity) {
            this.activityRef = new WeakReference<>(parentActivity);
        }

		@Override
		public void handleMessage(Message msg) {
            ResetPhoneActivity parentActivity = activityRef.get();
            if (parentActivity == null) {
                return;
            }
            Bundle bundle = msg.getData();
            // Bundle.getByte returns 0 when the key is absent, so a message without ErrorNum is
            // treated as success.
            byte code = bundle.getByte("ErrorNum");
            if (code == 0) {
                // On success the stored code is cleared before the screen closes.
                parentActivity.resetVerification();
                ToastUtils.showShort(parentActivity, "绑定手机成功！");
                parentActivity.finish();
                return;
            }
            String errInfo;
            // Codes -1 and 1 to 4 map to specific messages; anything else shows a generic error.
            switch (code) {
                case -1:
                    errInfo = "绑定手机异常！请再次尝试绑定";
                    break;
				case 1:
                    errInfo = "绑定手机异常！请重新登录再尝试";
					break;
				case 2:
                    errInfo = "绑定手机异常！用户不存在";
					break;
				case 3:
                    errInfo = "绑定手机异常！该手机号码无效";
					break;
				case 4:
                    errInfo = "绑定手机异常！该手机号已绑定";
					break;
				default:
                    errInfo = "未知错误";
			}
            parentActivity.showMessage("提示", errInfo);
		}

	}

}
