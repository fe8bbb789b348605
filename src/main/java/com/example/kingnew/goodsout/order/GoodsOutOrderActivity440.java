package com.example.kingnew.goodsout.order;

import com.example.kingnew.BaseActivity;

/**
 * 销售开单（复制单据时打开，带 customerListBean，商品在 SelectedGoodsCache）。开单本身不在这里。
 */
public class GoodsOutOrderActivity440 extends BaseActivity {
}
