/*
 * Base screen for the app's activities. onCreate records the activity in the static
 * currentActivity, gives it a new PresenterFactory under both field names, hands the application
 * context to ToastUtil and fills AppConfig.serverUrl from resources if it is still null.
 * PermissionHelper reads currentActivity to issue requests, and results come back through
 * onRequestPermissionsResult here. One lazily built, non-cancelable progress dialog backs the
 * several loading and progress methods.
 */
package com.example.kingnew;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.present.PresenterFactory;

/**
 * 所有界面的基类：上下文、进度框、提示和返回。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * mContext and context are two names for this activity, set together in onCreate.
     */
    protected Context mContext;
    protected Context context;
    /** 界面的 presenter 从这里取；presenterProvider 是同一个。 */
    protected PresenterFactory presenterFactory;
    protected PresenterFactory presenterProvider;
    private ProgressDialog progressDialog;
    /** 当前在前台的界面，静态的权限申请经它发出。 */
    static BaseActivity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
        // Set here as well as in onResume so permission requests made during a subclass's onCreate
        // already go through this screen.
        currentActivity = this;
        presenterFactory = presenterProvider = new PresenterFactory();
        ToastUtil.appContext = getApplicationContext();
        // Filled only while null, so a value set elsewhere is never overwritten.
        if (AppConfig.serverUrl == null) {
            AppConfig.serverUrl = getString(R.string.server_url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        // When the user returns to an earlier screen, its onResume runs before the closing
        // screen's onDestroy; this check stops the closing screen from clearing the field the
        // resumed one just set.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This and the next three static methods are aliases that pass straight to
     * PermissionHelper.requestPermission.
     */
    public static void requestPermission(String[] permissions, PermissionCallback callback) {
        PermissionHelper.requestPermission(permissions, callback);
    }

    public static void requestRuntimePermissions(String[] permissions, PermissionCallback callback) {
        PermissionHelper.requestPermission(permissions, callback);
    }

    public static void requestPermissions(String[] permissions, PermissionCallback callback) {
        PermissionHelper.requestPermission(permissions, callback);
    }

    public static void checkPermissions(String[] permissions, PermissionCallback callback) {
        PermissionHelper.requestPermission(permissions, callback);
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候...");
            progressDialog.setCancelable(false);
        }
        // isShowing keeps repeated calls from stacking shows, and isFinishing avoids showing on a
        // window that is closing.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public void dismissLoading() {
        hideProgress();
    }

    /** 列表开始（重新）加载时调用：显示加载框，回复处理完后由 hideLoading 关闭。 */
    public void refreshList() {
        showLoading();
    }

    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showError(String message) {
        showToast(message);
    }

    /** 返回键先交给 onNavigateBack；它没有关闭界面时照常返回。 */
    @Override
    public void onBackPressed() {
        onNavigateBack();
        // If an override of onNavigateBack called finish(), the default back handling is skipped.
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    /** 返回时调用：界面可在此设置结果并自己关闭。这里不关闭界面，免得丢掉之后设置的结果。 */
    public void onNavigateBack() {
    }

    @Override
    public void onClick(View v) {
    }
}
