package com.example.kingnew.basis.supplier;

import com.example.kingnew.BaseActivity;

/**
 * 供应商往来账（应付款）。这里的界面只打开它（退货详情的冲抵行，带 from、supplierId、orderId）。
 */
public class SupplierArrearsActivity extends BaseActivity {
}
