/*
 * Tests the packaging-recycling order list screen in Robolectric against a stub server, reaching
 * it through the home screen button as the app does. List reading, searching, date picking and
 * pull-to-refresh come from GoodsInListActivityTest's static helpers, where day(n) is the header
 * for n days back. The tests check the default six-month view grouped under day headers, keyword
 * search and its clearing, the two date ranges of the filter panel with their validation, paging
 * with failed and refused page loads, and reloading after an order's detail screen returns. Extra
 * orders are added to, or edited in, the stub's recycleOrders array directly.
 */
package com.example.kingnew.packagingrecycle.recyle;

import static com.example.kingnew.goodsin.order.GoodsInListActivityTest.day;
import static com.example.kingnew.goodsin.order.GoodsInListActivityTest.pickDate;
import static com.example.kingnew.goodsin.order.GoodsInListActivityTest.pull;
import static com.example.kingnew.goodsin.order.GoodsInListActivityTest.search;
import static com.example.kingnew.goodsin.order.GoodsInListActivityTest.shown;
import static com.example.kingnew.goodsin.order.GoodsInListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.myadapter.DayGroupAdapter;
import com.example.kingnew.myview.CustomSearchEditTextNew;
import com.example.kingnew.util.refresh.LoadingFooter;
import com.example.kingnew.util.timearea.DateFormatUtil;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PackRecycleOrderListActivityTest {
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

    private PackRecycleOrderListActivity open() throws Exception {
        // The list is built from the intent the home screen actually starts, so any extras it adds
        // reach the list as in the app.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_pack_recycle_list_btn).performClick();
        PackRecycleOrderListActivity a = Robolectric.buildActivity(PackRecycleOrderListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The summed amount is filled only once the first page has loaded.
        Stand.waitFor(() -> text(a, R.id.account_num_tv).length() > 0);
        return a;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.goods_out_rv);
    }

    private static void confirm(Activity a, int... toggles) {
        for (int id : toggles) {
            a.findViewById(id).performClick();
        }
        // Each id in toggles is clicked once before confirming, so a toggle listed twice would be
        // switched back off.
        a.findViewById(R.id.confirm_btn).performClick();
    }

    private void addOrder(String id, long time) {
        // The JSON is parsed leniently, which allows the unquoted keys and single-quoted strings;
        // each added order has status 1, is unhandled and is worth 1.
        server.data.getAsJsonArray("recycleOrders").add(JsonParser.parseString("{recycleOrderId:'" + id + "',storeId:'101',customerName:'赵六',"
                + "goodsName:'空瓶" + id + "',totalAmount:'1',recycleTime:" + time + ",orderDate:'" + DateFormatUtil.formatDateTime(time)
                + "',orderStatus:1,handleStatus:0}"));
    }

    @Test
    public void opensOnTheLastSixMonthsUnderDayHeaders() throws Exception {
        PackRecycleOrderListActivity a = open();
        // Six-month total 10.00 + 25.00 + 6.00 + 6.00 = 47.00, matching the four orders shown.
        assertEquals(Arrays.asList(day(0), "张三 未处置 农药空瓶 20 个 10.00 元", "李四 已处置 化肥编织袋 50 个 25.00 元",
                day(4), "王五 已处置 农药包装袋 30 个 6.00 元", "李四 未处置 农药空瓶 12 个 6.00 元"), shown(list(a)));
        assertEquals("近6个月回收支付金额", text(a, R.id.account_text_tv));
        assertEquals("47.00 元", text(a, R.id.account_num_tv));
    }

    @Test
    public void searchesAndClearsTheKeyword() throws Exception {
        PackRecycleOrderListActivity a = open();
        search(a, "13912345678");
        Stand.waitFor(() -> shown(list(a)).size() == 4);
        // The phone search also finds an order 200 days back, so the six-month limit no longer
        // applies and the label drops it.
        assertEquals(Arrays.asList(day(0), "张三 未处置 农药空瓶 20 个 10.00 元", day(200), "张三 已处置 农药空瓶 30 个 15.00 元"), shown(list(a)));
        assertEquals("回收支付金额", text(a, R.id.account_text_tv));

        // With a filter applied, clearing the keyword clears the filters too, as closing the keyboard does.
        a.findViewById(R.id.select_text_tv).performClick();
        confirm(a, R.id.show_revoked_btn);
        Stand.waitFor(() -> shown(list(a)).size() == 6);
        CustomSearchEditTextNew field = a.findViewById(R.id.search_bar_et);
        // An ACTION_UP two pixels from the right edge lands on the field's clear icon, which
        // clears the keyword.
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 2, 5, 0));
        Stand.waitFor(() -> shown(list(a)).size() == 8);
        // After the clear there are no revoked rows, showing the show-revoked toggle set before
        // the clear was reset with the keyword.
        assertFalse(shown(list(a)).toString().contains("已撤销"));
        assertEquals("62.00 元", text(a, R.id.account_num_tv));
        assertFalse(a.findViewById(R.id.select_text_tv).isSelected());
    }

    @Test
    public void filtersByBothDateRangesAndTogglesAfterTheDateRules() throws Exception {
        PackRecycleOrderListActivity a = open();
        a.findViewById(R.id.select_text_tv).performClick();
        String[] rules = {"回收开始日期不能大于结束日期", "回收查询日期不能超过今天", "处置开始日期不能大于结束日期", "处置查询日期不能超过今天"};
        int[][] fields = {{R.id.start_time_recycle_et, R.id.end_time_recycle_et}, {R.id.start_time_handle_et, R.id.end_time_handle_et}};
        for (int f = 0; f < 2; f++) {
            // Offsets count days back, so a start of 0 and an end of 3 puts the start after the
            // end; moving the end to −1 puts it in the future. Each is refused with its own
            // message, recycle range first, then handle range.
            pickDate(a, fields[f][0], 0);
            pickDate(a, fields[f][1], 3);
            confirm(a);
            assertEquals(rules[2 * f], ShadowToast.getTextOfLatestToast());
            pickDate(a, fields[f][1], -1);
            confirm(a);
            assertEquals(rules[2 * f + 1], ShadowToast.getTextOfLatestToast());
            // Both ranges are left valid (four days back to today) before the next field pair or
            // the final confirm.
            pickDate(a, fields[f][0], 4);
            pickDate(a, fields[f][1], 0);
        }
        // Handle dates from three days back to today leave only the two handled orders: 25.00 +
        // 6.00 = 31.00.
        pickDate(a, R.id.start_time_handle_et, 3);
        confirm(a);
        Stand.waitFor(() -> shown(list(a)).size() == 4);
        assertEquals(Arrays.asList(day(0), "李四 已处置 化肥编织袋 50 个 25.00 元", day(4), "王五 已处置 农药包装袋 30 个 6.00 元"), shown(list(a)));
        assertEquals("31.00 元", text(a, R.id.account_num_tv));

        a.findViewById(R.id.select_text_tv).performClick();
        a.findViewById(R.id.clear_btn).performClick();
        pickDate(a, R.id.start_time_recycle_et, 4);
        confirm(a, R.id.show_revoked_btn, R.id.show_handled_btn);
        Stand.waitFor(() -> shown(list(a)).size() == 6);
        assertEquals(Arrays.asList(day(0), "张三 未处置 农药空瓶 20 个 10.00 元", day(2), "张三 未处置 农药空瓶 8 个 4.00 元 已撤销",
                day(4), "李四 未处置 农药空瓶 12 个 6.00 元"), shown(list(a)));
        // 10.00 + 4.00 + 6.00 = 20.00; the revoked order is counted in the total.
        assertEquals("20.00 元", text(a, R.id.account_num_tv));
    }

    @Test
    public void loadsPagesPullsAndShowsEmpty() throws Exception {
        for (int i = 1; i <= 8; i++) {
            // Eight orders ten days back, a minute apart, push the in-range count to 4 + 8 = 12,
            // beyond the first page of 10.
            addOrder(String.valueOf(9000 + i), System.currentTimeMillis() - 10L * 86400000 - i * 60000L);
        }
        PackRecycleOrderListActivity a = open();
        RecyclerView rv = list(a);
        DayGroupAdapter<?> adapter = (DayGroupAdapter<?>) rv.getAdapter();
        assertEquals(10, adapter.getDataCount());
        // the next page fails, then is refused: each time it is asked for again on the next scroll to the end
        String url = Stand.offline();
        for (String failing : new String[]{AppConfig.serverUrl, url + "/gone", url}) {
            AppConfig.serverUrl = failing;
            // Scrolling up first and then far down makes each round reach the list end anew, so
            // the scroll listener asks for the next page again; the footer must turn to Loading at
            // once and the wait lets each load settle before the next round.
            rv.scrollBy(0, -100);
            rv.scrollBy(0, 100000);
            assertEquals(LoadingFooter.State.Loading, adapter.getFooterState(a));
            Stand.waitFor(() -> adapter.getFooterState(a) != LoadingFooter.State.Loading);
        }
        // 12 records means the remaining two came in after the failed attempts.
        Stand.waitFor(() -> adapter.getDataCount() == 12);
        rv.scrollToPosition(adapter.getItemCount() - 1);
        Stand.waitFor(() -> ((TextView) rv.getChildAt(rv.getChildCount() - 1)).getText().toString().equals("没有更多了"));

        addOrder("9999", System.currentTimeMillis());
        rv.scrollToPosition(0);
        // The new order is dated now, so after the pull it sits at row 1 under today's header; a
        // refresh reloads only the first page, hence 10 records again.
        PtrFrameLayout ptr = pull(a);
        Stand.waitFor(() -> shown(rv).get(1).contains("空瓶9999"));
        assertEquals(10, adapter.getDataCount());
        Stand.waitFor(() -> !ptr.isRefreshing());

        search(a, "没有这种货");
        Stand.waitFor(() -> a.findViewById(R.id.no_data_iv).getVisibility() == View.VISIBLE);
        // A search with no match shows the empty image and hides the list entirely.
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void opensAnOrderAndReloadsOnItsResult() throws Exception {
        PackRecycleOrderListActivity a = open();
        // Position 0 is the day header and 1 is the first order, so position 2 is the second order
        // of that day.
        list(a).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PackRecycleOrderMesActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("8004", detail.getStringExtra("recycleOrderId"));

        // Revoking 8001 on the server and then returning RESULT_OK triggers a reload: one order
        // row fewer (5 rows) and 47.00 − 10.00 = 37.00.
        server.find("recycleOrders", "recycleOrderId", "8001").addProperty("orderStatus", 2);
        shadowOf(a).receiveResult(detail, Activity.RESULT_OK, null);
        Stand.waitFor(() -> shown(list(a)).size() == 5);
        assertEquals("37.00 元", text(a, R.id.account_num_tv));
    }
}
