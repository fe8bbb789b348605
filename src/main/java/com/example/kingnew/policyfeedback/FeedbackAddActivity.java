package com.example.kingnew.policyfeedback;

import com.example.kingnew.BaseActivity;

/**
 * 添加问题反馈。这里的界面只打开它（带 parentId，等待 RESULT_OK 后重新加载反馈列表）。
 */
public class FeedbackAddActivity extends BaseActivity {
}
