/*
 * Callbacks for sending a verification code, starting a voice call and checking the code, each
 * with failure reports.
 */
package com.example.kingnew.iview;

/**
 * 注册页的验证码回调。
 */
public interface VerifyCodeView {
    void onVerifyCodeSent();

    void onVerifyCodeFailed(String error);

    void onVoiceCallStarted();

    void onVerifySuccess();

    void onVerifyFailed(String error);

    void onTipError(String msg);
}
