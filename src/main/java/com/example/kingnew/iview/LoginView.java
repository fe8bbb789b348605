package com.example.kingnew.iview;

/**
 * 登录的回调（登录页与注册页）。
 */
public interface LoginView {
    /** 公司 ID 已取到，继续之前被推迟的请求。 */
    void retryPending();

    void onLoginSuccess();

    void onLoginFailed(String error);
}
