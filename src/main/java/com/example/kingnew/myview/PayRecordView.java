/*
 * A plain TextView for one payment record, filled by its Builder: the setters store pay way, trade
 * number, amount and subject, build formats them into the text of a new view, and addTo appends
 * that view as the parent's last child.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.kingnew.common.format.FormatUtils;
import com.example.kingnew.local.PayWayUtil;

/**
 * 一笔扫码收款的记录：收款方式与金额、交易单号、摘要。用 with(context)（或 create）拼好，build 后 addTo 列表。
 */
public class PayRecordView extends TextView {

    public PayRecordView(Context context) {
        super(context);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static Builder create(Context context) {
        return with(context);
    }

    public void addTo(ViewGroup parent) {
        parent.addView(this);
    }

    public static class Builder {
        private final Context context;
        /**
         * Unset fields keep Java defaults: pay way 0, amount 0.0 and null strings; a null trade
         * number prints as the text null.
         */
        private int payWay;
        private String tradeNo;
        private double amount;
        private String subject;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPayWay(int payWay) {
            this.payWay = payWay;
            return this;
        }

        public Builder setPayway(int payWay) {
            return setPayWay(payWay);
        }

        public Builder setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
            return this;
        }

        public Builder setAmount(double amount) {
            this.amount = amount;
            return this;
        }

        public Builder setTotalAmount(double amount) {
            return setAmount(amount);
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        /** 行在列表里的位置；各行样式相同。 */
        public Builder setPosition(int position) {
            return this;
        }

        /** 调用方给出的显示类型；这里只有一种行样式。 */
        public Builder setType(int type) {
            return this;
        }

        public PayRecordView build() {
            // Each build makes a new view, so one Builder can produce several.
            PayRecordView view = new PayRecordView(context);
            // The text is the pay way label, two spaces, the formatted amount and 元, then a second
            // line with the trade number; a non-empty subject becomes a third line.
            String text = PayWayUtil.getPayWayText(payWay) + "  " + FormatUtils.formatMoney(amount) + " 元\n交易单号:" + tradeNo;
            view.setText(TextUtils.isEmpty(subject) ? text : text + "\n" + subject);
            return view;
        }
    }
}
