/*
 * Installs the downloaded new app version at a fixed path in the app directory, leaving the system
 * install step to ApkDownloader. It tries again when the unknown-sources settings page returns.
 */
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
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, InstallAppActivity.class));
    }

    private void install() {
        // The format gives "zldl_app.apk", which is appended directly to the directory path.
        String apkPath = StoragePaths.getAppDirectory() + String.format("%s.apk", "zldl_app");
        new ApkDownloader(this, apkPath).install(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installation starts as soon as the activity is created; no layout is set.
        install();
    }

    /** Back from the unknown-sources page (ApkDownloader's request 6001): try the install again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6001) {
            install();
        }
    }
}
