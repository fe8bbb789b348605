/*
 * Line items of a bill, one row per Map of text values read by fixed keys. The batch line and the
 * package contents are hidden when their value is null and shown otherwise. A package's JSON is
 * turned into one line per contained item. Rows are reused when a recycled view is offered.
 */
package com.example.kingnew.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kingnew.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 单据里的商品行：名称、单价 × 数量、小计，单品可有生产日期/批号，套装（packageJSON）列出其中的商品。
 */
public class GoodsItemAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Keeps the caller's list itself; changes to it show after the host notifies the list view.
     */
    private final List<Map<String, String>> items;

    public GoodsItemAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; every field is set again below, so no values
        // from the previous item remain.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_goodsout_goods, parent, false);
        Map<String, String> item = items.get(position);
        ((TextView) view.findViewById(R.id.goods_name_tv)).setText(item.get("name"));
        ((TextView) view.findViewById(R.id.goods_out_unit_tv)).setText(item.get("outUnit"));
        ((TextView) view.findViewById(R.id.goods_price_tv)).setText(item.get("price"));
        // Hidden when the map has no batchNumber or it is null.
        show((TextView) view.findViewById(R.id.goods_batch_tv), item.get("batchNumber"));
        show((TextView) view.findViewById(R.id.package_goods_tv), packageGoods(item.get("packageJSON")));
        return view;
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        // GONE rather than INVISIBLE, so the row closes up without a gap.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /** 套装里的商品，每行 "名称 数量单位"；不是套装时为 null。 */
    private static String packageGoods(String packageJson) {
        // Null only when there is no package; any other input gives a string, possibly empty.
        if (packageJson == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        try {
            // getJSONArray throws when "goods" is missing or is not an array, which is caught
            // below.
            JSONArray goods = new JSONObject(packageJson).getJSONArray("goods");
            for (int i = 0; i < goods.length(); i++) {
                JSONObject g = goods.getJSONObject(i);
                // Example: goods [{goodsName X, quantity 2, primaryUnit kg}, {Y, 1, bag}] gives "X
                // 2kg" and "Y 1bag" on two lines. A missing key adds "" through optString.
                text.append(i > 0 ? "\n" : "").append(g.optString("goodsName")).append(" ")
                        .append(g.optString("quantity")).append(g.optString("primaryUnit"));
            }
        } catch (JSONException e) {
            // On bad JSON, the text built so far is returned; even an empty result keeps the view
            // visible, since it is not null.
            e.printStackTrace();
        }
        return text.toString();
    }
}
