package com.example.kingnew.goodsin.order;

import com.example.kingnew.BaseActivity;

/**
 * 进货单详情。这里的界面只打开它（进货单列表点一单，带 goodsInOrderId）。
 */
public class GoodsInmessageActivity extends BaseActivity {
}
