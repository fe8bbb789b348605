/*
 * Dialog for setting one item's stock in the current store. onCreateView reads the AllStockBean
 * stored under the argument key selectGoodsItemFromBean and the showStoreName flag, then shows the
 * item name and its current stock. Confirm posts groupId, storeId, itemId and the entered quantity
 * to goodsstocktake/adjust-item-stock. A reply that passes ApiException.checkResponse and carries
 * code 200 updates the bean's repertoryQuantity, closes the dialog and calls onFinished; any other
 * reply or exception shows a toast and keeps the dialog open. The listener must be set before the
 * dialog can close, because both the success and dismiss paths call it.
 */
package com.example.kingnew.util.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.kingnew.R;
import com.example.kingnew.basis.goodsitem.GoodsItemUtil;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.format.FormatUtils;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.format.StockNumFormatter;
import com.example.kingnew.javabean.AllStockBean;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.http.HttpRequestHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 调整当前店铺一种商品的库存（按主单位填实际库存）：服务器保存后写回传入的商品，回调 onFinished。
 */
public class StockAdjustEditDialog extends DialogFragment {
    /**
     * Receives onFinished after a saved adjustment and onDismiss whenever the dialog closes, so a
     * successful save leads to both calls.
     */
    private OnAdjustFinishListener listener;

    public interface OnAdjustFinishListener {
        void onFinished();

        void onDismiss();
    }

    public void setOnAdjustFinishListener(OnAdjustFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_stock_adjust_edit, container, false);
        // The new quantity is written back into this same bean instance after a successful save.
        final AllStockBean item = (AllStockBean) getArguments().getSerializable("selectGoodsItemFromBean");
        TextView storeTv = view.findViewById(R.id.adjust_store_name_tv);
        storeTv.setText(AppConfig.storeName);
        // The store name comes from AppConfig, not from the item; the flag only decides whether it
        // is visible.
        storeTv.setVisibility(getArguments().getBoolean("showStoreName") ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.adjust_goods_name_tv)).setText(GoodsItemUtil.buildGoodsName(item.getPackingQuantity(),
                item.getAccessoryUnit(), item.getName(), item.getPrimaryUnit(), item.getBulkUnit(), item.getBulkQuantity()));
        ((TextView) view.findViewById(R.id.adjust_stock_tv)).setText(getString(R.string.transfer_from_stock)
                + StockNumFormatter.format(item.getRepertoryQuantity(), item.getPrimaryUnit(), item.getBulkUnit(),
                item.getBulkQuantity(), item.getPackingQuantity(), item.getAccessoryUnit()));
        final EditText quantityEt = view.findViewById(R.id.adjust_quantity_et);
        // The hint names the primary unit, the unit in which the entered number is sent.
        quantityEt.setHint(getString(R.string.transfer_adjust_hint, item.getPrimaryUnit()));
        view.findViewById(R.id.adjust_cancel_btn).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.adjust_confirm_btn).setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put("groupId", AppConfig.groupId);
            params.put("storeId", AppConfig.storeId);
            params.put("itemId", item.getItemId());
            params.put("quantity", FormatUtils.formatQuantity(quantityEt.getText().toString()));
            HttpRequestHelper.post("goodsstocktake", "adjust-item-stock", params, new CommonOkhttpReqListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // checkResponse runs first. An ApiException it throws is caught below and
                        // shown through onError.
                        ApiException.checkResponse(response, getContext());
                        JSONObject reply = new JSONObject(response);
                        // Even after checkResponse passes, only code 200 counts as saved; any
                        // other code shows msg and leaves the item unchanged.
                        if (!"200".equals(reply.optString("code"))) {
                            onError(reply.optString("msg"));
                            return;
                        }
                        // The reply's repertoryQuantity replaces the bean's stock; if the field is
                        // missing, optString stores an empty string.
                        item.setRepertoryQuantity(reply.optString("repertoryQuantity"));
                        // The dialog is closed before onFinished runs.
                        dismiss();
                        listener.onFinished();
                    } catch (Exception e) {
                        onError(e.getMessage());
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // On error the dialog stays open, so the user can change the quantity and
                    // confirm again.
                    ToastUtil.showToast(ToastUtil.getErrorMessage(errorMessage, getContext(), "调整库存失败"));
                }
            });
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close: the cancel button, a successful save, or a back press or outside
        // touch.
        listener.onDismiss();
    }
}
