/*
 * Registration callbacks: the phone check result, user-creation or registration failure, and
 * success.
 */
package com.example.kingnew.view;

/**
 * 找回密码页实现的注册回调（找回密码流程里不会调用）。
 */
public interface RegisterView {
    void onCheckPhoneResult(String message);

    void onCreateUserFailed(String message);

    void onRegisterFailed(String message);

    void onRegisterSuccess();
}
