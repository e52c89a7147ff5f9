/*
 * Shows the signed-in user's account details and offers phone change and logout. initData calls
 * loadUserInfo, which shows a blocking dialog and starts a UserInfoTask on a new thread, passing
 * the handler and a verification packet. Replies reach UserInfoHandler, which dismisses the dialog
 * and then either fills the text views, returns a logout result to the caller, or shows a toast
 * and closes the screen.
 */
package com.norvotro.vpn.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.VpnImp.task.UserInfoTask;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.common.util.TimeUtils;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.ui.base.BaseGenericActivity;

import java.lang.ref.WeakReference;

public class UserInfoActivity extends BaseGenericActivity {

    @Bind(R.id.seting_tv_user)
    TextView tv_user;
    @Bind(R.id.seting_tv_phone)
    TextView tv_phone;
    @Bind(R.id.seting_tv_bindphone)
    TextView tv_bind;
    @Bind(R.id.seting_tv_email)
    TextView tv_email;
    @Bind(R.id.seting_tv_level)
    TextView tv_level;
    @Bind(R.id.seting_tv_time)
    TextView tv_time;
    /**
     * Created during field initialisation, on the thread that constructs the activity, so its
     * messages are handled on that thread's looper, where touching views is allowed.
     */
    private UserInfoHandler handler = new UserInfoHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    protected void initView() {
        setTitle("账户信息");
    }

    @Override
    protected void initData() {
        loadUserInfo();
    }

    private void openActivity(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
        // Finishing after the start means going back from the phone screen does not return here.
        finish();
    }

    private void setTextIfNotEmpty(String in, TextView out) {
        // Null or empty values and a null view are skipped, so a missing value leaves the layout's
        // default text instead of blanking it.
        if (!TextUtils.isEmpty(in) && out != null) {
            out.setText(in);
        }
    }

    private void showUserInfo(String user, String phone, String email, String type, String time) {
        setTextIfNotEmpty(user, tv_user);
        setTextIfNotEmpty(phone, tv_phone);
        setTextIfNotEmpty(email, tv_email);
        setTextIfNotEmpty(type, tv_level);
        setTextIfNotEmpty(time, tv_time);

        // The label is chosen from whether phone is empty: null or "" gives the second label, any
        // number gives the first.
        updateBindLabel(TextUtils.isEmpty(phone));
    }

    private void updateBindLabel(boolean isEmpty) {
        if (!isEmpty) {
            setTextIfNotEmpty("更改", tv_bind);
        } else {
            setTextIfNotEmpty("绑定", tv_bind);
        }
    }

    private void showErrorAndFinish(String reason) {
        ToastUtils.showShort(this, reason);
        finish();
    }

    @OnClick(R.id.seting_rl_phone)
    void onPhoneChanged() {
        openActivity(ResetPhoneActivity.class);
    }

    @Override
    protected void goBack() {
        finish();
    }

    @OnClick(R.id.seting_tv_logout)
    void onUserLogout() {
       returnLogoutResult();
    }

    // Returns a logout result to the caller and closes this screen.
    private void returnLogoutResult() {
        // The error extra is put as a byte and action as an int, so the caller must read them with
        // the matching extra getters.
        byte errNum = -1;
        Intent intent = new Intent();
        intent.putExtra("action", 2);
        intent.putExtra("error", errNum);
        // The result only reaches the caller if this screen was started for a result.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadUserInfo() {
        // The dialog is shown before the thread starts, so it is already up when a reply dismisses
        // it.
        showForcedDialog("获取用户信息...");

        UserVerificationDataPacket user = getApp().vpnConfig.buildVerificationPacket();
        UserInfoTask task = new UserInfoTask(handler, user);
        // The thread is not kept, so nothing here can interrupt the task once it has started.
        Thread taskThread = new Thread(task);
        taskThread.start();
    }

    private static class UserInfoHandler extends Handler {

        /**
         * Held weakly so a queued reply does not keep a finished activity in memory.
         */
        WeakReference<UserInfoActivity> activityRef;

        UserInfoHandler(UserInfoActivity activity) {
            activityRef = new WeakReference<UserInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.dismissLoading();
            Bundle bData = msg.getData();
            // getByte returns 0 when the key is absent, so a reply without an error number is
            // treated as success.
            byte errNum = bData.getByte("ErrorNum");

            if (errNum != 0) {
                String reason;
                // For example, -1 gives the network reason, 1, 2 and 111 return a logout result
                // with no toast, and 5 gives the unknown-error text ending in 5.
                switch (errNum) {
                    case -1:
                        reason = "请检查网络！";
                        break;
                    case 1:
                    case 2:
                    case 111:
                        activity.returnLogoutResult();
                        return;
                    default:
                        reason = "未知错误 " + errNum;
                }
                // This prefix is added to every failure that does not lead to logout.
                reason = "获取信息失败！" + reason;
                activity.showErrorAndFinish(reason);
            } else {
                String type = bData.getString("Type");
                String userName = bData.getString("UserName");
                String email = bData.getString("Email");
                String phone = bData.getString("PhoneNumber");
                // getLong returns 0 if the key is absent, and that 0 is still formatted and shown.
                long registerTime = bData.getLong("RegisterTime");
                activity.showUserInfo(userName, phone, email, type,
                        TimeUtils.formatDateTime(registerTime));
            }
        }
    }
}
