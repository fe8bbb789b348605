/*
 * Single-choice list of settlement methods shown as text items. The selected flag lives on each
 * BillTypeBean, not in the adapter, so the caller's beans carry the choice. A tap flags the tapped
 * bean and unflags every other one, then redraws all rows. getSelectedItem reads the choice back
 * by scanning for the first flagged bean.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.javabean.BillTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算方式，单选：点一项即选中它、取消其他项。
 */
public class BillTypeAdapter extends RecyclerView.Adapter<BillTypeAdapter.Holder> {
    public interface OnBillTypeSelectedListener {
        void onBillTypeSelected(int position, BillTypeBean bean);
    }

    private final Context context;
    /**
     * Starts empty so getItemCount and getSelectedItem work before setList is called.
     */
    private List<BillTypeBean> list = new ArrayList<>();

    public BillTypeAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<BillTypeBean> list) {
        // Keeps the caller's list itself, not a copy; the tap handler changes the beans inside it.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the first flagged bean, or null if none is flagged. After any tap, at most one bean
     * is flagged, but a list passed in with several flags is not corrected until then.
     */
    public BillTypeBean getSelectedItem() {
        for (BillTypeBean bean : list) {
            if (bean.isSelected()) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_bill_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        BillTypeBean bean = list.get(position);
        holder.typeTv.setText(bean.getType());
        holder.typeTv.setSelected(bean.isSelected());
        holder.typeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the one bound earlier, because rows
                // may have moved since binding. NO_POSITION (-1) matches no index, so such a tap
                // clears every selection.
                int index = holder.getAdapterPosition();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(i == index);
                }
                // A full rebind is needed because the previously selected row must redraw as
                // unselected too.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView typeTv;

        Holder(View itemView) {
            super(itemView);
            typeTv = (TextView) itemView.findViewById(R.id.bill_type_tv);
        }
    }
}
