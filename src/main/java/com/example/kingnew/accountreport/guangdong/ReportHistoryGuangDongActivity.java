/*
 * Hosts ReportHistoryGuangDongFragment in the content area; province is static, so it holds the
 * type from the most recently created instance.
 */
package com.example.kingnew.accountreport.guangdong;

import android.os.Bundle;

import com.example.kingnew.BaseActivity;

/**
 * 上报历史：显示 ReportHistoryGuangDongFragment。启动时带 type（guangdong、guangxi、jiangsu、hebei、jiangxi，
 * 记在 province 里供 Fragment 选接口）和 reportType（int，作为 Fragment 的参数）。
 */
public class ReportHistoryGuangDongActivity extends BaseActivity {
    public static String province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        province = getIntent().getStringExtra("type");
        // After recreation the fragment manager restores the fragment with its arguments, so
        // adding it only on first creation avoids a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // A missing reportType extra becomes 0.
            args.putInt("reportType", getIntent().getIntExtra("reportType", 0));
            ReportHistoryGuangDongFragment fragment = new ReportHistoryGuangDongFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
