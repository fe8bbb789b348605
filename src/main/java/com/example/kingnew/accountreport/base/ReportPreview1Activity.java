package com.example.kingnew.accountreport.base;

import com.example.kingnew.BaseActivity;

/**
 * 数据上报预览（选择上报平台时打开，读 AppConfig.dataReportKey/dataReportCompanyId）。预览本身不在这里。
 */
public class ReportPreview1Activity extends BaseActivity {
}
