/*
 * A filter label whose text color follows its selected state through a color state list.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.kingnew.R;

/**
 * “筛选”标签：有筛选条件生效时为选中状态（文字变色）。
 */
public class CustomSelectTextView extends TextView {

    public CustomSelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Falls back to the lists_filter string only when the layout gave no text.
        if (TextUtils.isEmpty(getText())) {
            setText(R.string.lists_filter);
        }
        setTextColor(context.getResources().getColorStateList(R.color.lists_select_text, context.getTheme()));
    }

    public void setTextSelectStatus(boolean selected) {
        setSelected(selected);
    }
}
