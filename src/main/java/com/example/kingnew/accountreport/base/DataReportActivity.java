package com.example.kingnew.accountreport.base;

import com.example.kingnew.BaseActivity;

/**
 * 数据上报（尚未开通时打开）。上报本身不在这里。
 */
public class DataReportActivity extends BaseActivity {
}
