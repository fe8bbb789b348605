/*
 * Shows short toasts and turns raw error text into a message fit for the user. Every show variant
 * ends in showToast(Context, String), and the variants without a Context pass the shared
 * appContext, so they depend on BaseActivity having set it first. Every error variant ends in the
 * three-argument getErrorMessage, which passes server text through unchanged and swaps empty text,
 * exception names and connection failures for a fallback. When no fallback is given, the fallback
 * is DEFAULT_ERROR.
 */
package com.example.kingnew.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示工具。界面里对同一件事用了多个名字（show/showToast、getErrorMessage/errorMessage/
 * buildErrorMessage/parseError...），都落到 showToast 与 getErrorMessage 上。
 */
public class ToastUtil {
    /**
     * This is the fallback text when none is given; the constants and static fields below start
     * with the same text.
     */
    public static final String DEFAULT_ERROR = "网络异常，请稍后重试";
    public static final String DEFAULT_ERROR_TIP = DEFAULT_ERROR;
    public static final String ERROR_MESSAGE = DEFAULT_ERROR;
    /**
     * These fields are not final, so other code may reassign them, but the error methods in this
     * class read only DEFAULT_ERROR.
     */
    public static String defaultError = DEFAULT_ERROR;
    public static String defaultErrorMsg = DEFAULT_ERROR;
    /** 不带 Context 的提示所用的应用上下文，由 BaseActivity 设置。 */
    public static Context appContext;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    /**
     * The toast is made with appContext, so this only works once appContext has been set.
     */
    public static void showToast(String message) {
        showToast(appContext, message);
    }

    public static void showGlobalToast(String message) {
        showToast(message);
    }

    public static void showMessage(String message) {
        showToast(message);
    }

    /** 服务器给出的提示原样返回；空的、或是连接与解析异常的文字时返回 fallback。 */
    public static String getErrorMessage(String error, Context context, String fallback) {
        // Matching is case-sensitive. "failed to connect" matches anywhere in the text, but
        // "Failed to connect" and "服务器错误" match only at the start. For example,
        // "java.net.SocketTimeoutException" contains "Exception" and so yields the fallback.
        if (TextUtils.isEmpty(error) || error.contains("Exception") || error.contains("failed to connect")
                || error.startsWith("Failed to connect") || error.startsWith("服务器错误")) {
            return fallback;
        }
        return error;
    }

    public static String getErrorMessage(String error, Context context) {
        // Same as the three-argument form, with DEFAULT_ERROR as the fallback.
        return getErrorMessage(error, context, DEFAULT_ERROR);
    }

    public static String getErrorMessageOrDefault(String error, Context context, String fallback) {
        return getErrorMessage(error, context, fallback);
    }

    public static String parseErrorMessage(String error, Context context, String fallback) {
        return getErrorMessage(error, context, fallback);
    }

    public static String parseError(String error, String fallback) {
        return getErrorMessage(error, appContext, fallback);
    }

    public static String errorMessage(String error, Context context, String fallback) {
        return getErrorMessage(error, context, fallback);
    }

    public static String errorMessage(String error, Context context) {
        return getErrorMessage(error, context);
    }

    public static String buildErrorMessage(String error, Context context, String fallback) {
        return getErrorMessage(error, context, fallback);
    }

    public static String buildErrorMessage(String error, Context context) {
        return getErrorMessage(error, context);
    }
}
