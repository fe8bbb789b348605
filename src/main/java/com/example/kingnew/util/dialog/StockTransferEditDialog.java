/*
 * Lets the user change one transfer line's quantity and unit, then reports the result through the
 * listener. onCreateView reads the source stock item, the starting quantity and the unit flag from
 * the arguments, fills the name, source stock text and two unit options, and wires the buttons. On
 * confirm, the typed quantity is converted to primary units and compared with the source item's
 * stock. More than the stock calls onStockShortage; otherwise onConfirm receives the formatted
 * quantity and the unit flag. A listener must be set before confirm is pressed.
 */
package com.example.kingnew.util.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.kingnew.R;
import com.example.kingnew.basis.goodsitem.GoodsItemUtil;
import com.example.kingnew.common.format.FormatUtils;
import com.example.kingnew.format.StockNumFormatter;
import com.example.kingnew.javabean.AllStockBean;

import java.math.BigDecimal;

/**
 * 编辑调拨数量与单位（主单位或散装单位，isBagSale 为 2 时是散装单位）。折成主单位后超过调出店铺库存时
 * 回调 onStockShortage，否则 onConfirm(数量, isBagSale)。
 */
public class StockTransferEditDialog extends DialogFragment {
    /**
     * Only one listener is held; a later setOnTransferEditListener call replaces it.
     */
    private OnTransferEditListener listener;

    public interface OnTransferEditListener {
        void onConfirm(String quantity, int bagSaleType);

        void onStockShortage();
    }

    public void setOnTransferEditListener(OnTransferEditListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_stock_transfer_edit, container, false);
        // The source item supplies the name, the units, the bulk ratio and the stock the quantity
        // is checked against. The arguments must carry it under this key.
        final AllStockBean from = (AllStockBean) getArguments().getSerializable("selectGoodsItemFromBean");
        final EditText quantityEt = view.findViewById(R.id.transfer_edit_quantity_et);
        RadioButton primaryRb = view.findViewById(R.id.transfer_edit_primary_rb);
        final RadioButton bulkRb = view.findViewById(R.id.transfer_edit_bulk_rb);
        ((TextView) view.findViewById(R.id.transfer_edit_name_tv)).setText(GoodsItemUtil.buildGoodsName(from.getPackingQuantity(),
                from.getAccessoryUnit(), from.getName(), from.getPrimaryUnit(), from.getBulkUnit(), from.getBulkQuantity()));
        ((TextView) view.findViewById(R.id.transfer_edit_stock_tv)).setText(getString(R.string.transfer_from_stock)
                + StockNumFormatter.format(from.getRepertoryQuantity(), from.getPrimaryUnit(), from.getBulkUnit(),
                from.getBulkQuantity(), from.getPackingQuantity(), from.getAccessoryUnit()));
        quantityEt.setText(getArguments().getString("quantity"));
        primaryRb.setText(from.getPrimaryUnit());
        bulkRb.setText(from.getBulkUnit());
        // The bulk option is hidden when the item has no bulk unit, which leaves only the primary
        // unit to choose.
        bulkRb.setVisibility(TextUtils.isEmpty(from.getBulkUnit()) ? View.GONE : View.VISIBLE);
        (getArguments().getInt("isBagSale") == 2 ? bulkRb : primaryRb).setChecked(true);
        view.findViewById(R.id.transfer_edit_cancel_btn).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.transfer_edit_confirm_btn).setOnClickListener(v -> {
            String quantity = FormatUtils.formatQuantity(quantityEt.getText().toString());
            // The flag is 2 for the bulk unit and 0 for the primary unit, matching the isBagSale
            // argument read above.
            int bagSale = bulkRb.isChecked() ? 2 : 0;
            BigDecimal primary = new BigDecimal(quantity);
            // A bulk quantity is multiplied by the item's bulk quantity so it can be compared in
            // primary units. For example, 4 with a bulk quantity of 0.25 becomes 1.
            if (bagSale == 2) {
                primary = primary.multiply(new BigDecimal(FormatUtils.formatQuantity(from.getBulkQuantity())));
            }
            // The dialog is closed before either callback runs.
            dismiss();
            // Equal to the stock still confirms; only a strictly larger amount reports a shortage.
            // For example, 10 against stock 10 goes to onConfirm.
            if (primary.compareTo(new BigDecimal(FormatUtils.formatQuantity(from.getRepertoryQuantity()))) > 0) {
                listener.onStockShortage();
            } else {
                // The quantity passed on is the amount as typed, in the chosen unit, not the
                // converted one.
                listener.onConfirm(quantity, bagSale);
            }
        });
        return view;
    }
}
