/*
 * Stand-in for the app's pull-to-refresh header handler from the outside package ptr.header (also
 * imported as ptr.header.PtrUiHandler and widget.ptr.PtrHeaderHandler), which no registry serves.
 * Added to a PtrFrameLayout whose header is a RefreshHeaderView, it shows 下拉刷新 while pulling,
 * 释放立即刷新 once pulled past the refresh offset, 正在刷新 while refreshing and 刷新完成 when done.
 */
package ptr.header;

import android.content.Context;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class RefreshHeaderHandler implements PtrUIHandler {
    private final PtrFrameLayout frame;

    public RefreshHeaderHandler(Context context, PtrFrameLayout frame) {
        this.frame = frame;
    }

    private void show(RefreshHeaderView.State state) {
        View header = frame.getHeaderView();
        if (header instanceof RefreshHeaderView) {
            ((RefreshHeaderView) header).setState(state);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        show(RefreshHeaderView.State.Pull);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        show(RefreshHeaderView.State.Pull);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        show(RefreshHeaderView.State.Refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        show(RefreshHeaderView.State.Done);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            show(indicator.isOverOffsetToRefresh() ? RefreshHeaderView.State.Release : RefreshHeaderView.State.Pull);
        }
    }
}
