/*
 * Rows of report history: for each entry, the store name, the reporting period and the time it was
 * reported. Times arrive in seconds and are formatted through DateFormatUtil after conversion to
 * milliseconds. One layout serves every row.
 */
package com.example.kingnew.myadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.javabean.GetReportHistoryGDBean;
import com.example.kingnew.util.refresh.BaseRecyclerAdapter;
import com.example.kingnew.util.timearea.DateFormatUtil;

/**
 * 上报历史：每行店铺、上报周期和上报时间；末尾是加载状态行。
 */
public class ReportHistoryGuangDongAdapter extends BaseRecyclerAdapter<GetReportHistoryGDBean> {
    /** reportType：列出的上报类型；各类型的行显示相同。 */
    public ReportHistoryGuangDongAdapter(int reportType) {
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; views are
        // looked up by id when each row is bound.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report_history_gd, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, GetReportHistoryGDBean item) {
        // The report_history_period string takes the start and end dates, and report_history_date
        // takes one date.
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.store_name_tv)).setText(item.getStoreName());
        ((TextView) view.findViewById(R.id.report_period_tv)).setText(view.getContext().getString(R.string.report_history_period,
                date(item.getReportStartDate()), date(item.getReportEndDate())));
        ((TextView) view.findViewById(R.id.report_date_tv)).setText(view.getContext().getString(R.string.report_history_date,
                date(item.getReportDate())));
    }

    /**
     * Converts seconds to milliseconds before formatting. The product is a long, so large values
     * do not overflow: for example, 1700000000 s becomes 1700000000000 ms.
     */
    private static String date(long seconds) {
        return DateFormatUtil.formatDate(seconds * 1000);
    }
}
