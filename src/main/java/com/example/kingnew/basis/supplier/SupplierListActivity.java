/*
 * Supplier picker: onCreate wires item clicks and starts loadSuppliers, which posts
 * AppConfig.groupId to the supplier module and parses a checked reply as a JSON array.
 * showSuppliers keeps that array and builds one text row per entry in the same order, so choose
 * reads the tapped supplier by position and returns its fields as the activity result.
 */
package com.example.kingnew.basis.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.format.FormatUtils;
import com.example.kingnew.network.apiInterface.RequestListenerWithCheck;
import com.example.kingnew.network.http.HttpRequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择供应商：列出本公司的供应商，点一个即带 RESULT_OK 返回 supplierId、storeUserName，
 * 以及它的预付款 advanceAccount、应付款 payableAccount（double）。
 */
public class SupplierListActivity extends BaseActivity {
    private ListView supplierList;
    /**
     * Starts as an empty array and is replaced wholesale by showSuppliers; list positions index
     * into it.
     */
    private JSONArray suppliers = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_list);
        supplierList = (ListView) findViewById(R.id.supplier_list_lv);
        supplierList.setOnItemClickListener((parent, view, position, id) -> choose(suppliers.optJSONObject(position)));
        loadSuppliers();
    }

    private void loadSuppliers() {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        HttpRequestHelper.post("supplier", "get-suppliers-by-group", params, new RequestListenerWithCheck(mContext) {
            @Override
            public void onCheckedSuccess(String result) {
                try {
                    showSuppliers(new JSONArray(result));
                } catch (JSONException e) {
                    // A reply that is not a JSON array goes to onError with the default message
                    // rather than crashing.
                    onError(ToastUtil.DEFAULT_ERROR);
                }
            }
        });
    }

    private void showSuppliers(JSONArray array) {
        suppliers = array;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject s = array.optJSONObject(i);
            // Row text is the name, a newline, then the payable and advance amounts formatted from
            // the raw strings.
            rows.add(s.optString("storeUserName") + "\n应付款 " + FormatUtils.formatMoney(s.optString("payableAccount"))
                    + " 元  预付款 " + FormatUtils.formatMoney(s.optString("advanceAccount")) + " 元");
        }
        supplierList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private void choose(JSONObject supplier) {
        Intent data = new Intent();
        data.putExtra("supplierId", supplier.optString("supplierId"));
        data.putExtra("storeUserName", supplier.optString("storeUserName"));
        // optDouble falls back to 0 when a key is missing or not numeric, so the caller always
        // receives a number.
        data.putExtra("advanceAccount", supplier.optDouble("advanceAccount", 0));
        data.putExtra("payableAccount", supplier.optDouble("payableAccount", 0));
        // The result is set before finish so the caller sees RESULT_OK with these extras.
        setResult(RESULT_OK, data);
        finish();
    }
}
