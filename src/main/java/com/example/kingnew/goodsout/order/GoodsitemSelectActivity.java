/*
 * Lets the user enter quantities for the current group's goods and returns the goods chosen.
 * onCreate loads the passed-in goods into chosen by itemId and then calls loadGoods. When the
 * server replies, showGoods stores the array in goodsItems and adds one row per item to container,
 * in the same order. confirm depends on that order, reading row i's quantity for item i. The same
 * price method supplies both the shown price and the price returned, so the two always agree.
 */
package com.example.kingnew.goodsout.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.basis.goodsitem.GoodsItemUtil;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.format.FormatUtils;
import com.example.kingnew.network.apiInterface.RequestListenerWithCheck;
import com.example.kingnew.network.http.HttpRequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择商品：列出服务器上的商品，每件可填数量（已选的从传入的 "goods" 带出）。确定后带 RESULT_OK
 * 返回 "goods"：所选商品（数量大于 0）的 JSON 数组文字，每件带 itemId、goodsName、price、quantity、
 * primaryUnit、bulkUnit、bulkQuantity、packingQuantity、accessoryUnit、bagSale。按箱卖的商品（bagSale 2）
 * 单价按箱（主单位单价 × bulkQuantity）显示和带回，数量按箱填。
 */
public class GoodsitemSelectActivity extends BaseActivity {
    /**
     * Holds one row per entry of goodsItems, in the same order; confirm pairs rows and items by
     * index.
     */
    private LinearLayout container;
    /**
     * This stays empty until the reply arrives, so confirming earlier returns an empty array with
     * RESULT_OK.
     */
    private JSONArray goodsItems = new JSONArray();
    /** 传入的已选商品，按 itemId。 */
    private final Map<String, JSONObject> chosen = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsitem_select);
        container = (LinearLayout) findViewById(R.id.goods_select_container);
        // The activity is its own click listener; onClick hands the click to BaseActivity first.
        findViewById(R.id.goods_select_confirm_btn).setOnClickListener(this);
        try {
            String goods = getIntent().getStringExtra("goods");
            // A missing or empty extra counts as no earlier choice.
            JSONArray given = new JSONArray(TextUtils.isEmpty(goods) ? "[]" : goods);
            for (int i = 0; i < given.length(); i++) {
                chosen.put(given.getJSONObject(i).optString("itemId"), given.getJSONObject(i));
            }
        } catch (JSONException e) {
            // Bad input JSON still lets the list load, and any entries read before the failure
            // stay in chosen.
            ToastUtil.showToast(mContext, "数据加载失败");
        }
        loadGoods();
    }

    private void loadGoods() {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        // Goods are requested for the current AppConfig.groupId.
        params.put("groupId", AppConfig.groupId);
        HttpRequestHelper.post("goodsitem", "get-goods-items-by-group", params, new RequestListenerWithCheck(mContext) {
            @Override
            public void onCheckedSuccess(String result) {
                try {
                    // The reply must be a JSON array; otherwise it goes to onError with
                    // DEFAULT_ERROR.
                    showGoods(new JSONArray(result));
                } catch (JSONException e) {
                    onError(ToastUtil.DEFAULT_ERROR);
                }
            }
        });
    }

    private void showGoods(JSONArray items) {
        // The array is kept so confirm can rebuild each chosen item from the server's data.
        goodsItems = items;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            View row = inflater.inflate(R.layout.item_goods_select, container, false);
            CharSequence name = GoodsItemUtil.buildGoodsName(item.optString("packingQuantity"), item.optString("accessoryUnit"),
                    item.optString("goodsName"), item.optString("primaryUnit"), item.optString("bulkUnit"), item.optString("bulkQuantity"));
            ((TextView) row.findViewById(R.id.goods_select_name_tv)).setText(name + "  " + FormatUtils.formatPrice(price(item)) + " 元"
                    + (byBox(item) ? "/" + item.optString("bulkUnit") : ""));
            // The earlier quantity is filled in, so reopening the screen keeps what was entered.
            JSONObject old = chosen.get(item.optString("itemId"));
            if (old != null) {
                ((EditText) row.findViewById(R.id.goods_select_quantity_et)).setText(old.optString("quantity"));
            }
            container.addView(row);
        }
    }

    /** 已选过的商品沿用当时的单价；按箱卖的为每箱单价。 */
    private String price(JSONObject item) {
        // A price carried by the passed-in goods wins over the server price, so a price kept from
        // before is not recomputed.
        JSONObject old = chosen.get(item.optString("itemId"));
        if (old != null && old.has("price")) {
            return old.optString("price");
        }
        // Example: price "2.5" with bulkQuantity "12" on a bagSale 2 item gives "30.0" per box,
        // since the scales 1 and 0 add up to 1.
        return byBox(item) ? new BigDecimal(item.optString("price")).multiply(new BigDecimal(item.optString("bulkQuantity"))).toPlainString()
                : item.optString("price");
    }

    private static boolean byBox(JSONObject item) {
        // bulkQuantity must also be a positive number, so an item with bagSale 2 but no usable
        // per-box count is priced and filled per primary unit.
        return item.optInt("bagSale") == 2 && FormatUtils.parseDouble(item.optString("bulkQuantity")) > 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.goods_select_confirm_btn) {
            confirm();
        }
    }

    private void confirm() {
        JSONArray result = new JSONArray();
        try {
            for (int i = 0; i < goodsItems.length(); i++) {
                // The quantity is stored as the trimmed text typed in, so for a by-box item it
                // counts boxes.
                String quantity = ((EditText) container.getChildAt(i).findViewById(R.id.goods_select_quantity_et)).getText().toString().trim();
                // Empty, non-numeric, zero and negative entries leave the item out.
                if (FormatUtils.parseDouble(quantity) > 0) {
                    // Working on a copy leaves goodsItems unchanged if confirm runs again.
                    JSONObject goods = new JSONObject(goodsItems.getJSONObject(i).toString());
                    // price looks up chosen by itemId, so an earlier price is kept; otherwise a
                    // by-box item gets its per-box price from the copy's own fields.
                    goods.put("price", price(goods));
                    goods.put("quantity", quantity);
                    result.put(goods);
                }
            }
        } catch (JSONException e) {
            // Any JSON failure drops the whole result and the screen stays open.
            ToastUtil.showToast(mContext, "数据加载失败");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("goods", result.toString()));
        finish();
    }
}
