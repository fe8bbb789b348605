/*
 * Flattens day groups into rows for a list with sticky date headers. Each row's data entry is its
 * whole group, repeated once per order in that group. Two parallel lists record each row's order
 * index inside its group and a running group number. The group number serves as the header id, so
 * each group added gets a distinct header, even two groups with the same date. Subclasses pick the
 * name key and the note text; the rest of the row layout is fixed here.
 */
package com.example.kingnew.myadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.util.refresh.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

/**
 * 按天分组的单据列表：每单一行，行的位置就是它在所有已加载单据里的序号（点击时交给页面）；
 * 每组的日期由 StickyHeaderDecoration 画成吸顶的标题，同一天分在两页时各有一个标题。
 * 一行的数据是它所在的组，行里显示组中对应的那一单。
 */
public abstract class DayGroupAdapter<G extends SectionItem> extends BaseRecyclerAdapter<G> implements StickyHeaderAdapter<RecyclerView.ViewHolder> {
    /**
     * The key used to read a row's name from the order Map.
     */
    private final String nameKey;
    /**
     * For each row, the index of its order in the group's getItems(); kept in step with the rows
     * passed to super.
     */
    private final List<Integer> itemOfRow = new ArrayList<>();
    /**
     * For each row, the number of the group it came from, used as its header id.
     */
    private final List<Long> groupOfRow = new ArrayList<>();
    /**
     * Not reset by setData, so ids keep growing across reloads but never repeat.
     */
    private long groupCount;

    /** nameKey：单据 Map 里名称（供应商、客户）的键 */
    protected DayGroupAdapter(String nameKey) {
        this.nameKey = nameKey;
    }

    /** 名称旁的说明文字 */
    protected abstract String note(Map<String, Object> item);

    @Override
    public void setData(List<G> groups) {
        // Clears the index lists before super is reset, so they line up with a data list that
        // starts again at row 0.
        itemOfRow.clear();
        groupOfRow.clear();
        // Empties super's data first so that addData appends from position 0.
        super.setData(new ArrayList<G>());
        addData(groups);
    }

    @Override
    public void addData(List<G> groups) {
        // Example: groups A with 2 orders and B with 1 give rows [A, A, B], itemOfRow [0, 1, 0]
        // and groupOfRow [n, n, n+1]. A later page starts at n+2.
        List<G> rows = new ArrayList<>();
        for (G group : groups) {
            // A group with no orders adds no rows but still uses up a group number.
            for (int i = 0; i < group.getItemCount(); i++) {
                rows.add(group);
                itemOfRow.add(i);
                groupOfRow.add(groupCount);
            }
            groupCount++;
        }
        // Rows go to super only after both index lists have grown, so every new row position has
        // its entries.
        super.addData(rows);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_order, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, G group) {
        // Picks this row's own order from the shared group using the index recorded in addData.
        Map<String, Object> item = group.getItems().get(itemOfRow.get(position));
        // show_pic must be an Integer drawable id, or the cast fails; a missing text key shows as
        // "null" through String.valueOf.
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.order_name_tv)).setText(String.valueOf(item.get(nameKey)));
        ((TextView) row.findViewById(R.id.order_note_tv)).setText(note(item));
        ((TextView) row.findViewById(R.id.order_goods_tv)).setText(String.valueOf(item.get("goodsInfo")));
        ((TextView) row.findViewById(R.id.order_amount_tv)).setText(String.valueOf(item.get("totalAmount")));
        ((ImageView) row.findViewById(R.id.order_stamp_iv)).setImageResource((Integer) item.get("show_pic"));
    }

    @Override
    public long getHeaderId(int position) {
        // Positions past the data, such as the loading footer, get NO_HEADER_ID and draw no
        // header.
        return position < getDataCount() ? groupOfRow.get(position) : StickyHeaderDecoration.NO_HEADER_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_date_header, parent, false)) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position).getHeader());
    }
}
