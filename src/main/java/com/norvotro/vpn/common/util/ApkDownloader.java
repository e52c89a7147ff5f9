/*
 * Launches the system package installer for the APK at a given path, choosing how to hand over the
 * file from the running Android version. install stores whether the host activity should close
 * after the installer starts, then dispatches. From Oreo it first checks whether the app may
 * install packages and, if not, shows a dialog that sends the user to settings. On Nougat it
 * passes a FileProvider content URI with a read grant, and below Nougat a raw file URI. Both
 * direct install routes end in finishIfNeeded.
 */
package com.norvotro.vpn.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ApkDownloader {
    /**
     * Set by install before any route runs and read only by finishIfNeeded.
     */
    private boolean finishOnInstall = false;
    private Activity activity;
    private String apkPath;

    public ApkDownloader(Activity activity, String apkPath) {
        this.activity = activity;
        this.apkPath = apkPath;
    }

    private void installFromFileUri() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkPath),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        finishIfNeeded();
    }

    /**
     * The installer gets a content URI from the FileProvider registered under this authority. If
     * the file is not in a directory that provider exposes, getUriForFile throws
     * IllegalArgumentException.
     */
    private void installWithFileProvider() {
        Uri uri = FileProvider.getUriForFile(activity, "com.norvotro.blackhole.fileprovider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags, so it must come before addFlags; swapping the two lines
        // would drop the read grant.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the content URI without holding a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri,
                "application/vnd.android.package-archive");
        activity.startActivity(intent);
        finishIfNeeded();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestInstallPermission() {
        if (activity.getPackageManager().canRequestPackageInstalls()) {
            installWithFileProvider();
        } else {
            //弹出一个提示框，引导去设置界面
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle("升级应用需要打开未知来源权限，请去设置中开启权限，并返回更新页")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //跳转到系统设置中本应用的未知来源安装权限页面
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:com.norvotro.blackhole"));
                            // The result is delivered to the activity's onActivityResult with code
                            // 6001, where the activity calls install again.
                            activity.startActivityForResult(intent, 6001);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The cancel button finishes the activity whatever finishOnInstall holds.
                    if (activity != null) {
                        activity.finish();
                    }
                }
            })
                    .show();
        }
    }

    /**
     * Runs right after startActivity, so the installer is already launched when the host activity
     * closes, and only when install was called with true.
     */
    private void finishIfNeeded() {
        if (finishOnInstall && activity != null) {
            activity.finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void install(boolean finishOnInstall) {
        // Stored before dispatch because both direct routes read it through finishIfNeeded.
        // Examples: on API 26 with permission granted the path is requestInstallPermission then
        // installWithFileProvider; on API 25 it is installWithFileProvider; on API 23 it is
        // installFromFileUri.
        this.finishOnInstall = finishOnInstall;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestInstallPermission();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installWithFileProvider();
        } else {
            installFromFileUri();
        }
    }
}
