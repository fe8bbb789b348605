/*
 * A full-width, centered text row used as a list footer. setState picks its text from the load
 * state and clears the text for Normal.
 */
package com.example.kingnew.util.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;

/**
 * 列表底部的加载状态行：加载中显示“正在加载...”，到底显示“没有更多了”。
 */
public class LoadingFooter extends TextView {

    public enum State {
        Normal, Loading, TheEnd
    }

    public LoadingFooter(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // Sets 12 dp of padding on each side, converted to pixels with the screen density; for
        // example, density 2 gives 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setState(State state) {
        if (state == State.Loading) {
            setText(R.string.lists_footer_loading);
        } else if (state == State.TheEnd) {
            setText(R.string.lists_footer_end);
        } else {
            // Normal shows empty text; BaseRecyclerAdapter does not add the footer row in that
            // state.
            setText("");
        }
    }
}
