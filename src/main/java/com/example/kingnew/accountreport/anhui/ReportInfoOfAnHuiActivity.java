package com.example.kingnew.accountreport.anhui;

import com.example.kingnew.BaseActivity;

/**
 * 安徽上报企业信息填写（带 type，可带 isEdit）。表单本身不在这里。
 */
public class ReportInfoOfAnHuiActivity extends BaseActivity {
}
