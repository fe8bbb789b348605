package com.example.kingnew.myview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.kingnew.common.format.FormatUtils;

/**
 * 一行支付记录：支付方式、金额与交易单号。
 */
public class PayRecordView extends TextView {
    private int payway;
    private String tradeNo;
    private double totalAmount;

    private PayRecordView(Context context) {
        super(context);
    }

    public static Builder create(Context context) {
        return new Builder(new PayRecordView(context));
    }

    public void addTo(ViewGroup parent) {
        parent.addView(this);
    }

    public static class Builder {
        private final PayRecordView view;

        Builder(PayRecordView view) {
            this.view = view;
        }

        /** 1 微信，2 支付宝，其他为扫码收款。 */
        public Builder setPayway(int payway) {
            view.payway = payway;
            return this;
        }

        public Builder setTradeNo(String tradeNo) {
            view.tradeNo = tradeNo;
            return this;
        }

        public Builder setTotalAmount(double totalAmount) {
            view.totalAmount = totalAmount;
            return this;
        }

        /** 调用方给出的显示类型；这里只有一种行样式。 */
        public Builder setType(int type) {
            return this;
        }

        public PayRecordView build() {
            String way = view.payway == 1 ? "微信" : view.payway == 2 ? "支付宝" : "扫码收款";
            view.setText(way + "  " + FormatUtils.formatMoney(view.totalAmount) + " 元  交易单号:" + view.tradeNo);
            return view;
        }
    }
}
