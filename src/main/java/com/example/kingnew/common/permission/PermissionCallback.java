package com.example.kingnew.common.permission;

import java.util.List;

/**
 * 运行时权限申请的结果回调。
 */
public interface PermissionCallback {
    /** 所申请的权限都已授予。 */
    void onGranted();

    /** 有权限被拒绝，参数为被拒绝的权限。 */
    void onDenied(List<String> deniedPermissions);
}
