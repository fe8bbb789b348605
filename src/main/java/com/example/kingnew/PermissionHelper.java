/*
 * Pending state lives in two static fields, so one request is outstanding at a time; starting
 * another before the answer arrives replaces the stored callback and permission list.
 */
package com.example.kingnew;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.example.kingnew.common.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：已授予的直接回调 onGranted，其余经当前界面申请，结果由
 * BaseActivity.onRequestPermissionsResult 交回这里。
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 0x70;
    private static PermissionCallback pendingCallback;
    private static String[] pendingPermissions;

    public static void requestPermission(String[] permissions, PermissionCallback callback) {
        // The request goes through whichever screen BaseActivity last recorded as current.
        Activity activity = BaseActivity.currentActivity;
        List<String> missing = new ArrayList<>();
        // Below API 23 permissions are granted at install, so the list stays empty and onGranted
        // runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        // Only the missing permissions are asked for and remembered for the result step.
        pendingPermissions = missing.toArray(new String[0]);
        activity.requestPermissions(pendingPermissions, REQUEST_CODE);
    }

    static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers with another request code, or arriving with nothing pending, are ignored.
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        List<String> denied = new ArrayList<>();
        // 申请被打断时结果为空，按全部被拒处理
        if (grantResults.length == 0) {
            denied.addAll(Arrays.asList(pendingPermissions));
        }
        // Example: missing {CAMERA, RECORD_AUDIO} answered {GRANTED, DENIED} gives denied =
        // [RECORD_AUDIO], and onDenied is called.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // State is cleared before the callback runs, so a callback that starts a new request keeps
        // its new pending state.
        pendingCallback = null;
        pendingPermissions = null;
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }
}
