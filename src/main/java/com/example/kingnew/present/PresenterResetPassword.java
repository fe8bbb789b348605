/*
 * Sends phone, code and new password to user/reset-password and reports the outcome to a
 * ResetPasswordView, the only view type this presenter casts to; a rejection arrives with the
 * server's message.
 */
package com.example.kingnew.present;

import com.example.kingnew.view.ResetPasswordView;

import java.util.HashMap;
import java.util.Map;

/**
 * 凭短信验证码重设密码。
 */
public class PresenterResetPassword extends BasePresenter {

    public void onResetPassword(String newPassword, String verifyCode, String phoneNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("code", verifyCode);
        params.put("password", newPassword);
        call("user", "reset-password", params,
                reply -> ((ResetPasswordView) view).onResetPasswordSuccess(),
                message -> ((ResetPasswordView) view).onResetPasswordFailed(message));
    }
}
