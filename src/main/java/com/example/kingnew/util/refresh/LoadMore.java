/*
 * The load-more states a list can be in: idle, loading, or no more pages.
 */
package com.example.kingnew.util.refresh;

/**
 * 加载更多的状态（开单列表等使用）。
 */
public class LoadMore {

    public enum State {
        Normal, Loading, TheEnd
    }
}
