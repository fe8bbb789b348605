/*
 * Search field built on ClearableEditText; the alias methods only forward to hideSoftInput and
 * clearInputFocus.
 */
package com.example.kingnew.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * 列表页顶部的搜索框：单行，键盘右下角为“搜索”，右侧带清除按钮。
 */
public class CustomSearchEditTextNew extends ClearableEditText {

    public CustomSearchEditTextNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // Single-line input makes Enter fire the IME action instead of adding a newline, and the
        // action is shown as search.
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public void setTextHint(String hint) {
        setHint(hint);
    }

    /** 收起键盘并让输入框失去焦点 */
    public void clearInputFocus() {
        // The keyboard is hidden before focus is dropped; it uses the window token, so nothing
        // happens while the view is detached.
        hideSoftInput();
        clearFocus();
    }

    public void loseFocus() {
        clearInputFocus();
    }

    /** 只收起键盘 */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void hideKeyboard() {
        hideSoftInput();
    }
}
