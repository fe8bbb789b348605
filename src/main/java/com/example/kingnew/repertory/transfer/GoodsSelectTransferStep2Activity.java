/*
 * Loads the target store's items from goodsstocktake/get-store-items into a simple text list,
 * keeping the beans in items at the same positions as the rows; a click returns the chosen bean
 * together with the quantity and isBagSale the screen was started with.
 */
package com.example.kingnew.repertory.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.basis.goodsitem.GoodsItemUtil;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtil;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.format.StockNumFormatter;
import com.example.kingnew.javabean.AllStockBean;
import com.example.kingnew.javabean.UserLoginBean;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.http.HttpRequestHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 库存调拨第二步：列出调入店铺（selectBeanTo）的商品，点选的一项作为 selectGoodsItemToBean 返回，
 * 同时带回传入的 quantity 与 isBagSale。
 */
public class GoodsSelectTransferStep2Activity extends BaseActivity {
    private ListView goodsLv;
    /**
     * Runs parallel to the adapter rows: entry n is the bean shown in row n, which the click
     * listener relies on.
     */
    private List<AllStockBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_select_transfer_step2);
        goodsLv = findViewById(R.id.transfer_goods_lv);
        goodsLv.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("selectGoodsItemToBean", items.get(position));
            data.putExtra("quantity", getIntent().getStringExtra("quantity"));
            // quantity and isBagSale are only passed back through; isBagSale defaults to 0 when
            // missing.
            data.putExtra("isBagSale", getIntent().getIntExtra("isBagSale", 0));
            setResult(RESULT_OK, data);
            finish();
        });
        loadItems();
    }

    private void loadItems() {
        // The starting intent must carry selectBeanTo as a StoresBean; its storeId picks the store
        // to list.
        UserLoginBean.StoresBean toStore = (UserLoginBean.StoresBean) getIntent().getSerializableExtra("selectBeanTo");
        Map<String, Object> params = new HashMap<>();
        // groupId comes from AppConfig, which login fills in.
        params.put("groupId", AppConfig.groupId);
        params.put("storeId", toStore.getStoreId());
        showProgress();
        HttpRequestHelper.post("goodsstocktake", "get-store-items", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String response) {
                hideProgress();
                try {
                    // A rejected reply, like any other exception in this block, lands in the catch
                    // below.
                    ApiException.checkResponse(response, context);
                    // data holds the item array as JSON text; optString yields an empty string
                    // when it is absent.
                    AllStockBean[] list = JsonUtil.fromJson(new JSONObject(response).optString("data"), AllStockBean[].class);
                    List<String> rows = new ArrayList<>();
                    for (AllStockBean item : list) {
                        items.add(item);
                        // The row text is the composed goods name, two spaces, 库存 and the stock
                        // formatted with the item's units.
                        rows.add(GoodsItemUtil.buildGoodsName(item.getPackingQuantity(), item.getAccessoryUnit(), item.getName(),
                                item.getPrimaryUnit(), item.getBulkUnit(), item.getBulkQuantity()) + "  库存 "
                                + StockNumFormatter.format(item.getRepertoryQuantity(), item.getPrimaryUnit(), item.getBulkUnit(),
                                item.getBulkQuantity(), item.getPackingQuantity(), item.getAccessoryUnit()));
                    }
                    goodsLv.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
                } catch (Exception e) {
                    // Any failure reuses onError, which hides the progress again and shows a toast
                    // built by ToastUtil.getErrorMessage with 获取商品失败 as the fallback.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {
                hideProgress();
                showToast(ToastUtil.getErrorMessage(errorMessage, context, "获取商品失败"));
            }
        });
    }
}
