/*
 * Login screen: the typed account and password are stored in AppConfig, and the presenter performs
 * the login and reports back through the LoginView callbacks. When no companyId is known yet, the
 * presenter is asked for it first instead of logging in. retryPending starts the login request
 * without re-reading the fields. Success opens MainActivity and closes this screen; failure hides
 * the progress indicator and shows the error or a default text.
 */
package com.example.kingnew.user.aboutuser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.iview.LoginView;
import com.example.kingnew.present.PresenterUserLogin;

/**
 * 登录：账号和密码，去注册、找回密码；登录成功进首页。
 */
public class UserLoginActivity extends BaseActivity implements LoginView {
    /** 注册页、找回密码页登录成功后由它关掉本页。 */
    public static UserLoginActivity instance;

    private EditText accountEt;
    private EditText passwordEt;
    private PresenterUserLogin loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwritten on each creation, so it refers to the most recently created login screen.
        instance = this;
        setContentView(R.layout.activity_userlogin);
        accountEt = findViewById(R.id.account_et);
        passwordEt = findViewById(R.id.password_et);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.forget_password_tv).setOnClickListener(this);
        loginPresenter = presenterFactory.getUserLoginPresenter();
        loginPresenter.setView(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn) {
            showProgress();
            // The presenter calls take no credentials, so they are handed over through AppConfig.
            // The account is trimmed; the password is kept exactly as typed.
            AppConfig.userName = accountEt.getText().toString().trim();
            AppConfig.password = passwordEt.getText().toString();
            // A null or empty companyId sends the company lookup instead of the login request.
            if (TextUtils.isEmpty(AppConfig.companyId)) {
                loginPresenter.onRequestCompanyID();
            } else {
                loginPresenter.onRequestLogin(false);
            }
        } else if (id == R.id.register_tv) {
            startActivity(new Intent(this, CreateNewUserActivityStep1.class));
        } else if (id == R.id.forget_password_tv) {
            startActivity(new Intent(this, ResetPasswordActivity.class));
        }
    }

    @Override
    public void retryPending() {
        loginPresenter.onRequestLogin(false);
    }

    @Override
    public void onLoginSuccess() {
        hideProgress();
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen, so Back from MainActivity does not return to it.
        finish();
    }

    @Override
    public void onLoginFailed(String error) {
        hideProgress();
        // A null or empty error falls back to 登录失败.
        showToast(TextUtils.isEmpty(error) ? "登录失败" : error);
    }
}
