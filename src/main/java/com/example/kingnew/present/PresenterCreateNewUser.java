/*
 * Issues the verification-code calls and the code login through call; each reply goes to whichever
 * screen interface the view implements, with iview.VerifyCodeView checked first and any other view
 * treated as view.VerifyCodeView.
 */
package com.example.kingnew.present;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.iview.RegisterView;
import com.example.kingnew.iview.VerifyCodeView;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信与语音验证码、验证码校验、验证码登录或注册。purpose: 0 注册，1 找回密码。
 * 注册页实现 iview.*，找回密码页实现 view.*。
 */
public class PresenterCreateNewUser extends BasePresenter {

    /** 凭图形验证码发短信验证码。 */
    public void onRequestVerifyCodeWithImg(int purpose, String phone, String captcha) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("captcha", captcha);
        params.put("purpose", purpose);
        call("verify", "sms-code", params, reply -> {
            if (view instanceof VerifyCodeView) {
                ((VerifyCodeView) view).onVerifyCodeSent();
            } else {
                ((com.example.kingnew.view.VerifyCodeView) view).onGetVerifyCodeSuccess();
            }
        }, message -> {
            if (view instanceof VerifyCodeView) {
                ((VerifyCodeView) view).onVerifyCodeFailed(message);
            } else {
                ((com.example.kingnew.view.VerifyCodeView) view).onGetVerifyCodeFailed(message);
            }
        });
    }

    /** 电话播报验证码。 */
    public void onRequestVoiceVerifyCode(int purpose, String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("purpose", purpose);
        // Same routing as for the SMS code, but success tells the screen that a voice call is
        // coming.
        call("verify", "voice-code", params, reply -> {
            if (view instanceof VerifyCodeView) {
                ((VerifyCodeView) view).onVoiceCallStarted();
            } else {
                ((com.example.kingnew.view.VerifyCodeView) view).onGetVoiceVerifyCodeSuccess();
            }
        }, message -> {
            // iview screens get both kinds of code failure through onVerifyCodeFailed, while view
            // screens have a separate method for each.
            if (view instanceof VerifyCodeView) {
                ((VerifyCodeView) view).onVerifyCodeFailed(message);
            } else {
                ((com.example.kingnew.view.VerifyCodeView) view).onGetVoiceVerifyCodeFailed(message);
            }
        });
    }

    /** 找回密码页：校验短信验证码。 */
    public void onCheckVerifyCode(String phone, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // Only view.VerifyCodeView screens use this, so no instanceof check is made.
        call("verify", "check-code", params,
                reply -> ((com.example.kingnew.view.VerifyCodeView) view).onCheckVerifyCodeSuccess(),
                message -> ((com.example.kingnew.view.VerifyCodeView) view).onCheckVerifyCodeFailed(message));
    }

    /**
     * 验证码登录：新手机号由服务器注册（用户、公司、店铺）后去第二步，已注册的手机号凭
     * 服务器给的一次性凭据登录。
     */
    public void onSmsCodeLogin(final String phone, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        call("user", "sms-login", params, reply -> {
            // userName and the ticket are stored before the registered flag is read, so they stay
            // set even if a missing field then sends the call to onRegisterFailed.
            AppConfig.userName = phone;
            // This is a package-private static field of PresenterUserLogin; the next
            // onRequestLogin sends it once and clears it.
            PresenterUserLogin.loginTicket = reply.getString("token");
            // registered true goes to onRegisterSuccess with the server's userId, and false goes
            // to onAutoLogin.
            if (reply.getBoolean("registered")) {
                ((RegisterView) view).onRegisterSuccess(reply.getString("userId"));
            } else {
                ((RegisterView) view).onAutoLogin();
            }
        }, message -> ((RegisterView) view).onRegisterFailed(message));
    }
}
