/*
 * Screen with one text field and a send button; send shows the loading indicator and posts through
 * ShopApi.policyService, and RequestListenerWithCheck ends the loading and shows any error.
 */
package com.example.kingnew.policyfeedback;

import android.os.Bundle;
import android.widget.EditText;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.api.ShopApi;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.network.apiInterface.RequestListenerWithCheck;

/**
 * 添加问题反馈：把输入的内容连同 parentId 和当前用户发给服务器，成功即带 RESULT_OK 关闭
 * （反馈列表据此重新加载）；服务器拒绝时提示它的话，留在本页。
 */
public class FeedbackAddActivity extends BaseActivity {
    private EditText contentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_add);
        contentEt = (EditText) findViewById(R.id.feedback_content_et);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.feedback_send_btn).setOnClickListener(v -> send());
    }

    private void send() {
        showLoading();
        // parentId comes from the starting intent and is null if absent; the text is sent as
        // typed, even when empty.
        ShopApi.policyService.addFeedback(AppConfig.userId, getIntent().getStringExtra("parentId"),
                contentEt.getText().toString(), new RequestListenerWithCheck(mContext) {
                    @Override
                    public void onCheckedSuccess(String response) {
                        // Set before finish so the caller sees RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
