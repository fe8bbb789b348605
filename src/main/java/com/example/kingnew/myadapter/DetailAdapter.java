/*
 * Purchase-order list built on DayGroupAdapter. Rows show the supplier under the "Name" key, with
 * the order date as the note. The load-more state is converted to and from the footer state by
 * enum name.
 */
package com.example.kingnew.myadapter;

import android.content.Context;

import com.example.kingnew.util.refresh.LoadMore;
import com.example.kingnew.util.refresh.LoadingFooter;

import java.util.List;
import java.util.Map;

/**
 * 进货单列表：按天分组，每行是供应商、开单时间、商品、金额和撤销章；末尾是加载更多的状态行。
 */
public class DetailAdapter extends DayGroupAdapter<SectionItem> {

    public DetailAdapter(Context context) {
        super("Name");
    }

    @Override
    protected String note(Map<String, Object> item) {
        // Uses the order's orderDate as the note, shown as text.
        return String.valueOf(item.get("orderDate"));
    }

    /**
     * Replaces all rows and restarts the row index lists.
     */
    public void setSections(List<SectionItem> sections) {
        setData(sections);
    }

    /**
     * Appends a page; a day split across pages gets a second header.
     */
    public void addSections(List<SectionItem> sections) {
        addData(sections);
    }

    public LoadMore.State getLoadMoreState(Context context) {
        // Converts by constant name, so both enums need the same names, or valueOf throws
        // IllegalArgumentException.
        return LoadMore.State.valueOf(getFooterState(context).name());
    }

    public void setLoadMoreState(Context context, LoadMore.State state) {
        setFooterState(context, LoadingFooter.State.valueOf(state.name()));
    }
}
