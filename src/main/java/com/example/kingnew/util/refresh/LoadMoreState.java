/*
 * The same three load-more states under another name: idle, loading, finished.
 */
package com.example.kingnew.util.refresh;

/**
 * 加载更多的状态（回收单列表等使用）。
 */
public class LoadMoreState {

    public enum Status {
        Normal, Loading, TheEnd
    }
}
