/*
 * Robolectric tests of the goods-in order list, each run against a freshly started stub server
 * with a signed-in user. The screen is reached the way the app reaches it, through the home
 * screen's button. Static helpers read the screen back as plain text: shown renders the
 * DayGroupAdapter's header and row views into strings, and keyboard fakes the soft keyboard by
 * resizing the decor view. search, pickDate and pull drive the search field, the date picker
 * screen and pull-to-refresh. The tests check the day-grouped list, totals, filters, paging,
 * reloading and error handling against the server's seeded orders plus orders added through
 * addOrder.
 */
package com.example.kingnew.goodsin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.basis.supplier.SupplierListActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.goodsout.order.GoodsitemSelectActivity;
import com.example.kingnew.javabean.MessageEvent;
import com.example.kingnew.model.MessageCollectUtil;
import com.example.kingnew.myadapter.DayGroupAdapter;
import com.example.kingnew.myview.CustomSearchEditTextNew;
import com.example.kingnew.util.refresh.LoadingFooter;
import com.example.kingnew.util.timearea.DataTimeSelect;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsInListActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stand.start();
        Stand.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches the whole decor view rather than only the content view, then casts the match to
     * TextView, so the id must belong to a TextView.
     */
    public static String text(Activity a, int id) {
        return t(a.getWindow().getDecorView(), id);
    }

    /**
     * Gives the ISO yyyy-MM-dd form of LocalDate in brackets, matching the header lines produced
     * by shown. A negative value gives a future day.
     */
    public static String day(int daysAgo) {
        return "[" + LocalDate.now().minusDays(daysAgo) + "]";
    }

    public static String t(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** What the list shows: "[date]" where a day's header starts, then one line per order. */
    public static List<String> shown(RecyclerView rv) {
        DayGroupAdapter<?> adapter = (DayGroupAdapter<?>) rv.getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            // A header line is added only for the first item and wherever the header id differs
            // from the previous item's. Two orders on the same day therefore produce a single
            // "[date]" line.
            if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                // Views are created and bound directly through the adapter instead of being read
                // from the laid-out RecyclerView, so items scrolled off screen are included too.
                RecyclerView.ViewHolder h = adapter.onCreateHeaderViewHolder(rv);
                adapter.onBindHeaderViewHolder(h, i);
                lines.add("[" + ((TextView) h.itemView).getText() + "]");
            }
            RecyclerView.ViewHolder row = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(row, i);
            View v = row.itemView;
            // The stamp is identified by the drawable resource it was created from. Only the
            // revoked stamp adds the suffix; any other stamp leaves the line unchanged.
            int stamp = shadowOf(((ImageView) v.findViewById(R.id.order_stamp_iv)).getDrawable()).getCreatedFromResId();
            lines.add(t(v, R.id.order_name_tv) + " " + t(v, R.id.order_note_tv) + " " + t(v, R.id.order_goods_tv) + " "
                    + t(v, R.id.order_amount_tv) + (stamp == R.drawable.yichexiao ? " 已撤销" : ""));
        }
        return lines;
    }

    /** The soft keyboard opening or closing, as the screen's layout listener sees it (the root taller than the visible frame). */
    public static void keyboard(Activity a, boolean open) {
        View decor = a.getWindow().getDecorView();
        // Heights of 1000 and 470 stand for keyboard open and closed. Laying out alone does not
        // notify listeners, so the global-layout event is dispatched by hand and the screen's
        // listener runs at once.
        decor.layout(0, 0, decor.getWidth(), open ? 1000 : 470);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** Types a keyword with the keyboard up and closes it, which runs the search. */
    public static void search(Activity a, String keyword) {
        // The keyboard must be seen opening before the text changes, because the closing
        // transition is what starts the query; calling setText alone would not search.
        keyboard(a, true);
        ((CustomSearchEditTextNew) a.findViewById(R.id.search_bar_et)).setText(keyword);
        keyboard(a, false);
    }

    /** Taps the date field, picks the date daysAgo days back in DataTimeSelect and hands its result back. */
    public static void pickDate(Activity a, int field, int daysAgo) {
        // getNextStartedActivity consumes the started intent, so each call must follow exactly one
        // click that starts the picker.
        a.findViewById(field).performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(DataTimeSelect.class.getName(), request.getComponent().getClassName());
        DataTimeSelect picker = Robolectric.buildActivity(DataTimeSelect.class, request).setup().get();
        LocalDate d = LocalDate.now().minusDays(daysAgo);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.findViewById(R.id.confirm_btn).performClick();
        // The picker's result code and intent are delivered as onActivityResult on the list
        // screen, the same path a real return takes.
        shadowOf(a).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Pulls the list down to refresh (animations made instant: the test clock stands still). */
    public static PtrFrameLayout pull(Activity a) {
        PtrFrameLayout ptr = a.findViewById(R.id.ptr_frame_layout);
        ptr.setDurationToCloseHeader(0);
        ptr.setDurationToClose(0);
        ptr.setLoadingMinTime(0);
        // autoRefresh(true) starts a refresh at once, as if the user had pulled. The frame is
        // returned so callers can wait for isRefreshing to turn false.
        ptr.autoRefresh(true);
        return ptr;
    }

    private GoodsInListActivity open() throws Exception {
        // Going through MainActivity's button means the list's intent carries whatever extras the
        // app passes. Waiting for a non-empty total ensures the first page has loaded before the
        // test reads anything.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_goods_in_list_btn).performClick();
        GoodsInListActivity a = Robolectric.buildActivity(GoodsInListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Stand.waitFor(() -> text(a, R.id.account_num_tv).length() > 0);
        return a;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.goods_in_rv);
    }

    /**
     * Appends an order to the server's goodsInOrders array using lenient JSON with single quotes
     * and unquoted keys. The date is epoch milliseconds and the amount is always 1. The id also
     * goes into the goods name, so a row can be located by "稻种" followed by the id.
     */
    private void addOrder(String id, long date) {
        server.data.getAsJsonArray("goodsInOrders").add(JsonParser.parseString("{orderId:'" + id + "',groupId:'3001',supplierId:'6002',"
                + "supplierName:'金穗种业',orderDate:" + date + ",orderStatus:1,totalAmount:'1',goods:[{goodsName:'稻种" + id + "'}]}"));
    }

    @Test
    public void opensOnTheLastSixMonthsInDaySections() throws Exception {
        GoodsInListActivity a = open();
        assertEquals(Arrays.asList(day(0), "绿丰化肥厂 09:30 尿素、复合肥 240.00 元", "金穗种业 08:15 玉米种子 150.50 元",
                day(3), "绿丰化肥厂 10:05 尿素 360.00 元", "惠农农药 09:00 草甘膦 45.60 元"), shown(list(a)));
        assertEquals("近6个月开单总金额", text(a, R.id.account_text_tv));
        assertEquals("796.10 元", text(a, R.id.account_num_tv));
        assertTrue(a.findViewById(R.id.select_text_tv).isSelected());
        // the sticky decoration leaves header room above the first order of each day only
        RecyclerView rv = list(a);
        // Child 0 is the first order of its day and gets header space; child 1 falls on the same
        // day and gets none.
        assertTrue(rv.getLayoutManager().getTopDecorationHeight(rv.getChildAt(0)) > 0);
        assertEquals(0, rv.getLayoutManager().getTopDecorationHeight(rv.getChildAt(1)));
    }

    @Test
    public void searchesByKeywordOrPhone() throws Exception {
        GoodsInListActivity a = open();
        // A keyword search replaces the six-month label with a plain total label. 600.00 is 240.00
        // + 360.00, the two orders that match the keyword.
        search(a, "尿素");
        Stand.waitFor(() -> shown(list(a)).size() == 4);
        assertEquals(Arrays.asList(day(0), "绿丰化肥厂 09:30 尿素、复合肥 240.00 元", day(3), "绿丰化肥厂 10:05 尿素 360.00 元"), shown(list(a)));
        assertEquals("开单总金额", text(a, R.id.account_text_tv));
        assertEquals("600.00 元", text(a, R.id.account_num_tv));

        // Searching by a phone number leaves a single order under one header.
        search(a, "13900000003");
        Stand.waitFor(() -> shown(list(a)).size() == 2);
        assertEquals(Arrays.asList(day(3), "惠农农药 09:00 草甘膦 45.60 元"), shown(list(a)));

        // With a filter applied, clearing the keyword clears the filters too, as closing the keyboard does.
        a.findViewById(R.id.select_text_tv).performClick();
        a.findViewById(R.id.show_revoked_btn).performClick();
        a.findViewById(R.id.confirm_btn).performClick();
        Stand.waitFor(() -> shown(list(a)).size() == 4);
        CustomSearchEditTextNew field = a.findViewById(R.id.search_bar_et);
        // An ACTION_UP two pixels inside the right edge lands on the field's clear icon. The list
        // then reloads without the revoked filter, so no revoked stamp appears and the filter
        // label is deselected.
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 2, 5, 0));
        Stand.waitFor(() -> shown(list(a)).size() == 8);
        assertFalse(shown(list(a)).toString().contains("已撤销"));
        assertEquals("895.10 元", text(a, R.id.account_num_tv));
        assertFalse(a.findViewById(R.id.select_text_tv).isSelected());
    }

    @Test
    public void filtersBySupplierDatesAndRevokedAfterTheDateRules() throws Exception {
        GoodsInListActivity a = open();
        a.findViewById(R.id.select_text_tv).performClick();
        // The end date defaults to today when the pop-up opens.
        assertEquals(LocalDate.now().toString(), text(a, R.id.end_time_et));
        // A start of today with an end three days back trips the start-after-end check. An end one
        // day ahead (daysAgo -1) then trips the not-after-today check. In both cases the pop-up
        // stays open.
        pickDate(a, R.id.start_time_et, 0);
        pickDate(a, R.id.end_time_et, 3);
        a.findViewById(R.id.confirm_btn).performClick();
        assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
        pickDate(a, R.id.end_time_et, -1);
        a.findViewById(R.id.confirm_btn).performClick();
        assertEquals("查询日期不能超过今天", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.select_pop_bg).getVisibility());

        a.findViewById(R.id.supplier_name_ll).performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(SupplierListActivity.class.getName(), request.getComponent().getClassName());
        // The supplier list is started with the "comefromgoodsinreturn" flag set to true.
        assertTrue(request.getBooleanExtra("comefromgoodsinreturn", false));
        SupplierListActivity picker = Robolectric.buildActivity(SupplierListActivity.class, request).setup().get();
        ListView suppliers = picker.findViewById(R.id.supplier_list_lv);
        // The supplier list's adapter is set only after its network reply, so the test waits
        // before clicking position 2.
        Stand.waitFor(() -> suppliers.getAdapter() != null);
        suppliers.performItemClick(null, 2, 2);
        shadowOf(a).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("惠农农药", text(a, R.id.supplier_name_tv));

        pickDate(a, R.id.start_time_et, 3);
        pickDate(a, R.id.end_time_et, 0);
        // show_revoked_btn brings in revoked orders, and confirming runs the query and closes the
        // pop-up. The total 133.60 is 88.00 + 45.60, so the revoked order's amount still counts.
        a.findViewById(R.id.show_revoked_btn).performClick();
        a.findViewById(R.id.confirm_btn).performClick();
        Stand.waitFor(() -> shown(list(a)).size() == 4);
        assertEquals(Arrays.asList(day(1), "惠农农药 16:40 吡虫啉 88.00 元 已撤销", day(3), "惠农农药 09:00 草甘膦 45.60 元"), shown(list(a)));
        assertEquals("133.60 元", text(a, R.id.account_num_tv));
        assertEquals(View.GONE, a.findViewById(R.id.select_pop_bg).getVisibility());
        assertTrue(a.findViewById(R.id.select_text_tv).isSelected());

        // a supplier picked but not confirmed is gone when the pop-up opens again
        a.findViewById(R.id.select_text_tv).performClick();
        a.findViewById(R.id.supplier_name_ll).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("storeUserName", "金穗种业").putExtra("supplierId", "6002"));
        // Tapping the empty area outside closes the pop-up without confirming, so reopening it
        // restores the last confirmed supplier.
        a.findViewById(R.id.select_pop_empty_view).performClick();
        a.findViewById(R.id.select_text_tv).performClick();
        assertEquals("惠农农药", text(a, R.id.supplier_name_tv));
    }

    @Test
    public void loadsPagesOfSixtyPullsAndShowsEmpty() throws Exception {
        // Adds 66 orders ten days back, one minute apart. Together with the four seeded orders
        // there are 70, and the first page holds 60 of them.
        for (int i = 1; i <= 66; i++) {
            addOrder(String.valueOf(9000 + i), System.currentTimeMillis() - 10L * 86400000 - i * 60000L);
        }
        GoodsInListActivity a = open();
        RecyclerView rv = list(a);
        DayGroupAdapter<?> adapter = (DayGroupAdapter<?>) rv.getAdapter();
        assertEquals(60, adapter.getDataCount());
        // the next page fails first: it is asked for again on the next scroll to the end
        String url = Stand.offline();
        // Scrolling far past the end requests the next page. The footer shows Loading, then
        // returns to Normal when the request fails, without adding any items.
        rv.scrollBy(0, 100000);
        assertEquals(LoadingFooter.State.Loading, adapter.getFooterState(a));
        Stand.waitFor(() -> adapter.getFooterState(a) == LoadingFooter.State.Normal);
        AppConfig.serverUrl = url;
        // A small scroll up and back down is needed so the end is reached again and the page is
        // requested a second time.
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
        Stand.waitFor(() -> adapter.getDataCount() == 70);
        // Once the last page is in, the footer (the adapter's last item) shows the no-more text.
        rv.scrollToPosition(adapter.getItemCount() - 1);
        Stand.waitFor(() -> ((TextView) rv.getChildAt(rv.getChildCount() - 1)).getText().toString().equals("没有更多了"));

        // A new order stamped now sorts to the top. Pulling to refresh reloads from the first
        // page, so the count drops back to 60 and the new order is the first row under today's
        // header.
        addOrder("9999", System.currentTimeMillis());
        rv.scrollToPosition(0);
        PtrFrameLayout ptr = pull(a);
        Stand.waitFor(() -> shown(rv).get(1).contains("稻种9999"));
        assertEquals(60, adapter.getDataCount());
        Stand.waitFor(() -> !ptr.isRefreshing());

        // A keyword that matches nothing hides the list behind the no-data view and sets the total
        // to 0.00.
        search(a, "没有这种货");
        Stand.waitFor(() -> a.findViewById(R.id.goods_in_wushuju).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals("0.00 元", text(a, R.id.account_num_tv));
    }

    @Test
    public void opensAnOrderOrNewOneAndReloads() throws Exception {
        GoodsInListActivity a = open();
        RecyclerView rv = list(a);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsInmessageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7004", detail.getStringExtra("goodsInOrderId"));

        // After order 7001 gets status 2 and the detail returns RESULT_OK, the list reloads with
        // five lines. Today's header now has only the 150.50 order under it, so that order is
        // missing from the default list.
        server.find("goodsInOrders", "orderId", "7001").addProperty("orderStatus", 2);
        shadowOf(a).receiveResult(detail, Activity.RESULT_OK, null);
        Stand.waitFor(() -> shown(rv).size() == 5);
        assertEquals("金穗种业 08:15 玉米种子 150.50 元", shown(rv).get(1));

        a.findViewById(R.id.add_goods_in).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsitemSelectActivity.class.getName(), add.getComponent().getClassName());
        // The add button opens goods selection with the int extra "flag" set to 1021.
        assertEquals(1021, add.getIntExtra("flag", 0));

        addOrder("9001", System.currentTimeMillis());
        // Posting UPDATE_GOODSIN_LIST on the default EventBus reloads the list, so the order added
        // just before appears first.
        EventBus.getDefault().post(new MessageEvent(MessageCollectUtil.UPDATE_GOODSIN_LIST));
        Stand.waitFor(() -> shown(rv).get(1).contains("稻种9001"));
    }

    @Test
    public void errorsEndTheLoadingAndTheRefresh() throws Exception {
        GoodsInListActivity a = open();
        // An unknown groupId makes the server answer with its own message. The screen shows that
        // message as a toast and dismisses its loading dialog.
        AppConfig.groupId = "9999";
        a.findViewById(R.id.select_text_tv).performClick();
        a.findViewById(R.id.confirm_btn).performClick();
        Stand.waitFor(() -> "没有这个公司".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server stopped, a pull fails with the network error toast and the refresh still
        // ends. A new server is started afterwards so that tearDown has one to stop.
        server.stop();
        PtrFrameLayout ptr = pull(a);
        Stand.waitFor(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        Stand.waitFor(() -> !ptr.isRefreshing());
        server = Stand.start();
    }
}
