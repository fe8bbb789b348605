/*
 * Groups the per-order display maps of one list day under a header; items keep insertion order,
 * and getItems hands out the live list, so a caller's changes show in getItemCount.
 */
package com.example.kingnew.myadapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表的一天：标题是日期，下面是当天各单的显示内容（每单一个 Map）。
 */
public class SectionItem {
    private final String header;
    private final List<Map<String, Object>> items = new ArrayList<>();

    public SectionItem(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    public void addItem(Map<String, Object> item) {
        items.add(item);
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }
}
