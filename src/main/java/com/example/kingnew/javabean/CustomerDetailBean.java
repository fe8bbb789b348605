/*
 * One ledger entry together with the customer's details, exposed through getters only. Amounts on
 * the entry are doubles, but the customer's running balance goodsOutAmount is text. type, status
 * and billType are ints, and each payment of the entry is a PayListBean.
 */
package com.example.kingnew.javabean;

import java.util.List;

/**
 * 客户的一条记账（收款、退款、初始欠款/余额、销账）及客户信息；goodsOutAmount 为客户当前欠款（负数为余额）。
 */
public class CustomerDetailBean {
    private String customerName;
    private String applicantName;
    /**
     * The entry date, held as a long.
     */
    private long accountDate;
    /**
     * A double, so the amount needs rounding, for example with FormatUtils.formatMoney(double),
     * before it is shown.
     */
    private double accountAmount;
    private String note;
    private int status;
    private double discountAmount;
    private int type;
    private int billType;
    /**
     * Holds one PayListBean for each payment in the entry.
     */
    private List<PayListBean> payList;
    /**
     * Error code kept as text.
     */
    private String errorCode;
    private String screenName;
    private String idCardNo;
    private String address;
    /**
     * Text, so it must be parsed before it can be compared; FormatUtils.parseDouble gives 0 for
     * empty text.
     */
    private String goodsOutAmount;

    public String getCustomerName() {
        return customerName;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public long getAccountDate() {
        return accountDate;
    }

    public double getAccountAmount() {
        return accountAmount;
    }

    public String getNote() {
        return note;
    }

    public int getStatus() {
        return status;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public int getType() {
        return type;
    }

    public int getBillType() {
        return billType;
    }

    public List<PayListBean> getPayList() {
        return payList;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getAddress() {
        return address;
    }

    public String getGoodsOutAmount() {
        return goodsOutAmount;
    }

    /** 一笔支付：方式、交易单号、金额。 */
    public static class PayListBean {
        /**
         * The payment method is an int code.
         */
        private int payway;
        private String tradeNo;
        private double totalAmount;

        public int getPayway() {
            return payway;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public double getTotalAmount() {
            return totalAmount;
        }
    }
}
