/*
 * A SectionItem whose header is the given date, used as the group type for the recycle order list.
 */
package com.example.kingnew.myadapter;

/**
 * 回收单列表的一天：日期（标题）和当天各单的显示内容。
 */
public class DateGroup extends SectionItem {
    public DateGroup(String date) {
        super(date);
    }
}
