/*
 * Success and failure callbacks for requesting a code, requesting a voice code, and checking a
 * code.
 */
package com.example.kingnew.view;

/**
 * 找回密码页的验证码回调。
 */
public interface VerifyCodeView {
    void onGetVerifyCodeSuccess();

    void onGetVerifyCodeFailed(String errorMsg);

    void onGetVoiceVerifyCodeSuccess();

    void onGetVoiceVerifyCodeFailed(String errorStr);

    void onCheckVerifyCodeSuccess();

    void onCheckVerifyCodeFailed(String message);
}
