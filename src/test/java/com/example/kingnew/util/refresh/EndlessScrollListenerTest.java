package com.example.kingnew.util.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The list screens page on: scrolling to the end asks for the next page, and new data ends the Loading state. */
@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    @Test
    public void asksForTheNextPageAtTheEndAndNewDataEndsLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>() {
            @Override
            protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            protected void onBindItem(RecyclerView.ViewHolder holder, int position, String item) {
                ((TextView) holder.itemView).setText(item);
            }
        };
        List<String> page = new ArrayList<>();
        for (int i = 0; i < 30; i++) page.add("row " + i);
        adapter.setData(page);
        final int[] calls = {0};
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onReachBottom(View view) {
                calls[0]++;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, calls[0]);

        list.scrollToPosition(29);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls[0] > 0);

        adapter.setFooterState(activity, LoadingFooter.State.Loading);
        list.scrollToPosition(30);
        shadowOf(Looper.getMainLooper()).idle();
        View footer = list.getLayoutManager().findViewByPosition(30);
        assertEquals("正在加载...", ((TextView) footer).getText().toString());
        adapter.addData(page);
        assertEquals(LoadingFooter.State.Normal, adapter.getFooterState(activity));
        assertEquals(60, adapter.getItemCount());
    }
}
