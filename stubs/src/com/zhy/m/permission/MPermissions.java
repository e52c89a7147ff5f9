// Stand-in for MPermissions (com.zhy.m.permission.MPermissions): requests runtime permissions and
// dispatches the result through the activity's X$$PermissionProxy class.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
@SuppressWarnings("unchecked")
public class MPermissions {
    private static final String PROXY_SUFFIX = "$$PermissionProxy";

    /**
     * 申请权限：已全部授予时直接回调授予方法，否则向系统申请未授予的权限
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.isEmpty()) {
            findProxy(activity).grant(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        }
    }

    /**
     * 只回答是否需要向用户说明理由（调用方自行处理）
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission, int requestCode) {
        // Unlike MPermissions, which also calls the proxy's rationale method when this is true,
        // this stub calls no proxy method.
        return findProxy(activity).needShowRationale(requestCode)
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 系统返回申请结果后，全部授予回调授予方法，否则回调拒绝方法
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // With empty grantResults this stub calls denied, while MPermissions, which counts only
        // denied results, calls grant.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        PermissionProxy proxy = findProxy(activity);
        if (granted) {
            proxy.grant(activity, requestCode);
        } else {
            proxy.denied(activity, requestCode);
        }
    }

    private static PermissionProxy findProxy(Activity activity) {
        try {
            return (PermissionProxy) Class.forName(activity.getClass().getName() + PROXY_SUFFIX, true,
                    activity.getClass().getClassLoader()).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot find " + activity.getClass().getName() + PROXY_SUFFIX, e);
        }
    }
}
