package com.example.kingnew.util.refresh;

/**
 * 滚动到底部时回调 onLoadNextPage（上报历史列表使用）。
 */
public class OnEndLessScrollListener extends RecyclerScrollListener {
}
