/*
 * Exercises the sales order detail screen in Robolectric against a stub server seeded with orders
 * 7101 to 7105, each standing for one settlement type or state. Small helpers read view texts and
 * visibility, click with the main looper idled, and build list rows straight from the adapter,
 * while revoke() runs the confirm dialog through to the success toast. The tests cover display per
 * settlement type, load failures, who may revoke and when, the collection reminder switch and
 * date, the reminder SMS, copying a revoked order into the order editor, and printing through the
 * print service. Server state is read and edited through find() on the stub's collections.
 */
package com.example.kingnew.goodsout.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.javabean.CustomerListBean;
import com.example.kingnew.javabean.SelectedGoodsItemBean;
import com.example.kingnew.service.PrintIntentService;
import com.example.kingnew.user.bluetooth.BluetoothPrinter;
import com.example.kingnew.user.print.PrintConnectionActivity;
import com.example.kingnew.util.timearea.DataTimeSelect;
import com.example.kingnew.util.timearea.DateFormatUtil;
import com.example.kingnew.util.timearea.TimeUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsoutmessageActivityTest {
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
     * The wait on the customer field is what signals the asynchronous load is done; every test
     * that inspects a loaded order goes through this.
     */
    private GoodsoutmessageActivity open(String orderId) throws Exception {
        GoodsoutmessageActivity activity = Robolectric.buildActivity(GoodsoutmessageActivity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        Stand.waitFor(() -> text(activity, R.id.customeruser).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Pairs of view id and the text it shows. */
    private static void shows(Activity activity, Object... idsAndTexts) {
        // Arguments alternate view id and expected text; an odd count throws on the missing last
        // text, and an id that is not an Integer fails the cast.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            assertEquals(idsAndTexts[i + 1], text(activity, (Integer) idsAndTexts[i]));
        }
    }

    private static void hidden(Activity activity, int... ids) {
        for (int id : ids) {
            assertFalse(shown(activity, id));
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so the caller can assert on
        // dialogs, toasts and started activities right away.
        ShadowLooper.idleMainLooper();
    }

    private static String rowText(Activity activity, int position, int id) {
        ListView list = activity.findViewById(R.id.goodsitemlistview);
        // Passing a null convertView makes the adapter inflate a fresh row, so rows can be read
        // without a layout pass on the ListView.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Revoke, confirmed, until the screen says it is done. */
    private static void revoke(GoodsoutmessageActivity activity) throws Exception {
        click(activity, R.id.revoke_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定撤销该销售单？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting on the success toast rather than the dialog guarantees the server call has
        // returned before the caller checks stored status.
        Stand.waitFor(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonObject order(String orderId) {
        return server.find("salesOrders", "orderId", orderId);
    }

    @Test
    public void showsEachSettlementType() throws Exception {
        GoodsoutmessageActivity cash = open("7101");
        // Once the order is shown the loading dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cash order 7101: change is given back, so credit and reminder rows are hidden and the
        // SMS entry is disabled.
        shows(cash, R.id.actionbar_title, "销售详情", R.id.billAmount, "140.00 元", R.id.spinnerbillType, "现金结算",
                R.id.giveChangeAmount, "10.00 元", R.id.goodsitemselect, "(2 )");
        hidden(cash, R.id.creditAmountll, R.id.collection_remind_ll);
        assertFalse(cash.findViewById(R.id.send_msg_ll).isEnabled());
        assertEquals("复合肥(袋)", rowText(cash, 0, R.id.goods_name_tv));
        assertEquals("生产日期/生产批号：20250101", rowText(cash, 0, R.id.goods_batch_tv));
        assertEquals("吡虫啉 2包\n草甘膦 1瓶", rowText(cash, 1, R.id.package_goods_tv));

        // Part-credit order 7102 hides change given, shows the 80.00 credit, and has the reminder
        // switched on with its stored date.
        GoodsoutmessageActivity partCredit = open("7102");
        shows(partCredit, R.id.spinnerbillType, "部分赊账", R.id.creditAmount, "80.00 元",
                R.id.collection_remind_date_tv, DateFormatUtil.DATE_FORMAT.format(1749398400000L),
                R.id.customer_integral_tv, "20 积分", R.id.description, "先付一部分", R.id.use_medication_tv, "每亩50ml");
        hidden(partCredit, R.id.giveChangeAmountll);
        assertTrue(shown(partCredit, R.id.collection_remind_ll) && partCredit.findViewById(R.id.send_msg_ll).isEnabled());
        assertTrue(((ToggleButton) partCredit.findViewById(R.id.collection_remind_tb)).isChecked());

        GoodsoutmessageActivity fullCredit = open("7103");
        shows(fullCredit, R.id.spinnerbillType, "全部赊账");
        hidden(fullCredit, R.id.actualAmountll, R.id.creditAmountll);
        assertTrue(shown(fullCredit, R.id.is_cleared_iv));

        // Order 7104 came from a presale: 10.00 was prepaid and 50.00 paid by scan, which lists
        // one payment line holding method, amount, transaction number and store.
        GoodsoutmessageActivity scan = open("7104");
        shows(scan, R.id.actionbar_title, "预售转销售详情", R.id.spinnerbillType, "扫码收款", R.id.prepay_num_tv, "10.00 元",
                R.id.topayAmount, "50.00 元");
        LinearLayout payments = scan.findViewById(R.id.means_of_payment_list_ll);
        assertEquals("收款方式:微信  50.00 元\n交易单号:WX202504181645001\n丰收农资一店",
                ((TextView) payments.getChildAt(0)).getText().toString());

        // A revoked order replaces the revoke button and normal bottom bar with the revoked stamp
        // and the copy link, and shows who revoked it and when.
        GoodsoutmessageActivity revoked = open("7105");
        assertTrue(shown(revoked, R.id.revoked_iv) && shown(revoked, R.id.copy_order_tv));
        hidden(revoked, R.id.revoke_btn, R.id.normal_bottom_ll);
        shows(revoked, R.id.revoke_user, "13800000001",
                R.id.revoke_date, DateFormatUtil.DATE_TIME_FORMAT.format(new Date(1746586800000L)));
    }

    @Test
    public void tellsWhenTheOrderCannotBeLoaded() throws Exception {
        // An unknown id gets a toast from the server reply, and the loading dialog must still
        // close.
        Robolectric.buildActivity(GoodsoutmessageActivity.class, new Intent().putExtra("orderId", "9999")).setup();
        Stand.waitFor(() -> "单据不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no orderId extra the toast appears during setup with no server wait, and revoking
        // stays hidden.
        GoodsoutmessageActivity noId = Robolectric.buildActivity(GoodsoutmessageActivity.class, new Intent()).setup().get();
        assertEquals("获取列表失败", ShadowToast.getTextOfLatestToast());
        hidden(noId, R.id.revoke_btn);
    }

    @Test
    public void ownerRevokesAndTheCallerIsTold() throws Exception {
        GoodsoutmessageActivity activity = open("7102");
        revoke(activity);
        // The server stores the status as a string; "2" is what a revoke leaves, and an unrevoked
        // order keeps "1" (see the clerk test).
        assertEquals("2", order("7102").get("orderStatus").getAsString());
        assertTrue(shown(activity, R.id.revoked_iv) && shown(activity, R.id.copy_order_tv));
        hidden(activity, R.id.revoke_btn, R.id.collection_remind_ll);
        shows(activity, R.id.revoke_user, AppConfig.userName);
        // Leaving after a revoke reports RESULT_OK so the calling list knows to refresh.
        click(activity, R.id.id_btnback);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clerkRevokesOnlyOnTheOrdersDay() throws Exception {
        // Signing in as user 5003 switches to a clerk account, which may only revoke orders dated
        // today.
        Stand.signIn(server, "5003");
        click(open("7101"), R.id.revoke_btn);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("店员只能撤销开单当天的单据，请告知店主撤销", shadowOf(notice).getMessage().toString());
        assertEquals("我知道了", notice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The notice is informational, so only its positive button is visible and dismissing it
        // leaves order 7101 unrevoked.
        assertNotEquals(View.VISIBLE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("1", order("7101").get("orderStatus").getAsString());

        // Moving 7103's bill date to now puts it within the clerk's day, so the same clerk can
        // revoke it and is recorded as revokeUser.
        order("7103").addProperty("billDate", System.currentTimeMillis());
        revoke(open("7103"));
        assertEquals("13800000003", order("7103").get("revokeUser").getAsString());
    }

    @Test
    public void reminderIsSwitchedAndRedated() throws Exception {
        GoodsoutmessageActivity activity = open("7102");
        // 7102 opens with the reminder on, so the first tap switches it off and removes the server
        // notification; the second switches it back on with the order's stored reminder date.
        click(activity, R.id.collection_remind_tb);
        Stand.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.find("notifications", "orderId", "7102"));

        // Clearing the toast lets the second wait see a new success toast instead of the first
        // one.
        ShadowToast.reset();
        click(activity, R.id.collection_remind_tb);
        Stand.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1749398400000L, server.find("notifications", "orderId", "7102").get("notifyDate").getAsLong());

        click(activity, R.id.collection_remind_date_tv);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(DataTimeSelect.class.getName(), pick.getComponent().getClassName());
        assertEquals(1749398400000L, pick.getLongExtra("dateTime", 0));
        // 10 × 86400000 ms is ten days; getDayStart truncates that moment to its day start, which
        // is the value the picker hands back.
        long date = TimeUtil.getDayStart(System.currentTimeMillis() + 10 * 86400000L);
        // Feeding the picker's result straight in updates the stored notification and reformats
        // the date text.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("timelong", date));
        Stand.waitFor(() -> server.find("notifications", "orderId", "7102").get("notifyDate").getAsLong() == date);
        assertEquals(DateFormatUtil.DATE_FORMAT.format(date), text(activity, R.id.collection_remind_date_tv));
        click(activity, R.id.id_btnback);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void sendsTheReminderSmsWithTheBalanceAsItIsNow() throws Exception {
        GoodsoutmessageActivity activity = open("7102");
        click(activity, R.id.send_msg_ll);
        Stand.waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub records each sent SMS in the smsSent array, in order.
        JsonObject sms = server.data.getAsJsonArray("smsSent").get(0).getAsJsonObject();
        assertEquals("13912345678", sms.get("phone").getAsString());
        assertEquals("尊敬的张三，您在本店购买了复合肥、草甘膦，金额200.00元。您目前累计欠款350.00元，请及时结清，谢谢！",
                sms.get("content").getAsString());

        // another order of the customer, after this one's 80.00 credit is revoked
        revoke(activity);
        click(open("7104"), R.id.send_msg_ll);
        Stand.waitFor(() -> server.data.getAsJsonArray("smsSent").size() == 2);
        assertEquals("尊敬的张三，您在本店购买了吡虫啉，金额60.00元。您目前累计欠款270.00元，请及时结清，谢谢！",
                server.data.getAsJsonArray("smsSent").get(1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void copiesARevokedOrder() throws Exception {
        GoodsoutmessageActivity activity = open("7105");
        click(activity, R.id.copy_order_tv);
        Stand.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsOutOrderActivity440.class.getName(), editor.getComponent().getClassName());
        // The customer bean is serialized into the editor's intent; when the server's customer
        // search finds the customer, its account is left null.
        CustomerListBean customer = (CustomerListBean) editor.getSerializableExtra("customerListBean");
        assertEquals("6101", customer.getCustomerId());
        assertNull(customer.getAccount());
        // The copied goods go through the static SelectedGoodsCache, not the intent: one item with
        // id, name, price and quantity from the revoked order.
        assertEquals(1, SelectedGoodsCache.getSelected().size());
        SelectedGoodsItemBean goods = SelectedGoodsCache.getSelected().get(0);
        assertEquals("4101 复合肥 118.00 2", goods.getItemId() + " " + goods.getGoodsName() + " " + goods.getPrice() + " " + goods.getQuantity());

        // a customer the server's search does not find comes from the local copy
        order("7105").addProperty("customerName", "张三丰");
        GoodsoutmessageActivity renamed = open("7105");
        click(renamed, R.id.copy_order_tv);
        Stand.waitFor(() -> shadowOf(renamed).peekNextStartedActivity() != null);
        customer = (CustomerListBean) shadowOf(renamed).getNextStartedActivity().getSerializableExtra("customerListBean");
        assertEquals("6101", customer.getCustomerId());
        assertEquals("350.00", customer.getAccount());
    }


    @Test
    public void printsTheReceiptOrAsksForAPrinter() throws Exception {
        ByteArrayOutputStream printed = Stand.printer();
        GoodsoutmessageActivity activity = open("7102");
        click(activity, R.id.print_ll);
        // Clicking print only starts PrintIntentService; Robolectric does not run started
        // services, so the test builds it from the captured intent and handles it directly to get
        // the printed bytes.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(PrintIntentService.class, started).create().handleIntent();
        String receipt = new String(printed.toByteArray(), BluetoothPrinter.GBK);
        for (String line : new String[]{"丰收农资一店销售单据", "开单人:13800000001", "手机号:13912345678", "草甘膦",
                "结算方式:部分赊账", "赊账:80.00 元", "客户签名:", "您累计欠款总金额为:350.00 元"}) {
            assertTrue(line + " in\n" + receipt, receipt.contains(line));
        }

        // With no printer address the screen shows the not-connected toast and opens the printer
        // connection screen instead of printing.
        AppConfig.printerAddress = "";
        click(activity, R.id.print_ll);
        assertEquals("未连接蓝牙打印机", ShadowToast.getTextOfLatestToast());
        assertEquals(PrintConnectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
