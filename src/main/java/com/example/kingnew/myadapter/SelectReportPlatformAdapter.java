/*
 * Shows each ReportPlatFormBean as one row holding its name; BaseRecyclerAdapter calls the create
 * and bind hooks below.
 */
package com.example.kingnew.myadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.javabean.ReportPlatFormBean;
import com.example.kingnew.util.refresh.BaseRecyclerAdapter;

/**
 * 上报平台列表，一行一个平台名称。
 */
public class SelectReportPlatformAdapter extends BaseRecyclerAdapter<ReportPlatFormBean> {
    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; attachToRoot is
        // false because the RecyclerView adds the row itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report_platform, parent, false)) {
        };
    }

    /**
     * The root view of item_report_platform has to be a TextView, because itemView is cast to one
     * here.
     */
    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, ReportPlatFormBean item) {
        ((TextView) holder.itemView).setText(item.getName());
    }
}
