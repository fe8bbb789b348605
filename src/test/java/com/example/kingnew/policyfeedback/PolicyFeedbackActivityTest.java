/*
 * Drives the policy and feedback list screen under Robolectric against a StubServer that setUp
 * starts and signs in to, and that tearDown stops. open builds the screen and blocks until the
 * first page of rows is visible. rowText binds a fresh view holder so any row can be read without
 * layout. The tests cover paging to the end footer, switching categories behind a loading dialog,
 * an empty category, a failed later page being asked for again, and the feedback list with its add
 * screen and reload.
 */
package com.example.kingnew.policyfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.myadapter.PolicyListAdapter;
import com.example.kingnew.util.refresh.RefreshUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PolicyFeedbackActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Sign-in must follow start because it needs the running server, and both must run before
        // any activity is built so the screens load their data as a signed-in user.
        server = Stand.start();
        Stand.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PolicyFeedbackActivity open(Intent intent) throws Exception {
        // setup() runs the activity through create, start and resume, but the rows arrive only
        // after the first page loads, so open waits for them before handing the activity back.
        PolicyFeedbackActivity activity = Robolectric.buildActivity(PolicyFeedbackActivity.class, intent).setup().get();
        waitForRows(activity);
        return activity;
    }

    /** Waits until the first page has been shown. */
    private static void waitForRows(PolicyFeedbackActivity activity) throws InterruptedException {
        // A visible recycler view marks the first page as shown, so open only returns for a list
        // that has rows; a category with no data keeps the recycler GONE (see the last step of the
        // first test).
        Stand.waitFor(() -> activity.mRecyclerView.getVisibility() == View.VISIBLE);
    }

    private static PolicyListAdapter adapter(PolicyFeedbackActivity activity) {
        // The cast holds only while the screen sets a PolicyListAdapter on mRecyclerView.
        return (PolicyListAdapter) activity.mRecyclerView.getAdapter();
    }

    /** The text of view id in the row at position, "" when that view is hidden. */
    private static String rowText(PolicyFeedbackActivity activity, int position, int id) {
        PolicyListAdapter adapter = adapter(activity);
        // Creating and binding a holder directly reads any position, even one scrolled off screen
        // such as the footer at 21, without relying on the RecyclerView having laid out that
        // child.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(activity.mRecyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Id 0 reads the whole item view, which the footer row uses as its text view.
        View view = id == 0 ? holder.itemView : holder.itemView.findViewById(id);
        // A hidden view reads as "", which lets a test assert that a row has no reply label.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void policyListPagesAndSwitchesCategories() throws Exception {
        // Starting from the home screen's policy button means the list opens with exactly the
        // intent extras the app sends.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_policy_btn).performClick();
        PolicyFeedbackActivity activity = open(shadowOf(home).getNextStartedActivity());

        PolicyListAdapter adapter = adapter(activity);
        assertEquals(20, adapter.getItemCount());
        assertEquals("农药经营许可政策解读 第21期", rowText(activity, 0, R.id.title_tv));
        assertEquals(RefreshUtil.LoadStatus.Normal, adapter.getLoadStatus(activity));

        // Scrolling to the last of the 20 rows triggers the next page; 22 items means one more row
        // at 20 plus the end-of-list footer at 21, with status TheEnd.
        activity.mRecyclerView.scrollToPosition(19);
        Stand.waitFor(() -> adapter.getItemCount() == 22);
        assertEquals("农药经营许可政策解读 第1期", rowText(activity, 20, R.id.title_tv));
        assertEquals(RefreshUtil.LoadStatus.TheEnd, adapter.getLoadStatus(activity));
        assertEquals("没有更多了", rowText(activity, 21, 0));

        // Switching category shows a loading dialog at once, and the dialog is gone once the 3 new
        // rows have arrived.
        activity.nyglRb.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Stand.waitFor(() -> adapter.getItemCount() == 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("限制使用农药定点经营", rowText(activity, 0, R.id.title_tv));

        activity.jxyyRb.performClick();
        Stand.waitFor(() -> activity.noDataSv.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.mRecyclerView.getVisibility());
    }

    @Test
    public void aLaterPageThatFailsIsAskedForAgain() throws Exception {
        // Stand.offline() returns a server URL that is put back into AppConfig.serverUrl later, so
        // the next-page request in between fails.
        PolicyFeedbackActivity activity = open(new Intent());
        PolicyListAdapter adapter = adapter(activity);
        String url = Stand.offline();
        activity.mRecyclerView.scrollBy(0, 100000);
        // After the failure the status returns to Normal and the count stays at 20, so no footer
        // or partial page was added.
        Stand.waitFor(() -> adapter.getLoadStatus(activity) == RefreshUtil.LoadStatus.Normal);
        assertEquals(20, adapter.getItemCount());

        AppConfig.serverUrl = url;
        // Moving up first makes the next scroll reach the end again; a second scroll from the very
        // bottom would not move the list.
        activity.mRecyclerView.scrollBy(0, -100);
        activity.mRecyclerView.scrollBy(0, 100000);
        // With the URL restored, the same next page now loads: 20 rows, 1 more row and the footer
        // give 22.
        Stand.waitFor(() -> adapter.getItemCount() == 22);
        assertEquals("农药经营许可政策解读 第1期", rowText(activity, 20, R.id.title_tv));
    }

    @Test
    public void feedbackListShowsRepliesAndReloadsAfterAdding() throws Exception {
        // listType 1 opens on the policy list, so clicking the right title radio switches to
        // feedback, which hides the category tabs.
        PolicyFeedbackActivity activity = open(new Intent().putExtra("listType", 1));
        activity.titleRightRadio.performClick();
        Stand.waitFor(() -> adapter(activity).getItemCount() == 3);
        assertEquals(View.GONE, activity.switchTabsRg.getVisibility());
        assertEquals("进货单无法撤销", rowText(activity, 0, R.id.title_tv));
        // The first feedback row has no reply, so its reply label is hidden and reads as "".
        assertEquals("", rowText(activity, 0, R.id.reply_tv));
        assertEquals("打印小票缺少店铺电话", rowText(activity, 1, R.id.title_tv));
        assertEquals("已回复", rowText(activity, 1, R.id.reply_tv));

        // The add button starts FeedbackAddActivity with an empty parentId, which is the extra a
        // new top-level feedback carries.
        activity.addFeedback.performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("", add.getStringExtra("parentId"));

        // The add screen is built from the very intent the list started, so it sees the same
        // extras.
        FeedbackAddActivity adding = Robolectric.buildActivity(FeedbackAddActivity.class, add).setup().get();
        ((EditText) adding.findViewById(R.id.feedback_content_et)).setText("库存盘点后数量不对");
        adding.findViewById(R.id.feedback_send_btn).performClick();
        Stand.waitFor(adding::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
        // The two activities were built separately, so the add screen's result is handed back to
        // the list by hand.
        shadowOf(activity).receiveResult(add, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
        // The list reloads on that result: 3 rows become 4, with the new feedback first.
        Stand.waitFor(() -> adapter(activity).getItemCount() == 4);
        assertEquals("库存盘点后数量不对", rowText(activity, 0, R.id.title_tv));
    }

    @Test
    public void listType2OpensOnFeedback() throws Exception {
        // listType 2 opens straight on feedback: right radio checked, add button shown, and the
        // feedback rows already present when open returns.
        PolicyFeedbackActivity activity = open(new Intent().putExtra("listType", 2));
        assertTrue(activity.titleRightRadio.isChecked());
        assertFalse(activity.titleLeftRadio.isChecked());
        assertEquals(View.VISIBLE, activity.addFeedback.getVisibility());
        assertEquals(3, adapter(activity).getItemCount());
        assertEquals("进货单无法撤销", rowText(activity, 0, R.id.title_tv));
    }
}
