/*
 * One purchase order for the list screen, with getters only. totalAmount is text, and each item
 * keeps only its goods name, which is enough for a summary row.
 */
package com.example.kingnew.javabean;

import java.util.List;

/**
 * 进货单列表的一单：开单时间 orderDate（毫秒），orderStatus 1 正常、2 已撤销。
 */
public class GoodsinListBean {
    private String orderId;
    /**
     * Milliseconds, so it can go straight into a Java Date.
     */
    private long orderDate;
    /**
     * An int, so checks compare it against 1 and 2 numerically.
     */
    private int orderStatus;
    private String supplierName;
    /**
     * Text, so it needs parsing before any sum.
     */
    private String totalAmount;
    private List<GoodsBean> goods;

    public String getOrderId() {
        return orderId;
    }

    public long getOrderDate() {
        return orderDate;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * Each item in the order carries only its name.
     */
    public static class GoodsBean {
        private String goodsName;

        public String getGoodsName() {
            return goodsName;
        }
    }
}
