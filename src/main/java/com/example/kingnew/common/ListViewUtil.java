/*
 * Sizes a ListView to show every row when nested in a scrolling parent, and holds small checks on
 * a customer's screen name.
 */
package com.example.kingnew.common;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.kingnew.common.format.FormatUtils;

/**
 * 列表高度，以及打印时客户信息的判断。
 */
public class ListViewUtil {
    /** 按全部行的高度设置 ListView 的高度（放在 ScrollView 里时用）。 */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // 刚显示出来还没排版时宽度为 0：不限宽度量，免得每行按 0 宽折行
        int width = listView.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view and measured at the list width.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 40 px with a 1 px divider give 120 + 2 = 122; max keeps an empty
        // adapter at 0 rather than subtracting a divider.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** 没有用户名（手机号）的是普通客户。 */
    public static boolean isOrdinaryCustomer(String screenName) {
        // Null and empty both count as ordinary customers; isEmpty is the same check.
        return TextUtils.isEmpty(screenName);
    }

    public static boolean isEmpty(String screenName) {
        return isOrdinaryCustomer(screenName);
    }

    /** 用户名不是手机号时只显示客户名。 */
    public static boolean isHiddenPhone(String screenName) {
        // The negation of FormatUtils.isMobileNumber; isNameOnly is the same check.
        return !FormatUtils.isMobileNumber(screenName);
    }

    public static boolean isNameOnly(String screenName) {
        return isHiddenPhone(screenName);
    }
}
