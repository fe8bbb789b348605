/*
 * Holds the order screen's goods selection in static lists shared by the whole process. clear and
 * add change only the working list, and commit copies it into a new list that getSelected returns,
 * so a half-built selection is never seen.
 */
package com.example.kingnew.goodsout.order;

import com.example.kingnew.javabean.SelectedGoodsItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 开单界面选中的商品。clear、add 编辑一份新的选择，commit 后它才成为开单界面读到的选择。
 */
public class SelectedGoodsCache {
    private static final List<SelectedGoodsItemBean> editing = new ArrayList<>();
    private static List<SelectedGoodsItemBean> selected = new ArrayList<>();

    public static void clear() {
        editing.clear();
    }

    public static void add(SelectedGoodsItemBean item) {
        editing.add(item);
    }

    public static void commit() {
        // Each commit makes a new list, so later clear and add calls never change a list that was
        // already committed.
        selected = new ArrayList<>(editing);
    }

    public static List<SelectedGoodsItemBean> getSelected() {
        return selected;
    }
}
