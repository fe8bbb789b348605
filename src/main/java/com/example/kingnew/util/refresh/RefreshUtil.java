/*
 * Load-more states again: idle, currently loading, or no more pages.
 */
package com.example.kingnew.util.refresh;

/**
 * 加载更多的状态（政策、反馈列表使用）。
 */
public class RefreshUtil {

    public enum LoadStatus {
        Normal, Loading, TheEnd
    }
}
