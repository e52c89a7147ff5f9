// Stand-in for MPermissions' PermissionProxy, the interface the X$$PermissionProxy classes implement.
package com.zhy.m.permission;

/**
 * 按请求码把权限结果分发到界面的方法
 */
public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
