/*
 * Success and failure callbacks for password reset, company ID lookup and login.
 */
package com.example.kingnew.view;

/**
 * 找回密码页的重置、公司 ID 与登录回调。
 */
public interface ResetPasswordView {
    void onResetPasswordSuccess();

    void onResetPasswordFailed(String data);

    void onGetCompanyIdSuccess();

    void onGetCompanyIdFailed(String message);

    void onLoginSuccess();

    void onLoginFailed(String message);
}
