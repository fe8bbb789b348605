package com.example.kingnew.user.aboutuser;

import com.example.kingnew.BaseActivity;

/**
 * 注册第二步（此处只被打开）。
 */
public class CreateNewUserActivityStep2 extends BaseActivity {
}
