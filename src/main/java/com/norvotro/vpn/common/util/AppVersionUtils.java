/*
 * Reads version details of an installed package through PackageManager, and checks whether an
 * activity class is the root of a running task. The name and code getters each have an own-package
 * wrapper that passes context.getPackageName() to the general form. Lookup failures are printed
 * and replaced by a default instead of being thrown.
 */
package com.norvotro.vpn.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppVersionUtils {

    public static String getVersionName(Context context) {
        return getVersionNameOf(context, context.getPackageName());
    }

    /**
     * Returns "" when the package is not installed, and may return null when the package declares
     * no versionName.
     */
    public static String getVersionNameOf(Context context, String packageName) {
        String appVersionName = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
            appVersionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    // 判断指定的Activity是否存在栈中
    // 参数1：需要判断的Activity所在的Context，如当前Activity: this
    // 参数2：需要判断的Activity对应的Class，如MainActivity.class
    public static boolean isActivityRunning(Activity ctx, Class<?> clazz) {
        // resolveActivity returns null when the class does not resolve to an activity. The result
        // is then false without querying tasks.
        Intent intent = new Intent(ctx, clazz);
        ComponentName cmpName = intent.resolveActivity(ctx.getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at no more than the 30 most recent tasks, and from Lollipop the platform
            // reports only the caller's own tasks. An activity that is running but is not a task's
            // base activity is not found.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(30);
            if (taskInfoList.size() > 0) {
                for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                    if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                        flag = true;
                        break;  // 跳出循环，优化效率
                    }
                }
            }
        }
        return flag;
    }

    public static int getVersionCode(Context context) {
        return getVersionCodeOf(context, context.getPackageName());
    }

    /**
     * Returns 0 when the lookup fails, so 0 means "unknown" to callers.
     */
    public static int getVersionCodeOf(Context context, String packageName) {
        int appVersionCode = 0;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
            appVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }
}
