/*
 * Splash logic runs from onCreate. It either forwards to an already running screen, or asks for
 * storage permission under request code 3. MPermissions routes the result to the annotated grant
 * or deny method. Either one starts VersionCheckTask on a worker thread. That task's result comes
 * back as a Bundle to VersionCheckHandler on the main thread, which calls checkVersion.
 * checkVersion stores the version data on ZLDLApplication.updateInfo, where UpdateVersionActivity
 * later reads the name and download URL.
 */
package com.norvotro.blackhole;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvotro.vpn.VpnImp.task.VersionCheckTask;
import com.norvotro.vpn.common.util.AppVersionUtils;
import com.norvotro.vpn.common.util.NetUtils;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.ui.activities.HomeActivity;
import com.norvotro.vpn.ui.activities.LoginActivity;
import com.norvotro.vpn.ui.activities.UserRegisterActivity;
import com.norvotro.vpn.ui.base.BaseActivity;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

import java.lang.ref.WeakReference;

/**
 * Splash screen that routes to a running register or home screen, or asks for storage permission,
 * checks the version and then goes to login two seconds later or to the update screen.
 */
public class LoadingActivity extends BaseActivity {
    private TextView versionText;
    /**
     * Built during field initialisation on the main thread, so its messages are handled on the
     * main looper even though the task posting to it runs on another thread.
     */
    private VersionCheckHandler handler = new VersionCheckHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.aai_loading;
    }

    /**
     * Saves the server's version data to the application object first, so the update screen can
     * use it. It then compares the installed version code against both limits. For example, with
     * installed 5, lowest 6 and newest 8, the update is forced. With installed 7 the update is
     * optional. With installed 8 a toast appears and login follows.
     */
    private void checkVersion(int newestVersion, String newestVersionName, long lowestLimit, long updateTime, String downloadUrl) {
        ZLDLApplication app = (ZLDLApplication) this.getApplicationContext();
        app.updateInfo.setVersionInfo(newestVersion, newestVersionName, lowestLimit, updateTime, downloadUrl);
        int curVersion = AppVersionUtils.getVersionCode(this);

        // Forced branch: no cancel button and a non-cancelable dialog, so confirming and moving to
        // UpdateVersionActivity is the only way out.
        if (curVersion < lowestLimit) {
            // 当前版本已经完全过时
            loadingDialog.setTitleText("更新提示")
                    .setContentText("当前版本过旧，请进行更新！").showCancelButton(false)
                    .setConfirmText("立即更新")
                    .setCancelClickListener(null)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                            //进入App更新页面
                            Intent intent = new Intent(LoadingActivity.this, UpdateVersionActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);

            loadingDialog.show();
            // Set after show so back or an outside touch cannot dismiss the dialog and leave the
            // user on the splash screen.
            loadingDialog.setCancelable(false);
        } else if (curVersion < newestVersion) {
            // 提示用户有新版本的更新
            loadingDialog.setTitleText("更新提示")
                    .setContentText("黑洞代理有新版本？")
                    .setConfirmText("更新")
                    .setCancelText("取消")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            // Declining the optional update continues to login with the same 2000
                            // ms delay as the up-to-date case.
                            goToLoginDelayed();
                            dialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            //进入App更新页面
                            Intent intent = new Intent(LoadingActivity.this, UpdateVersionActivity.class);
                            startActivity(intent);
                            finish();
                            dialog.dismiss();
                        }
                    }).changeAlertType(SweetAlertDialog.WARNING_TYPE);

            loadingDialog.show();
            loadingDialog.setCancelable(false);
        } else {
            // 当前为最新版本
            ToastUtils.showShort(this, "当前为最新版本！");
            goToLoginDelayed();
        }
    }

    /**
     * Posts a delayed jump to the login screen after 2000 ms and finishes this activity.
     */
    private void goToLoginDelayed() {
        //延迟2s跳转到登录页面
        new Handler().postDelayed(new Runnable() {
            // The no-argument Handler binds to the calling thread's looper. Every caller here runs
            // on the main thread: onCreate, dialog clicks and VersionCheckHandler.
            public void run() {
                Intent intent = new Intent();
                intent.setClass(LoadingActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    @Override
    protected boolean allowsExternalLaunch()
    {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because the content view appears to be set there:
        // findViewById works right after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // If the register or home screen is already running, it is brought forward and the splash
        // closes at once, with no version check.
        if (AppVersionUtils.isActivityRunning(this, UserRegisterActivity.class)) {
            startActivity(new Intent(this, UserRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        } else if (AppVersionUtils.isActivityRunning(this, HomeActivity.class)) {
            startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        } else {
            versionText = (TextView) findViewById(R.id.txtCurrentVersion);
            versionText.setText(String.format("当前版本：%s", AppVersionUtils.getVersionName(this)));

            NetUtils.ensureServerAddress();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 检查程序是否具有读写SD卡权限：需要适配：android6.0以上需要动态权限申请
                boolean showRationale = MPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
                if (!showRationale) {
                    // 申请写入权限
                    MPermissions.requestPermissions(this, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    // When a rationale is due, this path goes to login without running the version
                    // check.
                    goToLoginDelayed();
                }
            } else {
                // Below API 23 there is no runtime request, so no grant or deny callback fires and
                // the version check is skipped.
                goToLoginDelayed();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to the superclass, so it does not close the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        //使用委托类来进行代理
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @ShowRequestPermissionRationale(3)
    public void showPermissionRationale() {
        ToastUtils.showShort(this, "请授予以上权限，进行日志操作");
        // Asks again under the same code 3, so the outcome still reaches the grant or deny method.
        MPermissions.requestPermissions(this, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A grant and a denial both start the version check, so storage access is optional here.
     */
    @PermissionGrant(3)
    public void onStoragePermissionGranted() {
        // VersionCheckTask runs on its own thread and reports back only through handler.
        new Thread(new VersionCheckTask(handler)).start();
    }

    @PermissionDenied(3)
    public void onStoragePermissionDenied() {
        new Thread(new VersionCheckTask(handler)).start();
    }

    // 使用静态的Handler，防止内存泄露错误
    static class VersionCheckHandler extends Handler {
        WeakReference<LoadingActivity> activityRef;

        VersionCheckHandler(LoadingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is taken from the weak reference that the constructor stored.
            LoadingActivity activity = activityRef.get();
            Bundle b = msg.getData();
            // ErrorNum 0 means the fetch succeeded. Any other value is treated as a failure.
            byte errNum = b.getByte("ErrorNum");
            if (errNum == 0) {
                // 获取数据成功
                int newestVersion = b.getInt("AppNewestVersion");
                String newestVersionName = b.getString("AppNewestVersionName");
                // A missing LowestVersionLimit reads as 0, so the forced-update branch never
                // triggers. UpdateTime likewise defaults to 0.
                int lowestLimit = b.getInt("LowestVersionLimit", 0);
                String downloadUrl = b.getString("AppDownloadURL");
                long updateTime = b.getLong("UpdateTime", 0);
                activity.checkVersion(newestVersion, newestVersionName, lowestLimit, updateTime, downloadUrl);
            } else {
                // A failed check still leads to login, so the splash never stalls on network
                // errors.
                ToastUtils.showShort(activity, "版本更新检测失败！");
                //进入登录页面
                activity.goToLoginDelayed();
            }
        }
    }
}
