/*
 * Getters only; each of the three times is a long in seconds, so multiply by 1000 before building
 * a Java Date.
 */
package com.example.kingnew.javabean;

/**
 * 一次上报：上报周期（起止）与上报时间，均为秒。
 */
public class GetReportHistoryGDBean {
    private String storeName;
    private long reportStartDate;
    private long reportEndDate;
    private long reportDate;

    public String getStoreName() {
        return storeName;
    }

    public long getReportStartDate() {
        return reportStartDate;
    }

    public long getReportEndDate() {
        return reportEndDate;
    }

    public long getReportDate() {
        return reportDate;
    }
}
