/*
 * Downloads and installs a new app version. The storage-permission grant calls startDownload,
 * which takes the URL from the application's updateInfo and starts ApkIntegrityChecker. The
 * checker answers through DownloadStartHandler: num 1 installs at once, and anything else starts
 * ApkDownloadTask. ApkDownloadTask reports through DownloadProgressHandler with 1 for progress, 2
 * for done and 3 for error. apkName, savePath and downloadUrl are written in startDownload and
 * read by both handlers. Back must be pressed twice within 2000 ms to leave, and denying the
 * permission ends the process.
 */
package com.norvotro.blackhole;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.Bind;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norvotro.vpn.common.util.AppVersionUtils;
import com.norvotro.vpn.common.util.StoragePaths;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.ui.activities.InstallAppActivity;
import com.norvotro.vpn.ui.base.BaseActivity;
import com.norvotro.vpn.ui.task.ApkDownloadTask;
import com.norvotro.vpn.ui.task.ApkIntegrityChecker;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

import java.lang.ref.WeakReference;

public class UpdateVersionActivity extends BaseActivity {

    /**
     * Static, so the double-back window is shared across instances. Only ExitHandler resets it.
     */
    private static boolean exitPressed = false;
    /**
     * These three stay empty until startDownload fills them. The handlers pass them on to
     * ApkDownloadTask and use apkName in messages.
     */
    private String apkName = "";
    private String downloadUrl = "";
    private String savePath = "";
    /**
     * Created in initView and reused by showDialog, which switches it to an error dialog.
     */
    protected SweetAlertDialog progressDialog = null;
    @Bind(R.id.txtCurrentVersionName)
    TextView txtCurrentVersionName;
    @Bind(R.id.txtNewestVersionName)
    TextView txtNewestVersionName;
    @Bind(R.id.txtUpdateInfo)
    TextView txtUpdateInfo;
    private DownloadStartHandler installHandler = new DownloadStartHandler(this);
    private DownloadProgressHandler progressHandler = new DownloadProgressHandler(this);
    private ExitHandler exitHandler = new ExitHandler();

    /**
     * Turns the shared progress dialog into a non-cancelable error alert whose confirm button only
     * dismisses it.
     */
    private void showDialog(String title, String content) {
        progressDialog.setContentText(content).setTitleText(title).setConfirmText("确定")
                .showCancelButton(false).setCancelClickListener(null)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    private void startDownload() {
        ZLDLApplication app = this.getApp();
        // Formatting a fixed literal, so the name is always "zldl_app.apk".
        apkName = String.format("%s.apk", "zldl_app");
        downloadUrl = app.updateInfo.getDownloadUrl();
        savePath = StoragePaths.getAppDirectory();

        //下载文件,并安装App
        ApkIntegrityChecker downloadStartTask = new ApkIntegrityChecker(installHandler, savePath, apkName, downloadUrl);
        downloadStartTask.start();
    }

    private void installApp() {
        txtUpdateInfo.setText("正在自动为您安装App新版本");
        //进入App安装页面
        InstallAppActivity.launch(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.aai_update_version;
    }

    @Override
    protected void initView() {
        // Must exist before any handler message arrives, since showDialog and onDestroy use it.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("...");
        txtCurrentVersionName.setText(String.format("黑洞代理 %s", AppVersionUtils.getVersionName(this)));
        // The name comes from updateInfo, which LoadingActivity.checkVersion filled before opening
        // this screen.
        txtNewestVersionName.setText(String.format("发现最新版本：%s", this.getApp().updateInfo.getNewestVersionName()));
        txtUpdateInfo.setText("");
    }

    @Override
    public void initListener() {
        // Requests directly when no rationale is due. showPermissionRationale, annotated with the
        // same code 3, toasts and repeats the request.
        if (!MPermissions.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3)) {
            MPermissions.requestPermissions(this, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if initView never ran, so it is guarded before dismissing.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    private void handleBackPress() {
        // The first press sets the flag and schedules a reset after 2000 ms, and a second press
        // inside that window finishes. Presses at 0 and 1500 ms exit. Presses at 0 and 2500 ms
        // just toast again.
        if (!exitPressed) {
            exitPressed = true;
            ToastUtils.showShort(this, "再按一次退出程序");
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 调用返回逻辑
            handleBackPress();
            // Back is fully handled by handleBackPress and never reaches the superclass.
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

    @PermissionGrant(3)
    public void onStoragePermissionGranted() {
        startDownload();
    }

    @ShowRequestPermissionRationale(3)
    public void showPermissionRationale() {
        ToastUtils.showShort(this, "请授予以上权限，进行更新操作");
        MPermissions.requestPermissions(this, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @PermissionDenied(3)
    public void onStoragePermissionDenied() {
        ToastUtils.showShort(this, "权限申请失败！即将退出更新");
        // Ends the whole process, not just this activity.
        System.exit(0);
    }

    /**
     * Holds no activity reference and only clears the static flag, so it is safe to leave pending
     * after the activity is gone.
     */
    private static class ExitHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitPressed = false;
        }
    }

    // 使用静态的Handler，防止内存泄露错误
    static class DownloadProgressHandler extends Handler {
        WeakReference<UpdateVersionActivity> activityRef;

        DownloadProgressHandler(UpdateVersionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateVersionActivity activity = activityRef.get();
            // Messages can arrive after the activity is collected or destroyed. They are dropped
            // then so no views are touched.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            Bundle b = msg.getData();
            // 1 updates the progress text, 2 installs and 3 reports failure. Other values,
            // including a missing key read as 0, are ignored.
            byte num = b.getByte("num");
            switch (num) {
                case 1:
                    int progress = b.getInt("progress");
                    // The doubled percent sign prints a literal one, so a progress of 42 reads
                    // "进度：42%".
                    String txt = String.format("正在下载%s文件，进度：%d%%", activity.apkName, progress);
                    activity.txtUpdateInfo.setText(txt);
                    break;
                case 2:
                    // 自动安装App
                    activity.installApp();
                    break;
                case 3:
                    String title = String.format("下载%s文件出错！", activity.apkName);
                    String content = String.format("抱歉！下载App新版本安装文件出错，请检查网络设置，或登录[%s]官网手动下载安装新版本！", "http://www.homepage.example/Wap/Index/index.html");
                    // The same failure text goes into both the info line and the error dialog.
                    activity.txtUpdateInfo.setText(content);
                    activity.showDialog(title, content);
                    break;
                default:
                    break;
            }
        }
    }

    // 使用静态的Handler，防止内存泄露错误
    static class DownloadStartHandler extends Handler {
        WeakReference<UpdateVersionActivity> activityRef;

        DownloadStartHandler(UpdateVersionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateVersionActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            Bundle b = msg.getData();
            byte num = b.getByte("num");
            switch (num) {
                // num 1 installs straight away. Any other value, including a missing key read as
                // 0, starts a new download with the stored path, name and URL.
                case 1:
                    activity.installApp();
                    break;
                default:
                    //下载安装文件
                    ApkDownloadTask apkDownloadTask = new ApkDownloadTask(activity.progressHandler, activity.savePath, activity.apkName, activity.downloadUrl);
                    apkDownloadTask.start();
                    break;
            }
        }
    }
}
