package com.example.kingnew.accountreport.anhui;

import com.example.kingnew.BaseActivity;

/**
 * 安徽自动上报预览。预览本身不在这里。
 */
public class AutoReportPreviewAnhui extends BaseActivity {
}
