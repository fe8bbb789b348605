/*
 * A tag view whose look comes from state-list resources that react to the view's selected state.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.kingnew.R;

/**
 * 可选的标签（如品种品牌）：选中与否由背景和字色区分。
 */
public class CategoryItemView extends TextView {
    public CategoryItemView(Context context) {
        super(context);
        // 8 dp in pixels: at density 2.0 pad is 16, giving 32 px left and right and 16 px top and
        // bottom.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(2 * pad, pad, 2 * pad, pad);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.category_item_bg);
        setTextColor(context.getColorStateList(R.color.category_item_text));
    }

    public void setContent(String content) {
        setText(content);
    }

    public void setIsSelected(boolean selected) {
        setSelected(selected);
    }
}
