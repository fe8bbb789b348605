/*
 * Forwards the bottom-reached event to onReachBottom, which does nothing unless a page overrides
 * it.
 */
package com.example.kingnew.util.refresh;

import android.view.View;

/**
 * 滚动到底部时先回调 onLoadNextPage，再回调 onReachBottom；页面重写其中一个即可。
 */
public class EndlessScrollListener extends RecyclerScrollListener {

    @Override
    public void onLoadNextPage(View view) {
        onReachBottom(view);
    }

    public void onReachBottom(View view) {
    }
}
