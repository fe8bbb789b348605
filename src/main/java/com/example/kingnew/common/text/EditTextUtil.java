package com.example.kingnew.common.text;

import android.widget.EditText;

/**
 * 输入框工具。
 */
public class EditTextUtil {

    /** 填入文字（null 当作空），光标移到末尾。 */
    public static void setTextSafely(EditText editText, String text) {
        editText.setText(text == null ? "" : text);
        editText.setSelection(editText.length());
    }
}
