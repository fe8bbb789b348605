package com.example.kingnew.accountreport.guangdong;

import com.example.kingnew.BaseActivity;

/**
 * 粤版上报企业信息填写（带 type，可带 isEdit）。表单本身不在这里。
 */
public class ReportInfoOfGuangDongActivity410 extends BaseActivity {
}
