/*
 * Home screen that registers itself as click listener on twelve buttons and, in onClick, turns
 * each button id into an Intent for another screen. A few targets get extras: the store place
 * screen opens in create or edit mode through isEdit, the policy list gets listType 1, and the
 * report history gets type guangdong with reportType 1.
 */
package com.example.kingnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.kingnew.accountreport.SelectReportPlatFormActivity;
import com.example.kingnew.accountreport.guangdong.ReportHistoryGuangDongActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.user.aboutuser.CreateNewUserActivityStep1;
import com.example.kingnew.user.aboutuser.ResetPasswordActivity;
import com.example.kingnew.user.aboutuser.UserLoginActivity;
import com.example.kingnew.goodsin.order.GoodsInListActivity;
import com.example.kingnew.goodsin.orderreturn.GoodsInOrderReturnActivity;
import com.example.kingnew.policyfeedback.PolicyFeedbackActivity;
import com.example.kingnew.packagingrecycle.recyle.PackRecycleOrderListActivity;
import com.example.kingnew.user.store.MyStoreNameActivity;
import com.example.kingnew.user.store.MyStorePlaceActivity;

/**
 * 首页：每个不带参数即可打开的界面一个按钮。
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // BaseActivity implements View.OnClickListener, so this one listener serves every button
        // and onClick tells them apart by id.
        findViewById(R.id.home_store_name_btn).setOnClickListener(this);
        findViewById(R.id.home_store_new_btn).setOnClickListener(this);
        findViewById(R.id.home_store_edit_btn).setOnClickListener(this);
        findViewById(R.id.home_login_btn).setOnClickListener(this);
        findViewById(R.id.home_register_btn).setOnClickListener(this);
        findViewById(R.id.home_reset_password_btn).setOnClickListener(this);
        findViewById(R.id.home_goods_in_return_btn).setOnClickListener(this);
        findViewById(R.id.home_policy_btn).setOnClickListener(this);
        findViewById(R.id.home_report_platform_btn).setOnClickListener(this);
        findViewById(R.id.home_report_history_btn).setOnClickListener(this);
        findViewById(R.id.home_goods_in_list_btn).setOnClickListener(this);
        findViewById(R.id.home_pack_recycle_list_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id with no matching branch falls through and does nothing.
        if (v.getId() == R.id.home_store_name_btn) {
            startActivity(new Intent(this, MyStoreNameActivity.class));
        } else if (v.getId() == R.id.home_store_new_btn) {
            // Create mode sends no selectBean.
            startActivity(new Intent(this, MyStorePlaceActivity.class).putExtra("isEdit", false));
        } else if (v.getId() == R.id.home_store_edit_btn) {
            // selectBean is whatever AppConfig.currentStoreBean holds at click time; it stays null
            // until useStore or other code assigns it.
            startActivity(new Intent(this, MyStorePlaceActivity.class).putExtra("isEdit", true)
                    .putExtra("selectBean", AppConfig.currentStoreBean));
        } else if (v.getId() == R.id.home_login_btn) {
            // Login, registration and password reset screens open with no extras.
            startActivity(new Intent(this, UserLoginActivity.class));
        } else if (v.getId() == R.id.home_register_btn) {
            startActivity(new Intent(this, CreateNewUserActivityStep1.class));
        } else if (v.getId() == R.id.home_reset_password_btn) {
            startActivity(new Intent(this, ResetPasswordActivity.class));
        } else if (v.getId() == R.id.home_goods_in_return_btn) {
            startActivity(new Intent(this, GoodsInOrderReturnActivity.class));
        } else if (v.getId() == R.id.home_policy_btn) {
            // The meaning of listType is decided by PolicyFeedbackActivity.
            startActivity(new Intent(this, PolicyFeedbackActivity.class).putExtra("listType", 1));
        } else if (v.getId() == R.id.home_report_platform_btn) {
            startActivity(new Intent(this, SelectReportPlatFormActivity.class));
        } else if (v.getId() == R.id.home_report_history_btn) {
            // ReportHistoryGuangDongActivity stores type in its static province field and passes
            // reportType into its fragment's arguments, so this opens the Guangdong history list.
            startActivity(new Intent(this, ReportHistoryGuangDongActivity.class).putExtra("type", "guangdong")
                    .putExtra("reportType", 1));
        } else if (v.getId() == R.id.home_goods_in_list_btn) {
            // This and the next branch open list screens with no extras.
            startActivity(new Intent(this, GoodsInListActivity.class));
        } else if (v.getId() == R.id.home_pack_recycle_list_btn) {
            startActivity(new Intent(this, PackRecycleOrderListActivity.class));
        }
    }
}
