/*
 * Tests the password-reset screen. In the first test, after the SMS and voice codes are sent, a
 * correct code swaps the phone section for the password section, and a valid new password is
 * stored on the server and signs in to home. The second test walks each refusal in turn: a failed
 * request, an unregistered phone, a code of the wrong length, a wrong code, and new passwords that
 * are too long, contain a space or contain Chinese, leaving the stored password unchanged.
 */
package com.example.kingnew.user.aboutuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest extends AboutUserTestBase {
    private static final String PHONE = "13800000001";

    /**
     * One reset button serves both steps; which check runs depends on the section shown.
     */
    private static void submit(Activity activity, int field, String text) {
        type(activity, field, text);
        activity.findViewById(R.id.reset_btn).performClick();
    }

    private String password() {
        // Reads the password stored on the server for the test phone, so a test can tell whether
        // the reset was applied.
        return server.find("users", "phone", PHONE).get("password").getAsString();
    }

    @Test
    public void resetsThePasswordAndLogsIn() throws Exception {
        ResetPasswordActivity activity = open(ResetPasswordActivity.class, new Intent());
        sendCode(activity, PHONE);
        voiceCode(activity, PHONE);
        submit(activity, R.id.verify_code_et, server.sentCodes.get(PHONE));
        waitForToast("验证成功");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.phone_number_ll).getVisibility());
        submit(activity, R.id.password_et, "newpass1");
        Stand.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals("newpass1", password());
        assertEquals(PHONE, AppConfig.userName);
        assertEquals("101", AppConfig.currentStoreId);
    }

    @Test
    public void refusesWhatBreaksARule() throws Exception {
        ResetPasswordActivity activity = open(ResetPasswordActivity.class, new Intent());
        String url = AppConfig.serverUrl;
        // An unparseable URL makes the code request fail: its toast is read without waiting, and
        // the loading dialog is closed; the real URL is then put back.
        AppConfig.serverUrl = "not a url";
        requestCode(activity, PHONE, "ABCD");
        assertEquals("获取验证码失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppConfig.serverUrl = url;
        // A phone with no user is refused even with the right captcha.
        requestCode(activity, "13900000009", server.sentCodes.get("captcha"));
        waitForToast("该手机号未注册");

        sendCode(activity, PHONE);
        // Five digits fail the length check with an immediate toast, before any request.
        submit(activity, R.id.verify_code_et, "12345");
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        submit(activity, R.id.verify_code_et, wrong(server.sentCodes.get(PHONE)));
        waitForToast("验证码错误");
        // After a wrong code the password section stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.password_ll).getVisibility());

        submit(activity, R.id.verify_code_et, server.sentCodes.get(PHONE));
        waitForToast("验证成功");
        // 17 characters exceed the 16-character maximum.
        submit(activity, R.id.password_et, "abcdefghijklmnopq");
        assertEquals("请输入6-16位新密码", ShadowToast.getTextOfLatestToast());
        submit(activity, R.id.password_et, "abc def1");
        assertEquals("密码不能含有空格", ShadowToast.getTextOfLatestToast());
        submit(activity, R.id.password_et, "密码abc123");
        assertEquals("密码不能含有中文", ShadowToast.getTextOfLatestToast());
        // The stored password is still the original after every refused attempt.
        assertEquals("123456", password());
    }
}
