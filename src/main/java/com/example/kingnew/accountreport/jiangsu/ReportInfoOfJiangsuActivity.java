package com.example.kingnew.accountreport.jiangsu;

import com.example.kingnew.BaseActivity;

/**
 * 江苏上报企业信息填写（带 type，可带 isEdit）。表单本身不在这里。
 */
public class ReportInfoOfJiangsuActivity extends BaseActivity {
}
