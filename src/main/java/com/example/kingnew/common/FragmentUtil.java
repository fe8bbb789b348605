/*
 * Shows a DialogFragment through the given FragmentManager under a tag by calling its show method.
 */
package com.example.kingnew.common;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 对话框的显示。
 */
public class FragmentUtil {
    public static void showDialog(FragmentManager manager, DialogFragment dialog, String tag) {
        dialog.show(manager, tag);
    }
}
