/*
 * Adds nothing to ScrollView; its only constructor takes attributes, so it is meant to be inflated
 * from layouts.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 内含列表的表单滚动区域。
 */
public class ScrollViewWithRecycler extends ScrollView {
    public ScrollViewWithRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
