/*
 * Model of one sales order's detail, with getters only and no setters. Its money fields are mixed:
 * the order totals are doubles, while creditAmount, giveChangeAmount and goodsOutAccount are text.
 * Single items are GoodsBean entries. Packages are PackagesBean entries with their own smaller
 * nested GoodsBean. Scan payments are PayBean entries.
 */
package com.example.kingnew.javabean;

import java.util.List;

/**
 * 销售单详情：单据、客户（手机号、身份证号、地址、累计欠款）、收款提醒、单品、套装和扫码收款记录。
 */
public class GoodsOutMesBean {
    private String orderId;
    /**
     * The status is text here, while orderType is an int.
     */
    private String orderStatus;
    private int orderType;
    /**
     * A long timestamp.
     */
    private long billDate;
    private String customerId;
    private String customerName;
    private String screenName;
    private String idCardNo;
    private String address;
    /**
     * Text, so it has to be parsed before any arithmetic; FormatUtils.parseDouble treats empty
     * text as 0.
     */
    private String goodsOutAccount;
    /**
     * These amounts are doubles, so sums can carry floating-point error;
     * FormatUtils.formatMoney(double) rounds them to two decimals for display.
     */
    private double totalAmount;
    private double discountAmount;
    private double billAmount;
    private double depositAmount;
    private double offsetAmount;
    private int billType;
    /**
     * Text, unlike the double amounts nearby; parse it before any comparison or sum.
     */
    private String creditAmount;
    private double actualAmount;
    /**
     * Also text; empty text parses as 0 through FormatUtils.
     */
    private String giveChangeAmount;
    private String userName;
    private String description;
    /**
     * An int flag read together with notifyDate for the payment reminder.
     */
    private int isNotify;
    private long notifyDate;
    private int pointAmount;
    /**
     * Read together with revokeDate, which is a long.
     */
    private String revokeUser;
    private long revokeDate;
    /**
     * Kept as text.
     */
    private String clearFlag;
    /**
     * Single items; packaged goods are kept separately in packages.
     */
    private List<GoodsBean> goods;
    private List<PackagesBean> packages;
    /**
     * One PayBean per scan payment.
     */
    private List<PayBean> payList;

    public String getOrderId() { return orderId; }
    public String getOrderStatus() { return orderStatus; }
    public int getOrderType() { return orderType; }
    public long getBillDate() { return billDate; }
    public String getCustomerId() { return customerId; }
    public String getCustomerName() { return customerName; }
    public String getScreenName() { return screenName; }
    public String getIdCardNo() { return idCardNo; }
    public String getAddress() { return address; }
    public String getGoodsOutAccount() { return goodsOutAccount; }
    public double getTotalAmount() { return totalAmount; }
    public double getDiscountAmount() { return discountAmount; }
    public double getBillAmount() { return billAmount; }
    public double getDepositAmount() { return depositAmount; }
    public double getOffsetAmount() { return offsetAmount; }
    public int getBillType() { return billType; }
    public String getCreditAmount() { return creditAmount; }
    public double getActualAmount() { return actualAmount; }
    public String getGiveChangeAmount() { return giveChangeAmount; }
    public String getUserName() { return userName; }
    public String getDescription() { return description; }
    public int getIsNotify() { return isNotify; }
    public long getNotifyDate() { return notifyDate; }
    public int getPointAmount() { return pointAmount; }
    public String getRevokeUser() { return revokeUser; }
    public long getRevokeDate() { return revokeDate; }
    public String getClearFlag() { return clearFlag; }
    public List<GoodsBean> getGoods() { return goods; }
    public List<PackagesBean> getPackages() { return packages; }
    public List<PayBean> getPayList() { return payList; }

    /** 单品：数量、单位、价格都是文字；bagSale 为 2 时按散装单位出售。 */
    public static class GoodsBean {
        private String itemId;
        private String goodsName;
        private String packingQuantity;
        private String accessoryUnit;
        private String primaryUnit;
        private String bulkUnit;
        /**
         * The number of primary units in one bulk unit, kept as text like the other counts.
         */
        private String bulkQuantity;
        /**
         * Both price and quantity are text and need parsing before any arithmetic.
         */
        private String price;
        private String quantity;
        private int bagSale;
        /**
         * The batch number is kept as text.
         */
        private String batchNumber;

        public String getItemId() { return itemId; }
        public String getGoodsName() { return goodsName; }
        public String getPackingQuantity() { return packingQuantity; }
        public String getAccessoryUnit() { return accessoryUnit; }
        public String getPrimaryUnit() { return primaryUnit; }
        public String getBulkUnit() { return bulkUnit; }
        public String getBulkQuantity() { return bulkQuantity; }
        public String getPrice() { return price; }
        public String getQuantity() { return quantity; }
        public int getBagSale() { return bagSale; }
        public String getBatchNumber() { return batchNumber; }
    }

    /** 套装：套装名、单价、套数和其中的商品。 */
    public static class PackagesBean {
        private String packageName;
        /**
         * The package price is text but packageQuantity is an int, so a package total means
         * parsing the price first; for example, "15.5" times 2 sets gives 31.00 through
         * formatMoney.
         */
        private String packagePrice;
        private int packageQuantity;
        /**
         * Inside PackagesBean the name GoodsBean means the nested class below, so this list holds
         * the three-field entries and not the outer single items.
         */
        private List<GoodsBean> goods;

        public String getPackageName() { return packageName; }
        public String getPackagePrice() { return packagePrice; }
        public int getPackageQuantity() { return packageQuantity; }
        public List<GoodsBean> getGoods() { return goods; }

        /**
         * It shares its simple name with the outer GoodsBean, and only the goods name has a
         * getter.
         */
        public static class GoodsBean {
            private String goodsName;
            private String quantity;
            private String primaryUnit;

            public String getGoodsName() { return goodsName; }
        }
    }

    /** 一笔扫码收款。 */
    public static class PayBean {
        /**
         * The payment method is an int code, with the trade number and subject kept as text.
         */
        private int payway;
        private String tradeNo;
        private double totalAmount;
        private String subject;

        public int getPayway() { return payway; }
        public String getTradeNo() { return tradeNo; }
        public double getTotalAmount() { return totalAmount; }
        public String getSubject() { return subject; }
    }
}
