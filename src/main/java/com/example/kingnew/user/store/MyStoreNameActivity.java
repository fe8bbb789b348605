/*
 * Lets the user rename one store. It takes the store id and current name from the intent extras,
 * or from the app-wide current store when no "storeId" extra is given. It checks the new name and
 * sends the update on a background task. On success it updates the global current name if this is
 * the current store and renames the local record through StoreUtil. It then returns the new name
 * to the caller and closes; on failure it only shows the error.
 */
package com.example.kingnew.user.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ContextAsyncTask;
import com.example.kingnew.common.StoreUtil;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.myview.ClearableEditText;

import org.json.JSONObject;

/**
 * 修改店铺名称界面
 */
public class MyStoreNameActivity extends BaseActivity {
    private ClearableEditText nameEditText;
    private Context activityContext;
    private Button saveButton;
    /**
     * storeId stays "" until loadIntentData replaces it. errorMessage is written on the background
     * thread and read in onPostExecute, and a non-empty value is the only sign that the request
     * failed.
     */
    private String storeName, storeId = "", errorMessage;
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveStoreName();
        }
    };

    /**
     * 保存店铺名称
     */
    private void saveStoreName() {
        // An empty name and a name that StoreUtil reports as already existing are both rejected
        // before any network work starts.
        if (nameEditText.getText().toString().equals("")) {
            ToastUtil.showToast(activityContext, "店铺名不能为空");
            return;
        }
        if (StoreUtil.exists(nameEditText.getText().toString())) {
            ToastUtil.showToast(activityContext, "店铺已存在");
            return;
        }
        storeName = nameEditText.getText().toString();
        showProgress();
        new ContextAsyncTask(activityContext) {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("storeId", storeId);
                    json.put("name", storeName);
                    // Whatever the request returns is discarded, so only an exception counts as
                    // failure. doInBackground always returns null.
                    AppConfig.apiClient.request("organization","update-store-name",json);
                } catch (Exception e) {
                    Log.i("storeDebug", "onClick: e = " + e.toString());
                    errorMessage = ToastUtil.buildErrorMessage(e.getMessage(), activityContext);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object data) {
                super.onPostExecute(data);
                hideProgress();
                // errorMessage is cleared after it is shown, so a later successful save is not
                // reported with the old error.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.showToast(activityContext, errorMessage);
                    errorMessage = null;
                } else {
                    ToastUtil.showToast(activityContext, "更新成功");
                    // The global name changes only when the renamed store is the one currently in
                    // use. Other stores are updated only through StoreUtil.rename.
                    if (storeId.equals(AppConfig.currentStoreId)){
                        AppConfig.currentStoreName = storeName;
                    }
                    StoreUtil.rename(activityContext, storeId, storeName);
                    Intent intent = new Intent();
                    intent.putExtra("storeName", storeName);
                    // The caller receives the new name in the "storeName" extra with RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }.execute();
    }

    /**
     * 加载传入进来的数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        String name;
        // When the caller passes a storeId, the name is read from the same intent. Otherwise the
        // screen edits the app's current store.
        if (intent.hasExtra("storeId")){
            storeId = intent.getStringExtra("storeId");
            name = intent.getStringExtra("storeName");
        }else{
            storeId = AppConfig.currentStoreId;
            name = AppConfig.currentStoreName;
        }
        nameEditText.setText(name);
        // Puts the cursor after the prefilled name.
        nameEditText.setSelection(name.length());
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        nameEditText = findViewById(R.id.dianpuname);
        saveButton = findViewById(R.id.savenongziname);
    }

    /**
     * 绑定控件的监听器
     */
    private void bindListeners() {
        saveButton.setOnClickListener(saveClickListener);
    }

    /**
     * 点击返回按钮
     */
    public void btnback(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mynongziname);
        activityContext = this;
        bindViews();
        bindListeners();
        // loadIntentData must run after bindViews because it writes into nameEditText.
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress indicator in case the activity is destroyed while a save is still
        // running.
        hideProgress();
        super.onDestroy();
    }


}
