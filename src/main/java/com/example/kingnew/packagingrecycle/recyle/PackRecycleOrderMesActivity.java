package com.example.kingnew.packagingrecycle.recyle;

import com.example.kingnew.BaseActivity;

/**
 * 回收单详情。这里的界面只打开它（回收单列表点一单，带 recycleOrderId）。
 */
public class PackRecycleOrderMesActivity extends BaseActivity {
}
