package com.norvotro.vpn.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvotro.vpn.common.util.ApkDownloader;
import com.norvotro.vpn.common.util.StoragePaths;

/**
 * 安装已下载的 App 新版本（保存目录下的 zldl_app.apk），交给 ApkDownloader 启动系统安装。
 */
public class InstallAppActivity extends Activity {
    /**
     * ApkDownloader 引导开启未知来源权限后返回的请求码
     */
    private static final int REQUEST_INSTALL_PERMISSION = 6001;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, InstallAppActivity.class));
    }

    private void install() {
        String apkPath = StoragePaths.getAppDirectory() + String.format("%s.apk", "zldl_app");
        new ApkDownloader(this, apkPath).install(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        install();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从设置页返回后再次尝试安装
        if (requestCode == REQUEST_INSTALL_PERMISSION) {
            install();
        }
    }
}
