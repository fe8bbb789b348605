/*
 * Exercises the report history screen, ReportHistoryGuangDongActivity and its fragment, against
 * the stub server that setUp starts and signs into and tearDown stops. host builds the screen with
 * "type" and "reportType" extras. Each test then waits on the adapter's data count or footer
 * state, settles the main looper and reads rows. The cases cover paging to the end, a pull that
 * reloads with a newly added record first, retrying a failed page, a reply after destroy, the
 * jiangxi list, an empty list, and an error toast shown only on request.
 */
package com.example.kingnew.accountreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.accountreport.guangdong.ReportHistoryGuangDongActivity;
import com.example.kingnew.accountreport.guangdong.ReportHistoryGuangDongFragment;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.myadapter.ReportHistoryGuangDongAdapter;
import com.example.kingnew.util.refresh.LoadingFooter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportHistoryTest {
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
     * setup() takes the activity through resume, so its first page request is already under way
     * when this returns. The controller is returned so tests can later pause, resume or destroy
     * the activity.
     */
    private static ActivityController<ReportHistoryGuangDongActivity> host(String type, int reportType) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("type", type).putExtra("reportType", reportType);
        return Robolectric.buildActivity(ReportHistoryGuangDongActivity.class, intent).setup();
    }

    private static ReportHistoryGuangDongAdapter adapter(RecyclerView list) {
        return (ReportHistoryGuangDongAdapter) list.getAdapter();
    }

    /**
     * Runs the main-looper tasks that fall due within the next 100 ms of clock time, so posted
     * layout work is done before rows are read.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * getChildAt counts laid-out rows, not adapter positions, so position 0 is the first row on
     * screen. The tests read rows only while the list is at its top.
     */
    private static String row(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.store_name_tv)).getText() + " | " + ((TextView) row.findViewById(R.id.report_period_tv)).getText()
                + " | " + ((TextView) row.findViewById(R.id.report_date_tv)).getText();
    }

    /** Drags the frame down by 600 px and lets go. */
    private static void pull(PtrFrameLayout frame) {
        // Every event shares one timestamp. The drag runs from y 10 to 610 in 20 moves of 30 px,
        // then lifts at 610.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 610; y += 30) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    /**
     * Like Stand.waitFor, also until the frame has scrolled back. The clock moves on meanwhile: the
     * frame's scroller posts itself until its time is up, so idling at one time would never end.
     */
    private static void waitScrolling(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 500 rounds. Each round moves the clock 20 ms, runs up to 20 ready tasks and
        // sleeps 10 ms so other threads can post their replies. The loop ends once the condition
        // holds and nothing is left queued.
        for (int i = 0; i < 500 && !(condition.getAsBoolean() && looper.isIdle()); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            for (int n = 0; n < 20 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsPagesOnAtTheEndAndReloadsOnAPull() throws Exception {
        ReportHistoryGuangDongActivity activity = host("guangdong", 1).get();
        RecyclerView list = activity.findViewById(R.id.list_rv);
        // The first page holds 10 rows and the footer is Normal. Scrolling far past the end then
        // loads the rest, 12 in all, and the footer switches to TheEnd.
        Stand.waitFor(() -> adapter(list).getDataCount() == 10);
        settle();
        assertEquals("丰收农资一店 | 上报周期 2024-12-01 至 2024-12-31 | 上报时间 2025-01-05", row(list, 0));
        assertEquals(LoadingFooter.State.Normal, adapter(list).getFooterState(activity));

        list.scrollBy(0, 10000);
        Stand.waitFor(() -> adapter(list).getDataCount() == 12);
        assertEquals(LoadingFooter.State.TheEnd, adapter(list).getFooterState(activity));

        // Adds a copy of record 4012 under a new id, with period and report times later than the
        // current first row's. The reload should list it first, so the expected first row after
        // the pull carries the added record's period.
        JsonObject added = server.find("reportHistory", "historyId", "4012").deepCopy();
        added.addProperty("historyId", "4999");
        added.addProperty("reportStartDate", 1735704000L);
        added.addProperty("reportEndDate", 1738296000L);
        added.addProperty("reportDate", 1738728000L);
        server.data.getAsJsonArray("reportHistory").add(added);
        // The list is brought back to its top and settled before the drag, so the frame takes the
        // drag as a pull.
        list.scrollToPosition(0);
        settle();
        PtrFrameLayout frame = activity.findViewById(R.id.ptr_frame_layout);
        pull(frame);
        // The reload replaces the list rather than appending to it, so the count falls back from
        // 12 to 10 and the footer returns to Normal.
        waitScrolling(() -> adapter(list).getDataCount() == 10 && !frame.isRefreshing());
        settle();
        assertEquals("丰收农资一店 | 上报周期 2025-01-01 至 2025-01-31 | 上报时间 2025-02-05", row(list, 0));
        assertEquals(LoadingFooter.State.Normal, adapter(list).getFooterState(activity));
    }

    /** Scrolls back a little and down to the end, which asks for the next page. */
    private static void loadMore(ReportHistoryGuangDongActivity activity, RecyclerView list) {
        // Scrolling back 100 px first makes the downward scroll a real move even when the list
        // already sits at the end. The footer reads Loading right after, while the request is out.
        list.scrollBy(0, -100);
        list.scrollBy(0, 10000);
        assertEquals(LoadingFooter.State.Loading, adapter(list).getFooterState(activity));
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() throws Exception {
        // Ten copies of record 4102, under ids 4110 to 4119, make the list long enough for a
        // second page. For both types the first page shows 10 rows and the retried page brings the
        // count to 12.
        for (int i = 0; i < 10; i++) {
            JsonObject copy = server.find("reportHistory", "historyId", "4102").deepCopy();
            copy.addProperty("historyId", String.valueOf(4110 + i));
            server.data.getAsJsonArray("reportHistory").add(copy);
        }
        AppConfig.reportCompanyId = "3004";
        for (String type : new String[]{"guangdong", "jiangxi"}) {
            ReportHistoryGuangDongActivity activity = host(type, 1).get();
            RecyclerView list = activity.findViewById(R.id.list_rv);
            Stand.waitFor(() -> adapter(list).getDataCount() == 10);
            settle();
            // Stand.offline() hands back the working server URL, which is put back into
            // AppConfig.serverUrl after the failure. The failed page leaves the footer at Normal
            // rather than TheEnd, so the next scroll asks again and reaches the server.
            String url = Stand.offline();
            loadMore(activity, list);
            Stand.waitFor(() -> adapter(list).getFooterState(activity) == LoadingFooter.State.Normal);
            AppConfig.serverUrl = url;
            loadMore(activity, list);
            Stand.waitFor(() -> adapter(list).getDataCount() == 12);
        }
    }

    @Test
    public void aReplyAfterTheScreenIsLeftIsDropped() throws Exception {
        ActivityController<ReportHistoryGuangDongActivity> controller;
        // Holding the server's lock while the activity is built and destroyed keeps its first
        // reply back until the activity is gone.
        synchronized (server) {
            controller = host("guangdong", 1);
            controller.pause().stop().destroy();
        }
        // the reply, let through now, is the next task of the main looper
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        // Waits up to 500 rounds of 10 ms for the reply to reach the main looper, then runs it.
        // The test passes if handling the reply on the destroyed activity throws nothing.
        for (int i = 0; i < 500 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        looper.idle();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void jiangxiShowsTheCompanysSubmissionsWithConvertedDates() throws Exception {
        // The jiangxi list is read for the company set here. It shows two records, and the footer
        // is TheEnd without any scrolling.
        AppConfig.reportCompanyId = "3004";
        ReportHistoryGuangDongActivity activity = host("jiangxi", 1).get();
        RecyclerView list = activity.findViewById(R.id.list_rv);
        Stand.waitFor(() -> adapter(list).getDataCount() == 2);
        settle();
        assertEquals("丰收农资一店 | 上报周期 2024-05-01 至 2024-05-31 | 上报时间 2024-06-03", row(list, 0));
        assertEquals("丰收农资一店 | 上报周期 2024-04-01 至 2024-04-30 | 上报时间 2024-05-06", row(list, 1));
        assertEquals(LoadingFooter.State.TheEnd, adapter(list).getFooterState(activity));
    }

    @Test
    public void emptyHistoryShowsTheImageAndErrorsShowOnlyWhenAsked() throws Exception {
        ReportHistoryGuangDongActivity activity = host("hebei", 1).get();
        Stand.waitFor(() -> activity.findViewById(R.id.no_data_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.list_rv).getVisibility());

        ShadowToast.reset();
        // A reportType of 0 fails. Once the loading dialog closes, no toast has shown and the
        // adapter is empty. After setShowErrorToast(true), pausing and resuming loads again and
        // the error toast appears.
        ActivityController<ReportHistoryGuangDongActivity> controller = host("guangdong", 0);
        RecyclerView list = controller.get().findViewById(R.id.list_rv);
        Stand.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter(list).getDataCount());

        ReportHistoryGuangDongFragment fragment = (ReportHistoryGuangDongFragment) controller.get()
                .getSupportFragmentManager().getFragments().get(0);
        fragment.setShowErrorToast(true);
        controller.pause().resume();
        Stand.waitFor(() -> "上报类型不正确".equals(ShadowToast.getTextOfLatestToast()));
    }
}
