/*
 * Rows for either of two list kinds, chosen by listType: 1 uses the policy layout and any other
 * value uses the feedback layout. Every data row gets the same view type. Binding fills title,
 * remark, sender and time. A row then shows a page-view count or sets the reply mark's visibility,
 * depending on which of those views its layout has. The load status is converted to and from the
 * footer state by enum name.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.util.refresh.BaseRecyclerAdapter;
import com.example.kingnew.util.refresh.LoadingFooter;
import com.example.kingnew.util.refresh.RefreshUtil;

import me.kingnew.dian.PolicyListData;

/**
 * 政策解读（listType 1）或问题反馈（其他）的行，末尾是加载状态行。
 */
public class PolicyListAdapter extends BaseRecyclerAdapter<PolicyListData> {
    private static final int TYPE_POLICY = 1;
    private static final int TYPE_FEEDBACK = 2;

    private final Context context;
    /**
     * Not final; setListType changes it for rows created afterwards.
     */
    private int listType;

    public PolicyListAdapter(Context context, int listType) {
        this.context = context;
        this.listType = listType;
    }

    /**
     * Does not refresh; rows already on screen keep their layout until new holders are created for
     * the new type.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    public RefreshUtil.LoadStatus getLoadStatus(Context context) {
        // Converts by constant name, so RefreshUtil.LoadStatus and LoadingFooter.State need the
        // same names, or valueOf throws.
        return RefreshUtil.LoadStatus.valueOf(getFooterState(context).name());
    }

    public void setLoadStatus(Context context, RefreshUtil.LoadStatus status) {
        setFooterState(context, LoadingFooter.State.valueOf(status.name()));
    }

    @Override
    protected int getDataViewType(int position) {
        // Depends only on listType, never on the row's data.
        return listType == 1 ? TYPE_POLICY : TYPE_FEEDBACK;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_POLICY ? R.layout.item_policy_list : R.layout.item_feedback_list;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, int position, PolicyListData data) {
        Holder holder = (Holder) viewHolder;
        holder.titleTv.setText(data.getTitle());
        holder.remarkTv.setText(data.getRemark());
        holder.senderTv.setText(data.getSender());
        holder.timeTv.setText(data.getCreateTime());
        // Chooses by which view the inflated layout has: with page_view_tv the count is filled in;
        // otherwise reply_tv is shown only when replyTag is 1.
        if (holder.pageViewTv != null) {
            // Formats the page-view count into the policy_page_view string resource.
            holder.pageViewTv.setText(context.getString(R.string.policy_page_view, data.getPageView()));
        } else {
            holder.replyTv.setVisibility(data.getReplyTag() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView remarkTv;
        TextView senderTv;
        TextView timeTv;
        TextView pageViewTv;
        TextView replyTv;

        Holder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.title_tv);
            remarkTv = view.findViewById(R.id.remark_tv);
            senderTv = view.findViewById(R.id.sender_tv);
            timeTv = view.findViewById(R.id.time_tv);
            // findViewById returns null for ids the inflated layout lacks; onBindItem's null check
            // relies on this.
            pageViewTv = view.findViewById(R.id.page_view_tv);
            replyTv = view.findViewById(R.id.reply_tv);
        }
    }
}
