/*
 * Order-entry line built from an existing goods item, which is handed to the superclass
 * constructor, with this sale's quantity and sale mode added. Quantity is kept as text.
 */
package com.example.kingnew.javabean;

import me.kingnew.dian.GoodsItemBean;

/**
 * 开单时选中的商品：商品本身加上这次的数量和出售方式（bagSale 为 2 按散装单位）。
 */
public class SelectedGoodsItemBean extends GoodsItemBean {
    private String quantity;
    private int bagSale;

    public SelectedGoodsItemBean(GoodsItemBean item) {
        super(item);
    }

    public String getQuantity() { return quantity; }
}
