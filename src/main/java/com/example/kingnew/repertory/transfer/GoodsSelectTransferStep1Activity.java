package com.example.kingnew.repertory.transfer;

import com.example.kingnew.BaseActivity;

/**
 * 库存调拨第一步（选择调入店铺与商品）：“保存并新增”之后打开，带着调入店铺 selectBeanTo。
 */
public class GoodsSelectTransferStep1Activity extends BaseActivity {
}
