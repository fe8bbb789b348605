package com.example.kingnew.accountreport.guangdong;

import com.example.kingnew.BaseActivity;

/**
 * 自动上报预览（广东、广西、江苏、河北、江西，带 type）。预览本身不在这里。
 */
public class AutoReportPreviewGuangDong extends BaseActivity {
}
