/*
 * Turns a payment-method code into its label: 1 and 2 have their own text, and every other value,
 * including 0 and negatives, gets the generic scan label.
 */
package com.example.kingnew.local;

/**
 * 扫码收款的收款方式：1 微信，2 支付宝，其他为扫码。
 */
public class PayWayUtil {
    public static String getPayWayText(int payWay) {
        switch (payWay) {
            case 1:
                return "收款方式:微信";
            case 2:
                return "收款方式:支付宝";
            default:
                return "收款方式:扫码";
        }
    }
}
