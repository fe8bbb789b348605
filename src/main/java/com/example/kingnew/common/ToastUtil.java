package com.example.kingnew.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示工具。
 */
public class ToastUtil {
    public static final String DEFAULT_ERROR = "网络异常，请稍后重试";

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String buildErrorMessage(String error, Context context) {
        return buildErrorMessage(error, context, DEFAULT_ERROR);
    }

    /** 服务器给出的提示原样返回；空的或是异常堆栈时返回 fallback。 */
    public static String buildErrorMessage(String error, Context context, String fallback) {
        if (TextUtils.isEmpty(error) || error.contains("Exception") || error.contains("failed to connect")) {
            return fallback;
        }
        return error;
    }
}
