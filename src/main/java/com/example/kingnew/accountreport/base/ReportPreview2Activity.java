package com.example.kingnew.accountreport.base;

import com.example.kingnew.BaseActivity;

/**
 * 数据上报预览（已有上报历史时打开）。预览本身不在这里。
 */
public class ReportPreview2Activity extends BaseActivity {
}
