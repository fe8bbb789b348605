/*
 * Adds registration results to LoginView's callbacks, so one page handles login and sign-up.
 */
package com.example.kingnew.iview;

/**
 * 注册页的注册回调。
 */
public interface RegisterView extends LoginView {
    /** 新手机号已注册，dbID 为新用户的 ID。 */
    void onRegisterSuccess(String dbID);

    void onRegisterFailed(String error);

    /** 已注册的手机号验证码通过，直接登录。 */
    void onAutoLogin();
}
