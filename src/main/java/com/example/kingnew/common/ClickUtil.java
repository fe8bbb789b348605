/*
 * One static timestamp shared by every caller, so checks from different buttons affect each other.
 */
package com.example.kingnew.common;

/**
 * 防止连续点击。
 */
public class ClickUtil {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /** 距上一次点击不到 500 毫秒时为 true。 */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < INTERVAL;
        // Every call moves the timestamp, whether fast or not.
        lastClickTime = now;
        return fast;
    }
}
