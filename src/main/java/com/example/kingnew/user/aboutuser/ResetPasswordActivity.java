/*
 * Runs a two-step password reset: first a phone number is checked with a picture captcha and an
 * SMS or voice code, then a new password is submitted and used to log in. Clicks go through
 * onClick to request methods that hand work to three presenters, which answer through view
 * callbacks such as onCheckVerifyCodeSuccess and onResetPasswordSuccess. inPasswordMode selects
 * the step, and updateLayoutForMode and updateResetButtonState redraw the inputs and main button
 * from it. When AppConfig lacks a company id or code, the request is parked in requestType while
 * company info is fetched, and onGetCompanyIdSuccess resumes it.
 */
package com.example.kingnew.user.aboutuser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.myview.ClearableEditText;
import com.example.kingnew.network.http.HttpRequestHelper2;
import com.example.kingnew.network.http.CaptchaCallback;
import com.example.kingnew.present.PresenterCreateNewUser;
import com.example.kingnew.present.PresenterResetPassword;
import com.example.kingnew.present.PresenterUserLogin;
import com.example.kingnew.view.RegisterView;
import com.example.kingnew.view.ResetPasswordView;
import com.example.kingnew.view.VerifyCodeView;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.format.FormatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * All three presenters call back into this one activity; callbacks this screen has no use for
 * (onCheckPhoneResult, onCreateUserFailed, onRegisterFailed, onRegisterSuccess) are left empty.
 */
public class ResetPasswordActivity extends BaseActivity implements VerifyCodeView, ResetPasswordView, RegisterView, View.OnClickListener {
    /**
     * These fields are filled by the generated ViewBinder during ButterKnife.bind in onCreate and
     * are null before that call.
     */
    @Bind(R.id.back_tv)
    TextView backTv;
    @Bind(R.id.actionbar_ll)
    RelativeLayout actionbarLl;
    @Bind(R.id.phone_number_et)
    ClearableEditText phoneNumberEt;
    @Bind(R.id.phone_number_ll)
    LinearLayout phoneNumberLl;
    @Bind(R.id.phone_number_divider)
    View phoneNumberDivider;
    @Bind(R.id.verify_code_et)
    ClearableEditText verifyCodeEt;
    @Bind(R.id.verify_code_btn)
    Button verifyCodeBtn;
    @Bind(R.id.verify_code_ll)
    LinearLayout verifyCodeLl;
    @Bind(R.id.verify_code_divider)
    View verifyCodeDivider;
    @Bind(R.id.call_voice_tip_tv)
    TextView callVoiceTipTv;
    @Bind(R.id.call_voice_verify_tv)
    TextView callVoiceVerifyTv;
    @Bind(R.id.password_et)
    EditText passwordEt;
    @Bind(R.id.hide_or_view_iv)
    ImageView hideOrViewIv;
    @Bind(R.id.password_ll)
    LinearLayout passwordLl;
    @Bind(R.id.password_divier)
    View passwordDivier;
    @Bind(R.id.reset_btn)
    Button resetBtn;
    @Bind(R.id.captcha_code_et)
    ClearableEditText captchaCodeEt;
    @Bind(R.id.captcha_iv)
    ImageView captchaIv;
    @Bind(R.id.captcha_code_ll)
    LinearLayout captchaCodeLl;
    @Bind(R.id.captcha_divider)
    View captchaDivider;

    /**
     * True while passwordEt masks its text; the eye icon click applies the opposite transformation
     * and then flips this flag.
     */
    private boolean passwordHidden = false;
    private PresenterUserLogin userLoginPresenter;
    private PresenterResetPassword resetPasswordPresenter;
    private PresenterCreateNewUser createNewUserPresenter;
    private VerifyCodeTimer verifyCodeTimer;
    private CallVoiceTimer callVoiceTimer;
    /**
     * Carry input across asynchronous steps: verifyCode is captured by checkVerifyCode and reused
     * when the password is reset, and newPassword is stored into AppConfig after a successful
     * reset. phoneNumber is rewritten from the phone input on every updateResetButtonState call.
     */
    private String phoneNumber, verifyCode, newPassword;
    private String captchaCode; // 图形验证码

    /**
     * Request to resume once company info arrives: 1 sends the SMS code request, 2 checks the
     * code, 3 resets the password. At 0 onGetCompanyIdSuccess does nothing, and the value is never
     * cleared after a resume.
     */
    private int requestType = 0;

    /**
     * False for the phone verification step, true for the new-password step; set by
     * onCheckVerifyCodeSuccess and cleared by onBackPressed.
     */
    private boolean inPasswordMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        // Binding has to come before bindListeners and initPresenters, which both use the bound
        // views.
        ButterKnife.bind(this);
        bindListeners();
        initPresenters();
    }

    @Override
    protected void onDestroy() {
        // A countdown still running would keep updating this closed screen.
        verifyCodeTimer.cancel();
        callVoiceTimer.cancel();
        super.onDestroy();
    }


    private void initPresenters() {
        // 60 second countdown with one tick per second, so the button shows 59 down to 0 before
        // re-enabling.
        verifyCodeTimer = new VerifyCodeTimer(60 * 1000, 1000);
        loadCaptcha(); // 初始化加载验证码

        callVoiceTimer = new CallVoiceTimer(60 * 1000, 1000);
        userLoginPresenter = presenterProvider.getUserLoginPresenter();
        userLoginPresenter.setView(this);
        resetPasswordPresenter = presenterProvider.getResetPasswordPresenter();
        resetPasswordPresenter.setView(this);
        createNewUserPresenter = presenterProvider.getCreateNewUserPresenter();
        createNewUserPresenter.setView(this);
    }

    // 加载图形验证码
    private void loadCaptcha() {
        Map<String, Object> params = new HashMap<>();
        params.put("source", "android");
        // Success shows the bitmap in captchaIv; failure only shows a toast and leaves the
        // previous image in place. Tapping captchaIv calls this again for a fresh image.
        HttpRequestHelper2.requestImage("verify", "validCoderRandom", params, new CaptchaCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                captchaIv.setImageBitmap(bitmap);
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(context, "图形验证码加载失败");
            }
        });
    }

    private void bindListeners() {
        backTv.setOnClickListener(this);
        phoneNumberEt.addTextChangedListener(phoneNumberWatcher);
        verifyCodeEt.addTextChangedListener(verifyCodeWatcher);
        // The password field shares this watcher because it only recalculates the main button, and
        // that check reads whichever input the current step uses.
        passwordEt.addTextChangedListener(verifyCodeWatcher);
        resetBtn.setOnClickListener(this);
        hideOrViewIv.setOnClickListener(this);
        verifyCodeBtn.setOnClickListener(this);
        callVoiceVerifyTv.setOnClickListener(this);

        captchaIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
    }

    private TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateResetButtonState();
        }
    };

    private TextWatcher phoneNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Called before updateResetButtonState, so the phoneNumber field still holds the
            // previous text and a change can be detected.
            resetVoiceVerifyState();
            // Once 11 characters are typed, focus jumps to the verification code field.
            if (phoneNumberEt.getText().toString().length() == 11) {
                verifyCodeEt.getNextFocusUpId();
                verifyCodeEt.setFocusable(true);
                verifyCodeEt.setFocusableInTouchMode(true);
                verifyCodeEt.requestFocus();
            }
            updateResetButtonState();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.verify_code_btn:
                if (validatePhoneNumber()) {
                    // The request sends the phoneNumber field, which updateResetButtonState keeps
                    // equal to the phone input.
                    requestImageVerifyCode();
                }
                break;
            case R.id.call_voice_verify_tv:
                if (validatePhoneNumber()) {
                    showLoading();
                    // Loading stays visible until onGetVoiceVerifyCodeSuccess or
                    // onGetVoiceVerifyCodeFailed hides it.
                    createNewUserPresenter.onRequestVoiceVerifyCode(1, phoneNumberEt.getText().toString());
                }
                break;
            case R.id.hide_or_view_iv:
                if (passwordHidden) {
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hideOrViewIv.setBackgroundResource(R.drawable.icon_eye_open);
                } else {
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    hideOrViewIv.setBackgroundResource(R.drawable.icon_eye_close);
                }
                // 光标总是置于文字末尾
                passwordEt.setSelection(passwordEt.length());
                passwordHidden = !passwordHidden;
                break;
            case R.id.reset_btn:
                // The same button means next step in phase one and submit in phase two.
                if (inPasswordMode) {
                    submitNewPassword();
                } else {
                    checkVerifyCode();
                }
                break;
        }
    }

    // 提交验证码校验
    private void checkVerifyCode() {
        if (!validatePhoneNumber()) return;

        // Requires exactly 6 characters, stricter than the button, which enables for any non-empty
        // code.
        if (verifyCodeEt.getText().toString().length() != 6) {
            showMessage("请输入正确的验证码");
            return;
        }

        try {
            showLoading();
            phoneNumber = phoneNumberEt.getText().toString();
            verifyCode = verifyCodeEt.getText().toString();
            // Missing company info: remember this as request 2 and fetch it first;
            // onGetCompanyIdSuccess then calls onCheckVerifyCode with the saved phoneNumber and
            // verifyCode.
            if (TextUtils.isEmpty(AppConfig.companyId) || TextUtils.isEmpty(AppConfig.companyCode)) {
                requestType = 2;
                userLoginPresenter.onRequestCompanyID();
            } else {
                createNewUserPresenter.onCheckVerifyCode(phoneNumber, verifyCode);
            }
        } catch (Exception e) {
            hideLoading();
            // Any exception here also clears the stored login credentials.
            AppConfig.userName = "";
            AppConfig.password = "";
            ToastUtil.show(this, "重置失败");
        }
    }


    /**
     * 找回密码---->获取验证码
     */
    private void requestImageVerifyCode() {
        // This local shadows the field; it is copied into the field so that a resumed request 1
        // sends the same captcha.
        String captchaCode = captchaCodeEt.getText().toString().trim();

        if (TextUtils.isEmpty(captchaCode)) {
            ToastUtil.show(context, "请输入图形验证码");
            return;
        }
        this.captchaCode = captchaCode;


        try {
            showLoading();

            if (TextUtils.isEmpty(AppConfig.companyId) || TextUtils.isEmpty(AppConfig.companyCode)) {
                requestType = 1;
                userLoginPresenter.onRequestCompanyID();
            } else {
                createNewUserPresenter.onRequestVerifyCodeWithImg(1, phoneNumber, captchaCode);
            }
        } catch (Exception e) {
            Log.i("devtag", "getverifyCode: e = " + e.toString());
            hideLoading();
            ToastUtil.show(this, "获取验证码失败");
        }
    }

    public void submitNewPassword() {
        String pass = passwordEt.getText().toString();
        // Accepts 6 to 16 characters: 5 is rejected, 16 passes. Spaces and Chinese characters are
        // then rejected in turn, each with its own toast.
        if (pass.length() < 6 || pass.length() > 16) {
            ToastUtil.show(this, "请输入6-16位新密码");
            return;
        }
        if (passwordEt.getText().toString().contains(" ")) {
            ToastUtil.show(this, "密码不能含有空格");
            return;
        }

        if (FormatUtils.containsChinese(passwordEt.getText().toString())) {
            ToastUtil.show(this, "密码不能含有中文");
            return;
        }

        try {
            showLoading();
            newPassword = passwordEt.getText().toString();

            if (TextUtils.isEmpty(AppConfig.companyId) || TextUtils.isEmpty(AppConfig.companyCode)) {
                requestType = 3;
                userLoginPresenter.onRequestCompanyID();
            } else {
                // verifyCode comes from the earlier checkVerifyCode call in step one.
                resetPasswordPresenter.onResetPassword(newPassword, verifyCode, phoneNumber);
            }
        } catch (Exception e) {
            hideLoading();
            AppConfig.userName = "";
            AppConfig.password = "";
            ToastUtil.show(this, "重置失败");
        }
    }

    // 设置密码步骤时返回到验证手机号步骤
    @Override
    public void onBackPressed() {
        // In the password step, back returns to phone verification instead of closing the screen.
        if (inPasswordMode) {
            inPasswordMode = false;
            updateLayoutForMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResetPasswordSuccess() {
        ToastUtil.show(this, "重置成功");
        // Credentials are kept in AppConfig before login is requested; onLoginFailed clears them
        // again.
        AppConfig.userName = phoneNumber;
        AppConfig.password = newPassword;
        userLoginPresenter.onRequestLogin(false);
    }

    // 获取公司信息后继续之前被中断的请求
    @Override
    public void onGetCompanyIdSuccess() {
        switch (requestType) {
            case 1:
                createNewUserPresenter.onRequestVerifyCodeWithImg(1, phoneNumber, captchaCode);
                break;
            case 2:
                createNewUserPresenter.onCheckVerifyCode(phoneNumber, verifyCode);
                break;
            case 3:
                resetPasswordPresenter.onResetPassword(newPassword, verifyCode, phoneNumber);
                break;
        }
    }

    @Override
    public void onCheckVerifyCodeSuccess() {
        hideLoading();
        ToastUtil.show(context, "验证成功");
        // CountDownTimer.cancel does not call onFinish, so onFinish is called directly to make the
        // code button clickable right away; its text is then replaced with the initial label.
        verifyCodeTimer.cancel();
        verifyCodeTimer.onFinish();
        inPasswordMode = true;
        verifyCodeBtn.setText("获取验证码");
        updateLayoutForMode();
    }

    @Override
    public void onGetVerifyCodeSuccess() {
        // Each success restarts the 60 second countdown; the voice code option and its tip appear
        // after the first success.
        verifyCodeTimer.start();
        if (callVoiceVerifyTv.getVisibility() != View.VISIBLE) {
            callVoiceVerifyTv.setVisibility(View.VISIBLE);
            callVoiceTipTv.setVisibility(View.VISIBLE);
        }
        hideLoading();
        ToastUtil.show(this, "获取验证码成功");

    }


    @Override
    public void onResetPasswordFailed(String data) {
        hideLoading();
        ToastUtil.show(this, data);
    }

    @Override
    public void onGetVoiceVerifyCodeSuccess() {
        // Disables the voice link for 60 seconds while counting down in its text.
        callVoiceTimer.start();
        hideLoading();
    }

    @Override
    public void onLoginSuccess() {
        hideLoading();
        // Goes straight to the main screen after the automatic login that follows a reset.
        goToMainAndFinish();
    }

    @Override
    public void onLoginFailed(String message) {
        hideLoading();
        // Falls back to a generic message when the presenter gives an empty one.
        AppConfig.userName = "";
        AppConfig.password = "";
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(context, message);
        } else {
            ToastUtil.show(context, "登录失败");
        }
    }




    @Override
    public void onGetCompanyIdFailed(String message) {
        showMessage(message);
        hideLoading();
    }

    @Override
    public void onCheckVerifyCodeFailed(String message) {
        showMessage(message);
        hideLoading();
    }

    @Override
    public void onGetVerifyCodeFailed(String errorMsg) {
        hideLoading();
        ToastUtil.show(context, errorMsg);
    }

    @Override
    public void onGetVoiceVerifyCodeFailed(String errorStr) {
        hideLoading();
        ToastUtil.show(this, errorStr);
    }

    @Override
    public void onCheckPhoneResult(String message) {
    }

    @Override
    public void onCreateUserFailed(String message) {

    }

    @Override
    public void onRegisterFailed(String message) {

    }

    @Override
    public void onRegisterSuccess() {

    }

    private boolean validatePhoneNumber() {
        // Only rejects an empty number; a short entry such as "123" passes here, and the
        // 11-character rule lives only in updateResetButtonState.
        if (TextUtils.isEmpty(phoneNumberEt.getText().toString())) {
            ToastUtil.show(context, "手机号格式不正确");
            return false;
        }
        return true;
    }


    /**
     * Locks verifyCodeBtn during the countdown and restores it on finish.
     */
    private class VerifyCodeTimer extends CountDownTimer {
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            verifyCodeBtn.setText("重新获取验证码");
            verifyCodeBtn.setBackgroundResource(R.drawable.common_red_btn_bg);
            verifyCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verifyCodeBtn.setClickable(false);
            // Integer division truncates: 59400 ms left shows "59秒后重试".
            verifyCodeBtn.setText(millisUntilFinished / 1000 + "秒后重试");
            verifyCodeBtn.setBackgroundResource(R.drawable.common_gray_btn_bg);
        }
    }

    /**
     * Same countdown pattern for the voice code link, changing only text and clickability.
     */
    private class CallVoiceTimer extends CountDownTimer {

        private boolean started = false;

        public CallVoiceTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 启动倒计时并记录已启动
         */
        public final synchronized CountDownTimer startTimer() {
            started = true;
            return super.start(); // 调用父类的start()
        }


        @Override
        public void onFinish() {
            callVoiceVerifyTv.setText("点击获取语音验证码");
            callVoiceVerifyTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            callVoiceVerifyTv.setClickable(false);
            // 30999 ms left shows 30 in the brackets.
            callVoiceVerifyTv.setText("请注意接听电话(" + millisUntilFinished / 1000 + ")");
        }
    }

    private void resetVoiceVerifyState() {
        // Hides the voice code option when the phone input no longer matches the last recorded
        // number. Before the first updateResetButtonState call phoneNumber is null, so nothing is
        // hidden.
        if (phoneNumber != null
                && !phoneNumber.equals(phoneNumberEt.getText().toString())
                && callVoiceVerifyTv.getVisibility() == View.VISIBLE) {
            callVoiceVerifyTv.setVisibility(View.GONE);
            callVoiceTipTv.setVisibility(View.GONE);
        }
    }

    private void goToMainAndFinish() {
        hideLoading();
        startActivity(new Intent(this, MainActivity.class));
        // UserLoginActivity is reached through its static instance and closed if it is still open,
        // so back from the main screen does not return to it.
        if (UserLoginActivity.instance != null && !UserLoginActivity.instance.isFinishing()) {
            UserLoginActivity.instance.finish();

        }
        finish();

    }

    /**
     * 按当前步骤切换输入项的显示和按钮文案
     */
    private void updateLayoutForMode() {
        // Step two hides every phone verification row and shows only the password row, emptied and
        // unmasked with the open-eye icon, matching passwordHidden = false.
        if (inPasswordMode) {
            phoneNumberLl.setVisibility(View.GONE);
            phoneNumberDivider.setVisibility(View.GONE);
            captchaCodeLl.setVisibility(View.GONE);
            captchaDivider.setVisibility(View.GONE);
            verifyCodeLl.setVisibility(View.GONE);
            verifyCodeDivider.setVisibility(View.GONE);
            callVoiceVerifyTv.setVisibility(View.GONE);
            callVoiceTipTv.setVisibility(View.GONE);
            passwordLl.setVisibility(View.VISIBLE);
            passwordDivier.setVisibility(View.VISIBLE);
            passwordEt.setText("");
            resetBtn.setText("完成"); // 最终提交文案
            passwordHidden = false;
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            hideOrViewIv.setBackgroundResource(R.drawable.icon_eye_open);
        } else {
            // Going back shows the phone, captcha and code rows again; the voice option stays
            // hidden until another code request succeeds.
            phoneNumberLl.setVisibility(View.VISIBLE);
            phoneNumberDivider.setVisibility(View.VISIBLE);
            captchaCodeLl.setVisibility(View.VISIBLE);
            captchaDivider.setVisibility(View.VISIBLE);
            verifyCodeLl.setVisibility(View.VISIBLE);
            verifyCodeDivider.setVisibility(View.VISIBLE);
            passwordLl.setVisibility(View.GONE);
            passwordDivier.setVisibility(View.GONE);
            resetBtn.setText("下一步");
        }
        // The button has to be recalculated because its enabling rule depends on the step.
        updateResetButtonState(); // 根据当前模式刷新按钮状态
    }

    private void updateResetButtonState() {
        // Re-syncs the phoneNumber field on every text change and step switch, which the code
        // requests rely on.
        phoneNumber = phoneNumberEt.getText().toString();
        boolean isEnabled;
        if (!inPasswordMode) {
            // Step one needs exactly 11 phone characters plus any code text; step two needs at
            // least 6 password characters. A disabled button is grey and not clickable.
            isEnabled = phoneNumberEt.getText().toString().length() == 11
                    && verifyCodeEt.getText().toString().length() > 0;
        } else {
            isEnabled = passwordEt.getText().toString().length() >= 6;
        }
        if (isEnabled) {
            resetBtn.setBackgroundResource(R.drawable.zhuce_red_btn_bg);
            resetBtn.setClickable(true);
        } else {
            resetBtn.setBackgroundResource(R.drawable.zhuce_gray_btn_bg);
            resetBtn.setClickable(false);
        }
    }
}
