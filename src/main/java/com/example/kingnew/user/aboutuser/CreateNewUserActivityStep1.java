/*
 * First registration screen: the user enters a phone number, an image captcha and an SMS code,
 * then moves on to step two or logs in. onCreate binds views, attaches listeners and only then
 * reads intent extras, so prefilled values pass through the text watchers. Actions that need
 * company and store ids first check AppConfig; when either is missing they record pendingAction
 * and ask the login presenter for the company id, and retryPending later replays the recorded
 * step. Results arrive through the VerifyCodeView and RegisterView callbacks, which mostly hide
 * the progress indicator and then toast, start a countdown or change screens. Two CountDownTimers
 * lock the SMS button and the voice-code link while a code is on its way.
 */
package com.example.kingnew.user.aboutuser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.iview.RegisterView;
import com.example.kingnew.iview.VerifyCodeView;
import com.example.kingnew.model.Constants;
import com.example.kingnew.myview.ClearableEditText;
import com.example.kingnew.network.http.CaptchaCallback;
import com.example.kingnew.network.http.HttpRequestHelper2;
import com.example.kingnew.present.PresenterCreateNewUser;
import com.example.kingnew.present.PresenterUserLogin;
import com.example.kingnew.user.videoweb.WebViewActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CreateNewUserActivityStep1 extends BaseActivity implements View.OnClickListener,
		VerifyCodeView, RegisterView {

	@Bind(R.id.back_btn)
	Button backBtn;
	@Bind(R.id.denglu_btn)
	TextView dengluBtn;
	@Bind(R.id.actionbar_ll)
	RelativeLayout actionbarLl;
	@Bind(R.id.phone_number_tv)
	TextView phoneNumberTv;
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
	@Bind(R.id.next_step_btn)
	Button nextStepBtn;
	@Bind(R.id.experience_account_tv)
	TextView experienceAccountTv;
	@Bind(R.id.protocol_privacy_ll)
	LinearLayout protocolPrivacyLl;
	@Bind(R.id.select_cb)
	CheckBox selectCb;
	@Bind(R.id.captcha_code_et)
	ClearableEditText captchaCodeEt;
	@Bind(R.id.captcha_iv)
	ImageView captchaIv;


	/**
	 * 30000 ms with 1000 ms ticks: onTick shows whole seconds left, so 29400 ms displays 29, and
	 * the button stays unclickable until onFinish.
	 */
	private VerifyCodeTimer verifyCodeTimer = new VerifyCodeTimer(30000, 1000);
	private VoiceCodeTimer voiceCodeTimer = new VoiceCodeTimer(60000, 1000);
	private boolean fromGuide = false;
	private boolean fromMain = false;
	private PresenterUserLogin loginPresenter;
	private PresenterCreateNewUser registerPresenter;
	/**
	 * Selects what retryPending replays: 0 nothing, 1 the SMS code request with captcha, 2 SMS
	 * registration, 3 login.
	 */
	private int pendingAction = 0;
	/**
	 * Kept from the moment of the request so a replay in retryPending sends the same captcha even
	 * if the field has changed since.
	 */
	private String captchaText;

	private TextWatcher verifyCodeWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			updateNextButton();
		}
	};
	private TextWatcher phoneNumWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Must run before updateNextButton: hideVoiceHint compares the field with phoneNum,
			// which still holds the previous text until updateNextButton overwrites it; in the
			// other order the two would always match.
			hideVoiceHint();
			// Eleven characters counts as a complete number; focus then moves to the code field so
			// typing can continue without a tap.
			if (phoneNumberEt.getText().toString().length() == 11) {
				verifyCodeEt.getNextFocusUpId();
				verifyCodeEt.setFocusable(true);
				verifyCodeEt.setFocusableInTouchMode(true);
				verifyCodeEt.requestFocus();
			}
			updateNextButton();
		}
	};
	private String phoneNum;
	private String verifyCode;

	/**
	 * With isExp true the experience credentials from Constants replace AppConfig's; with false
	 * the login uses whatever credentials AppConfig already holds, as onAutoLogin does after
	 * registration.
	 */
	private void loginWithExperience(boolean isExp) {
		try {
			showProgress();
			if (isExp) {
				AppConfig.userName = Constants.ExperienceZH;
				AppConfig.password = Constants.ExperienceMM;
			}
			if (!TextUtils.isEmpty(AppConfig.companyId) && !TextUtils.isEmpty(AppConfig.storeId)) {
				loginPresenter.onRequestLogin(false);
			} else {
				// Without company and store ids the login is deferred and retryPending performs it
				// as case 3.
				pendingAction = 3;
				loginPresenter.onRequestCompanyID();
			}
		} catch (Exception e) {
			// onLoginFailed also clears AppConfig's credentials, including any experience ones
			// just set above.
			onLoginFailed(ToastUtil.getErrorMessage(e.getMessage(), mContext));
			hideProgress();
		}
	}

	private void requestVerifyCode() {
		// checkPhoneInput reads phoneNum, which updateNextButton keeps equal to the phone field's
		// text after every edit.
		if (!checkPhoneInput()) return;
		String captcha = captchaCodeEt.getText().toString().trim();
		if (TextUtils.isEmpty(captcha)) {
			ToastUtil.showToast(mContext, "请输入图形验证码");
			return;
		}
		captchaText = captcha;
		try {
			showProgress();
			AppConfig.userName = phoneNumberEt.getText().toString();
			if (!AppConfig.companyId.equals("") && !AppConfig.storeId.equals("")) {
				registerPresenter.onRequestVerifyCodeWithImg(0, phoneNumberEt.getText().toString(), captchaText);
			} else {
				pendingAction = 1;
				loginPresenter.onRequestCompanyID();
			}
		} catch (Exception e) {
			Log.i("jdoe", "getVerificode: e = " + e.toString());
			ToastUtil.showToast(mContext, ToastUtil.getErrorMessage(e.getMessage(), mContext));
			// Calling onFinish right after cancel resets the button to clickable with the red
			// background; the label depends on whether a countdown was ever started on this timer.
			verifyCodeTimer.cancel();
			verifyCodeTimer.onFinish();
			hideProgress();
		}
	}

	private void goToStep2() {
		hideProgress();
		// The phone number becomes AppConfig.userName and both values travel to step two as
		// extras; finish removes this screen so back does not return to it.
		AppConfig.userName = phoneNum;
		Intent intent = new Intent(mContext, CreateNewUserActivityStep2.class);
		intent.putExtra("phoneNum", phoneNum);
		intent.putExtra("verifyCode", verifyCode);
		startActivity(intent);
		finish();
	}

	private void hideVoiceHint() {
		// phoneNum is null only before any text or extra has set it; once the field differs from
		// the previously recorded number, the voice link and its tip are hidden.
		if (null != phoneNum && !phoneNum.equals(phoneNumberEt.getText().toString())) {
			if (callVoiceVerifyTv.getVisibility() == View.VISIBLE) {
				callVoiceVerifyTv.setVisibility(View.GONE);
				callVoiceTipTv.setVisibility(View.GONE);
			}
		}

	}

	private void initData() {
		loginPresenter = presenterFactory.getUserLoginPresenter();
		loginPresenter.setView(this);
		registerPresenter = presenterFactory.getCreateNewUserPresenter();
		registerPresenter.setView(this);
		fromGuide = getIntent().getBooleanExtra("fromGuide", false);
		fromMain = getIntent().getBooleanExtra("fromMain", false);
		// fromGuide shows the experience link and the login text, fromMain only the login text,
		// neither only the back button; fromGuide wins when both extras are true.
		if (fromGuide) {
			experienceAccountTv.setVisibility(View.VISIBLE);
			backBtn.setVisibility(View.GONE);
			dengluBtn.setVisibility(View.VISIBLE);
		} else {
			if (fromMain) {
				experienceAccountTv.setVisibility(View.GONE);
				backBtn.setVisibility(View.GONE);
				dengluBtn.setVisibility(View.VISIBLE);
			} else {
				experienceAccountTv.setVisibility(View.GONE);
				backBtn.setVisibility(View.VISIBLE);
				dengluBtn.setVisibility(View.GONE);
			}
		}
		phoneNum = getIntent().getStringExtra("phoneNum");
		verifyCode = getIntent().getStringExtra("verifyCode");
		if (!TextUtils.isEmpty(phoneNum)) {
			// The watchers are already attached, so these setText calls refresh phoneNum,
			// verifyCode and the next button's state.
			phoneNumberEt.setText(phoneNum);
		}
		if (!TextUtils.isEmpty(verifyCode)) {
			verifyCodeEt.setText(verifyCode);
		}
		loadCaptcha();
	}
	private void shakeProtocol() {
		Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		protocolPrivacyLl.startAnimation(shakeAnimation);
	}
	private boolean checkPhoneInput() {
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showToast(mContext, "请输入手机号");
			return false;
		}
		return true;
	}
	/**
	 * Each call fetches a fresh captcha image; a failure only shows a toast and leaves the
	 * previous image in place, and tapping the image retries.
	 */
	private void loadCaptcha() {
		Map<String, Object> params = new HashMap<>();
		params.put("source", "android");
		HttpRequestHelper2.requestImage("verify", "validCoderRandom", params, new CaptchaCallback() {
			@Override
			public void onSuccess(Bitmap bmp) {
				captchaIv.setImageBitmap(bmp);
			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(CreateNewUserActivityStep1.this.mContext, "图形验证码加载失败");
			}
		});
	}

	private void bindListeners() {
		phoneNumberEt.addTextChangedListener(phoneNumWatcher);
		verifyCodeEt.addTextChangedListener(verifyCodeWatcher);
		backBtn.setOnClickListener(this);
		dengluBtn.setOnClickListener(this);
		verifyCodeBtn.setOnClickListener(this);
		nextStepBtn.setOnClickListener(this);
		experienceAccountTv.setOnClickListener(this);
		callVoiceVerifyTv.setOnClickListener(this);
		captchaIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadCaptcha();
			}
		});

	}

	/**
	 * Rereads both fields on every edit, which is what registerWithSms and checkPhoneInput rely
	 * on. Example: 11 digits with code 4821 enable the red button; 10 digits or an empty code
	 * disable it.
	 */
	private void updateNextButton() {
		phoneNum = phoneNumberEt.getText().toString();
		verifyCode = verifyCodeEt.getText().toString();
		if (phoneNum.length() == 11 && verifyCode.length() > 0) {
			nextStepBtn.setBackgroundResource(R.drawable.zhuce_red_btn_bg);
			nextStepBtn.setEnabled(true);
		} else {
			nextStepBtn.setBackgroundResource(R.drawable.zhuce_gray_btn_bg);
			nextStepBtn.setEnabled(false);
		}
	}

	@Override
	public void onTipError(String msg) {
		showError(msg);
	}

	@Override
	public void onVerifyCodeSent() { //获得验证码回调
		// Starts the 30 second lock on the SMS button and reveals the voice-code option, which
		// hideVoiceHint hides again when the number changes.
		verifyCodeTimer.startCountdown();
		hideProgress();
		showToast("获取验证码成功");
		if (callVoiceVerifyTv.getVisibility() != View.VISIBLE) {
			callVoiceVerifyTv.setVisibility(View.VISIBLE);
			callVoiceTipTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onVerifyCodeFailed(String error) {
		hideProgress();
		ToastUtil.showToast(this, error);
	}

	@Override
	public void onRegisterSuccess(String dbID) {
		showToast("注册成功");
		goToStep2();
	}

	public void registerWithSms() {
		try {
			if (!checkPhoneInput()) return;
			// An unchecked agreement box shakes the agreement row instead of showing a message,
			// and nothing is sent.
			if (!selectCb.isChecked()) {
				shakeProtocol();
				return;
			}
			showProgress();
			if (!TextUtils.isEmpty(AppConfig.companyId) && !TextUtils.isEmpty(AppConfig.storeId)) {
				registerPresenter.onSmsCodeLogin(phoneNum, verifyCode);
			} else {
				pendingAction = 2;
				loginPresenter.onRequestCompanyID();
			}
		} catch (Exception e) {
			Log.i("jdoe", "newuser: e = " + e.toString());
			showError(ToastUtil.DEFAULT_ERROR);
		}
	}

	@Override
	public void onRegisterFailed(String error) {
		hideProgress();
		// The generic default error is replaced by a registration-specific message; any other text
		// is shown as given.
		if (error.equals(ToastUtil.DEFAULT_ERROR)) {
			showToast("注册失败");
		} else {
			showToast(error);
		}
	}

	@Override
	public void showMessage(String msg) {
		hideProgress();
		showToast(msg);
	}

	@Override
	public void onVerifyFailed(String error) {
		hideProgress();
		showToast(error);
	}

	@Override
	public void onVoiceCallStarted() {
		hideProgress();
		voiceCodeTimer.startCountdown();
	}

	@OnClick({R.id.protocol_tv,  R.id.privacy_tv})
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.protocol_tv:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", getString(R.string.url_usercontract_store));
				intent.putExtra("title", getString(R.string.title_usercontract_store));
				mContext.startActivity(intent);
				return;
			case R.id.privacy_tv:
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", getString(R.string.url_privacy_dian));
				intent.putExtra("title", getString(R.string.title_privacy_dian));
				mContext.startActivity(intent);
				return;
		}

		switch (view.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.verify_code_btn:
				requestVerifyCode();
				break;
			case R.id.call_voice_verify_tv:
				if (checkPhoneInput()) {
					// The voice request goes straight to the presenter; its countdown starts only
					// when onVoiceCallStarted reports the call.
					registerPresenter.onRequestVoiceVerifyCode(0, phoneNumberEt.getText().toString());
				}
				break;
			case R.id.next_step_btn:
				registerWithSms();
				break;
			case R.id.denglu_btn:
				startActivity(new Intent(mContext, UserLoginActivity.class));
				finish();
				break;
			case R.id.experience_account_tv:
				loginWithExperience(true);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createnewuser_step1);
		// Binding must precede bindListeners and initData, which use the fields; listeners come
		// before initData so its setText calls reach the watchers.
		ButterKnife.bind(this);
		bindListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		// A countdown still running would keep updating this closed screen.
		verifyCodeTimer.cancel();
		voiceCodeTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onLoginFailed(String error) {
		hideProgress();
		// Credentials are cleared so a failed login leaves none behind; an empty error falls back
		// to a generic failure message.
		AppConfig.userName = "";
		AppConfig.password = "";
		if (!TextUtils.isEmpty(error)) {
			ToastUtil.showToast(mContext, error);
		} else {
			ToastUtil.showToast(this, "登录失败");
		}
	}

	@Override
	public void onLoginSuccess() {
		hideProgress();
		ToastUtil.showToast(mContext, "登录成功");
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("isfromcreateuser", true);
		// NEW_TASK with CLEAR_TOP brings MainActivity up with the isfromcreateuser flag and clears
		// activities above it; a login screen still open through UserLoginActivity.instance is
		// finished as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
		finish();
		if (UserLoginActivity.instance != null && !UserLoginActivity.instance.isFinishing()) {
			UserLoginActivity.instance.finish();
		}
	}

	@Override
	public void onAutoLogin() {
		hideProgress();
		ToastUtil.showToast(mContext, "注册成功");
		loginWithExperience(false);
	}

	@Override
	public void retryPending() {

		// Every case reads the current fields except case 1, which sends the captchaText stored by
		// requestVerifyCode.
		switch (pendingAction) {
			case 1:
				registerPresenter.onRequestVerifyCodeWithImg(0, phoneNumberEt.getText().toString(), captchaText);
				break;
			case 2:
				registerPresenter.onSmsCodeLogin(phoneNumberEt.getText().toString(), verifyCodeEt.getText().toString());
				break;
			case 3:
				loginPresenter.onRequestLogin(false);
				break;

		}
	}

	@Override
	public void onVerifySuccess() {
		ToastUtil.showToast(mContext, "验证成功");
		goToStep2();
	}

	@Override
	public void showError(String msg) {
		hideProgress();
		showToast(msg);
	}

	/**
	 * 60 second countdown on the voice-code link: while running, the link is unclickable and shows
	 * the seconds left; onFinish restores the prompt text and clickability.
	 */
	private class VoiceCodeTimer extends CountDownTimer {
		private boolean started = false;

		public VoiceCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public final synchronized CountDownTimer startCountdown() {
			started = true;
			return super.start();
		}


		@Override
		public void onFinish() {
			callVoiceVerifyTv.setText("点击获取语音验证码");
			callVoiceVerifyTv.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			callVoiceVerifyTv.setClickable(false);
			callVoiceVerifyTv.setText("请注意接听电话(" + millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * Locks the SMS button between requests; started lets onFinish tell a first request from a
	 * repeat.
	 */
	private class VerifyCodeTimer extends CountDownTimer {

		private boolean started = false;

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Sets the flag before starting, so any later onFinish, including the manual one after a
		 * failed request, shows the retry label.
		 */
		public final synchronized CountDownTimer startCountdown() {
			started = true;
			return super.start();
		}

		@Override
		public void onFinish() {
			if (started) {
				verifyCodeBtn.setText("重新获取验证码");
			} else {
				verifyCodeBtn.setText("获取验证码");
			}
			verifyCodeBtn.setBackgroundResource(R.drawable.common_red_btn_bg);
			verifyCodeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyCodeBtn.setClickable(false);
			verifyCodeBtn.setText(millisUntilFinished / 1000 + "秒后重试");
			verifyCodeBtn.setBackgroundResource(R.drawable.common_gray_btn_bg);
		}
	}


}
