/*
 * Calls onLoadNextPage on every scroll event that leaves the last adapter position visible,
 * including the footer row. Only lists using a LinearLayoutManager are checked.
 */
package com.example.kingnew.util.refresh;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滚动到最后一行（含底部状态行）时回调 onLoadNextPage，由页面决定是否加载下一页。
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int count = layoutManager == null ? 0 : layoutManager.getItemCount();
        // With 21 items, the call happens when position 20 is the last visible one. It fires on
        // each scroll while that row stays visible, so callers decide whether to load.
        if (count > 0 && layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == count - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * 滚动到底部
     *
     * @param view 列表
     */
    public void onLoadNextPage(View view) {
    }
}
