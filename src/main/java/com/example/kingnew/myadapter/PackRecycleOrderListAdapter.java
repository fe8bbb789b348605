/*
 * Recycle-order list built on DayGroupAdapter, with DateGroup as the day group. Rows show the
 * customerName, with a handled or not-handled note. The load state is converted to and from the
 * footer state by enum name.
 */
package com.example.kingnew.myadapter;

import android.content.Context;

import com.example.kingnew.util.refresh.LoadMoreState;
import com.example.kingnew.util.refresh.LoadingFooter;

import java.util.Map;

/**
 * 回收单列表：按天分组，每行是客户、处置状态、商品、金额和撤销章；末尾是加载更多的状态行。
 */
public class PackRecycleOrderListAdapter extends DayGroupAdapter<DateGroup> {

    public PackRecycleOrderListAdapter(Context context) {
        super("customerName");
    }

    /** handleStatus 1 为已处置 */
    @Override
    protected String note(Map<String, Object> item) {
        // Integer.valueOf(1).equals avoids unboxing a null. Anything other than an Integer 1, such
        // as a Long 1 or the string "1", reads as not handled.
        return Integer.valueOf(1).equals(item.get("handleStatus")) ? "已处置" : "未处置";
    }

    public LoadMoreState.Status getLoadState(Context context) {
        // Converts by constant name, so LoadMoreState.Status and LoadingFooter.State need the same
        // names, or valueOf throws.
        return LoadMoreState.Status.valueOf(getFooterState(context).name());
    }

    public void setLoadState(Context context, LoadMoreState.Status status) {
        setFooterState(context, LoadingFooter.State.valueOf(status.name()));
    }
}
