/*
 * An EditText that shows a clear icon as its right compound drawable whenever it holds text; a
 * text watcher keeps the icon in step, and a tap on the icon's strip empties the field and then
 * calls the optional OnClearListener.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右侧带清除按钮的输入框：有文字时显示，点按钮清空。
 */
public class ClearableEditText extends EditText {

    /** 点清除按钮清空文字后回调 */
    public interface OnClearListener {
        void onClear();
    }

    private final Drawable clearDrawable;
    private OnClearListener onClearListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables draws with the bounds set here: a square 1.2 times the text size,
        // so 30 px text gives a 36 by 36 icon.
        clearDrawable.setBounds(0, 0, (int) (getTextSize() * 1.2f), (int) (getTextSize() * 1.2f));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // Covers text set from XML, which the super constructor applies before the watcher exists.
        updateClearButton();
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    private void updateClearButton() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit strip includes the right padding: with width 600, padding 20 and a 36 px icon, x
        // from 544 up counts.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            if (onClearListener != null) {
                onClearListener.onClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
