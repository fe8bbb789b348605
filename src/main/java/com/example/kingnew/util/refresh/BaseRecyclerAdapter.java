/*
 * Holds a list's rows and adds one footer row after them whenever the load state is not Normal.
 * Subclasses create and bind the data rows. This class sends the footer viewType to a
 * LoadingFooter and gives each data row a click handler that reports the row's current position
 * and item. setData and addData both reset the footer to Normal, so the footer disappears after a
 * page arrives until setFooterState shows it again.
 */
package com.example.kingnew.util.refresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：保存数据、分发行点击，并在末尾显示加载状态行（LoadingFooter）。
 * 子类只需创建和绑定数据行；数据行的位置即数据下标，状态行排在所有数据之后。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 状态行的 viewType，子类的 viewType 不要用这个值 */
    public static final int TYPE_FOOTER = -100;

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    /**
     * Data positions equal list indexes; every position at or past the list's size belongs to the
     * footer.
     */
    protected final List<T> data = new ArrayList<>();
    private LoadingFooter.State footerState = LoadingFooter.State.Normal;
    private OnItemClickListener<T> onItemClickListener;

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, int position, T item);

    /** 数据行的 viewType，默认都是 0 */
    protected int getDataViewType(int position) {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** 替换全部数据，加载状态回到 Normal */
    public void setData(List<T> list) {
        data.clear();
        addData(list);
    }

    /** 追加一页数据，加载状态回到 Normal */
    public void addData(List<T> list) {
        // A null page adds nothing, but it still resets the footer state and refreshes the list.
        if (list != null) {
            data.addAll(list);
        }
        footerState = LoadingFooter.State.Normal;
        notifyDataSetChanged();
    }

    /** 数据行数（不含状态行） */
    public int getDataCount() {
        return data.size();
    }

    public LoadingFooter.State getFooterState(Context context) {
        return footerState;
    }

    public void setFooterState(Context context, LoadingFooter.State state) {
        footerState = state;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The footer counts as a row only in Loading or TheEnd. With 20 items and Loading the
        // count is 21; with Normal it is 20.
        return data.size() + (footerState == LoadingFooter.State.Normal ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // In that example, position 20 is the footer position.
        return position < data.size() ? getDataViewType(position) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer view is wrapped in an anonymous holder because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new LoadingFooter(parent.getContext())) {
            };
        }
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Footer rows are bound with the current state and get no click handler.
        if (position >= data.size()) {
            ((LoadingFooter) holder.itemView).setState(footerState);
            return;
        }
        onBindItem(holder, position, data.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, because
                // rows can move after binding. A removed row gives NO_POSITION or a position
                // beyond the data, and the click is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION && adapterPosition < data.size()) {
                    onItemClickListener.onItemClick(adapterPosition, data.get(adapterPosition));
                }
            }
        });
    }
}
