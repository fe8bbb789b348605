/*
 * Read-only result for one page of recycle orders. Getters only, with no setters or constructor
 * here, so the fields are filled from outside this code. The total covers every matching order,
 * not just the orders in content, so it is not the sum of this page's amounts.
 */
package com.example.kingnew.javabean;

import java.util.List;

/**
 * 回收单列表的一页：所有符合条件的回收支付总金额和本页的回收单。
 */
public class PackRecycleOrderListBean {
    /**
     * Kept as text, as is each order's totalAmount, so no numeric parsing or rounding happens
     * here.
     */
    private String totalRecycleAmount;
    /**
     * Nothing here initializes it, so it stays null unless the reply fills it in; callers should
     * check before iterating.
     */
    private List<ContentBean> content;

    public String getTotalRecycleAmount() {
        return totalRecycleAmount;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /** 一张回收单：orderDate 为 yyyy-MM-dd HH:mm:ss，orderStatus 2 已撤销，handleStatus 1 已处置、0 未处置。 */
    public static class ContentBean {
        private String recycleOrderId;
        private String orderDate;
        /**
         * Only the value 2 has a stated meaning (revoked); other values are not described here.
         */
        private int orderStatus;
        private String customerName;
        private String totalAmount;
        private String goodsName;
        /**
         * An int, so an order with no value reads as 0, which means not handled.
         */
        private int handleStatus;

        public String getRecycleOrderId() {
            return recycleOrderId;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getHandleStatus() {
            return handleStatus;
        }
    }
}
