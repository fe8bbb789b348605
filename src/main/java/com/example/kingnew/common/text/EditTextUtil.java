/*
 * Fills text views with no null text, and moves the cursor in an input box to after the new text
 * so typing continues at the end.
 */
package com.example.kingnew.common.text;

import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框/文字框的填写工具。
 */
public class EditTextUtil {
    /** null 写成 ""；输入框的光标移到末尾。 */
    public static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
        if (view instanceof EditText) {
            ((EditText) view).setSelection(view.length());
        }
    }

    public static void setTextSafely(EditText editText, String text) {
        setText(editText, text);
    }
}
