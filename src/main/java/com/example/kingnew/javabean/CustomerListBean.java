/*
 * One customer, Serializable so it can be passed in an Intent; account is text and must be parsed
 * before its sign is checked.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;

/**
 * 店里的一个客户。account 为正是欠款，为负是余额。
 */
public class CustomerListBean implements Serializable {
    private String customerId;
    private String customerName;
    private String screenName;
    private String account;

    public String getCustomerId() { return customerId; }
    public String getAccount() { return account; }
}
