/*
 * Robolectric tests of the goods-in return order screen. Each test runs against a freshly started
 * stub server with a signed-in user, group 3001 and printing turned off. The test instance
 * registers on the default EventBus and records the message of every MessageEvent posted during a
 * test. pick drives any screen started for a result: it builds that activity from the started
 * intent, lets a Drive act on it and delivers its result back; pickSupplier and pickGoods build on
 * it. save taps save, waits for the screen to finish and returns the newest return stored on the
 * server, whose fields and supplier balances the tests then check.
 */
package com.example.kingnew.goodsin.orderreturn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.javabean.MessageEvent;
import com.example.kingnew.model.MessageCollectUtil;
import com.example.kingnew.user.bluetooth.BluetoothPrinter;
import com.example.kingnew.util.timearea.DateFormatUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsInOrderReturnActivityTest {
    private StubServer server;
    /**
     * Holds the messages in the order they were received. JUnit creates a new instance per test,
     * so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Stand.start();
        Stand.signIn(server);
        AppConfig.groupId = "3001";
        AppConfig.printerEnabled = false;
        // The default bus is static, so registering here and unregistering in tearDown keeps a
        // finished test instance from receiving later events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * With no thread mode given, the event is delivered on the posting thread.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMsg());
    }

    /** Opened from the home button, as the app opens it. */
    private GoodsInOrderReturnActivity open() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_goods_in_return_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(GoodsInOrderReturnActivity.class, intent).setup().get();
    }

    /**
     * An action run on the started screen; unlike a Consumer, it may throw checked exceptions.
     */
    interface Drive {
        void accept(Activity picker) throws Exception;
    }

    /** Clicks clickId, drives the screen it starts for a result and hands the result back. */
    @SuppressWarnings("unchecked")
    private void pick(Activity activity, int clickId, Drive drive) throws Exception {
        activity.findViewById(clickId).performClick();
        // Uses getNextStartedActivityForResult, so the click must start the screen for a result.
        // The class is loaded by name from the intent's component, and that unchecked cast is why
        // the warning is suppressed.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        drive.accept(picker);
        shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void pickSupplier(Activity activity, int index) throws Exception {
        pick(activity, R.id.goodsoutorderll, picker -> {
            ListView list = picker.findViewById(R.id.supplier_list_lv);
            Stand.waitFor(() -> list.getAdapter() != null);
            // index is a position in the list. The list is filled after its network reply, hence
            // the wait before clicking.
            shadowOf(list).performItemClick(index);
        });
    }

    /** Quantities for the stand-in's goods 尿素 19.90, 敌敌畏 12.50, 吡虫啉 2.50 ("" = not chosen). */
    private void pickGoods(Activity activity, String... quantities) throws Exception {
        pick(activity, R.id.select_goodsitem, picker -> {
            LinearLayout rows = picker.findViewById(R.id.goods_select_container);
            // Only the first quantities.length rows are set; rows past the end of the array keep
            // whatever the selection screen gave them.
            Stand.waitFor(() -> rows.getChildCount() == 3);
            for (int i = 0; i < quantities.length; i++) {
                ((EditText) rows.getChildAt(i).findViewById(R.id.goods_select_quantity_et)).setText(quantities[i]);
            }
            picker.findViewById(R.id.goods_select_confirm_btn).performClick();
        });
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Name, price × quantity and subtotal of each goods row. */
    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.goodsitemlistview);
        // populateItems lays the adapter's items out as child views so they can be read even
        // though nothing has been drawn.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.goodsoutname)).getText() + " | " + ((TextView) row.findViewById(R.id.goodsoutUnit)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.goodsoutPrice)).getText());
        }
        return rows;
    }

    private JsonObject save(GoodsInOrderReturnActivity activity) throws Exception {
        activity.findViewById(R.id.save_btn).performClick();
        // Saving is asynchronous and the activity finishing marks it done. The last entry in
        // goodsInReturns is taken to be the one just saved.
        Stand.waitFor(activity::isFinishing);
        JsonArray returns = server.data.getAsJsonArray("goodsInReturns");
        return returns.get(returns.size() - 1).getAsJsonObject();
    }

    private static void assertAmount(String expected, JsonElement actual) {
        // Compares with compareTo so that 52.3, 52.30 and 52.300 are equal; BigDecimal.equals
        // would treat different scales as unequal.
        assertEquals(expected + " != " + actual, 0, new BigDecimal(expected).compareTo(actual.getAsBigDecimal()));
    }

    private JsonObject supplier(String id) {
        return server.find("suppliers", "supplierId", id);
    }

    @Test
    public void savesAReturnOfThePickedSupplierDateAndGoods() throws Exception {
        GoodsInOrderReturnActivity activity = open();
        pickSupplier(activity, 1);
        assertEquals("金穗种业", text(activity, R.id.goodsinordername));
        // The supplier at list position 1 carries a 150.00 advance, shown as soon as it is picked.
        assertEquals("预付款 150.00 元", text(activity, R.id.imprest_tv));
        pick(activity, R.id.bill_date_tv, picker -> {
            ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2024, 4, 20);
            picker.findViewById(R.id.confirm_btn).performClick();
        });
        assertEquals("2024-05-20", text(activity, R.id.bill_date_tv));
        pickGoods(activity, "2", "1", "");
        // 19.90 × 2 = 39.80 plus 12.50 × 1 = 12.50 gives 52.30. The third goods item, left with an
        // empty quantity, gets no row.
        assertEquals(List.of("尿素(袋) | 19.90 元 × 2 | 小计: 39.80 元",
                "敌敌畏(500 ml/瓶 × 20 瓶/箱) | 12.50 元/瓶 × 1 瓶 | 小计: 12.50 元"), rows(activity));
        assertEquals("商品(2)", text(activity, R.id.goods_item_count));
        assertEquals("52.30 元", text(activity, R.id.totalAmount));
        ((EditText) activity.findViewById(R.id.description)).setText("包装破损");

        JsonObject saved = save(activity);
        assertEquals("开单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(MessageCollectUtil.UPDATE_GOODSIN_RETURN_LIST), events);
        assertEquals("6002", saved.get("supplierId").getAsString());
        assertEquals("2024-05-20", DateFormatUtil.formatDate(saved.get("billDate").getAsLong()));
        // Without an offset, billAmount equals the total, offsetArrearsAmount is 0, billType is 1
        // since no type was tapped, and the supplier's advance stays at 150.
        assertAmount("52.30", saved.get("totalAmount"));
        assertAmount("52.30", saved.get("billAmount"));
        assertAmount("0", saved.get("offsetArrearsAmount"));
        assertEquals(1, saved.get("billType").getAsInt());
        assertEquals("包装破损", saved.get("description").getAsString());
        assertEquals(2, saved.getAsJsonArray("goods").size());
        assertAmount("150", supplier("6002").get("advanceAccount"));
    }

    @Test
    public void offsetsThePayableAndTurnsTheRestIntoAdvance() throws Exception {
        // payable 80, goods 19.90 offset in full: nothing is left to pay
        GoodsInOrderReturnActivity activity = open();
        pickSupplier(activity, 0);
        pickGoods(activity, "1", "", "");
        // offset_tb offsets the return against the supplier's payable of 80. The whole 19.90 is
        // offset, nothing is left to pay, and the bill type choice is hidden. The payable becomes
        // 80 − 19.90 = 60.10.
        activity.findViewById(R.id.offset_tb).performClick();
        assertEquals("19.90 元", text(activity, R.id.offset_value_tv));
        assertEquals("0.00 元", text(activity, R.id.payment_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.billType_ll).getVisibility());
        JsonObject saved = save(activity);
        assertAmount("0", saved.get("billAmount"));
        assertAmount("19.90", saved.get("offsetArrearsAmount"));
        assertAmount("60.10", supplier("6001").get("payableAccount"));

        // payable 30.10, goods 52.30: 22.20 left, turned into advance
        activity = open();
        pickSupplier(activity, 2);
        pickGoods(activity, "2", "1", "");
        // Here the offset is capped at the payable of 30.10, leaving 52.30 − 30.10 = 22.20. That
        // amount is saved as both billAmount and advanceAmount, so the supplier ends with payable
        // 0 and advance 22.20.
        activity.findViewById(R.id.offset_tb).performClick();
        assertEquals("30.10 元", text(activity, R.id.offset_value_tv));
        assertEquals("22.20 元", text(activity, R.id.payment_tv));
        RecyclerView billTypes = activity.findViewById(R.id.billType_list);
        // Idling the main looper for 100 ms lets the bill type list lay out its rows before one is
        // tapped. Child 1 saves billType 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        billTypes.getChildAt(1).findViewById(R.id.bill_type_tv).performClick();
        saved = save(activity);
        assertEquals(2, saved.get("billType").getAsInt());
        assertAmount("22.20", saved.get("billAmount"));
        assertAmount("22.20", saved.get("advanceAmount"));
        assertAmount("0", supplier("6003").get("payableAccount"));
        assertAmount("22.20", supplier("6003").get("advanceAccount"));
    }

    @Test
    public void aBoxSoldItemShowsTheSameBoxesInTheSavedReturn() throws Exception {
        GoodsInOrderReturnActivity activity = open();
        pickSupplier(activity, 1);
        // Seven boxes at 125.00 per box give 7 × 125.00 = 875.00. The detail screen, opened from
        // the saved goodsInOrderReturnId, must show the same per-box price, box quantity and
        // total.
        pickGoods(activity, "", "", "7");
        assertEquals(List.of("吡虫啉(100 g/包 × 50 包/箱) | 125.00 元/箱 × 7 箱 | 小计: 875.00 元"), rows(activity));
        Intent intent = new Intent().putExtra("goodsInOrderReturnId", save(activity).get("goodsInOrderReturnId").getAsString());
        GoodsInOrderReturnMesActivity detail = Robolectric.buildActivity(GoodsInOrderReturnMesActivity.class, intent).setup().get();
        Stand.waitFor(() -> text(detail, R.id.totalAmount).length() > 0);
        ListView list = detail.findViewById(R.id.goodsitemlistview);
        shadowOf(list).populateItems();
        assertEquals("125.00 元/箱 × 7 箱", ((TextView) list.getChildAt(0).findViewById(R.id.outorderquantity)).getText().toString());
        assertEquals("875.00 元", text(detail, R.id.totalAmount));
    }

    @Test
    public void deletingARowRecomputesTheTotal() throws Exception {
        GoodsInOrderReturnActivity activity = open();
        pickSupplier(activity, 1);
        pickGoods(activity, "1", "1.125", "");
        // 19.90 × 1 + 12.50 × 1.125 = 19.90 + 14.0625 = 33.9625, shown as 33.96. Deleting the
        // first row leaves 14.0625, shown as 14.06, and the goods count drops to 1.
        assertEquals("33.96 元", text(activity, R.id.totalAmount));
        ListView list = activity.findViewById(R.id.goodsitemlistview);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        assertEquals(List.of("敌敌畏(500 ml/瓶 × 20 瓶/箱) | 12.50 元/瓶 × 1.125 瓶 | 小计: 14.06 元"), rows(activity));
        assertEquals("商品(1)", text(activity, R.id.goods_item_count));
        assertEquals("14.06 元", text(activity, R.id.totalAmount));
    }


    @Test
    public void printsTheReceiptAfterSavingOrSaysNoPrinter() throws Exception {
        // Stand.printer() returns the stream the printer output is written to. The bytes are
        // decoded with BluetoothPrinter.GBK and searched for each expected receipt line.
        ByteArrayOutputStream printed = Stand.printer();
        AppConfig.printerEnabled = true;
        GoodsInOrderReturnActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.printer_connect_warning_rl).getVisibility());
        pickSupplier(activity, 0);
        pickGoods(activity, "1", "", "");
        // The full offset against the payable is why the receipt lists 0.00 still to be refunded.
        activity.findViewById(R.id.offset_tb).performClick();
        save(activity);
        String receipt = new String(printed.toByteArray(), BluetoothPrinter.GBK);
        for (String line : new String[]{"丰收农资一店进货退货单据", "开单日期:" + DateFormatUtil.dateFormat.format(System.currentTimeMillis()),
                "供应商名称:绿丰化肥厂", "尿素", "退货总金额:19.90 元",
                "冲抵应付款:19.90 元", "待退金额:0.00 元", "结算方式:现金结算", "店名:丰收农资一店"}) {
            assertTrue(line + " in " + receipt, receipt.contains(line));
        }

        // With an empty printer address, the warning banner shows on open, and saving still
        // succeeds but ends with the no-printer toast.
        AppConfig.printerAddress = "";
        activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.printer_connect_warning_rl).getVisibility());
        pickSupplier(activity, 1);
        pickGoods(activity, "1", "", "");
        save(activity);
        assertEquals("未连接蓝牙打印机", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksTheInputAndAsksBeforeLeaving() throws Exception {
        GoodsInOrderReturnActivity activity = open();
        // Validation checks the supplier first and the goods second; opening goods selection
        // before a supplier is picked is refused as well.
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择供应商", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.select_goodsitem).performClick();
        assertEquals("请先选择供应商", ShadowToast.getTextOfLatestToast());
        pickSupplier(activity, 0);
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());

        // Closing asks for confirmation with order_cancel_tip. Confirming finishes the screen
        // without saving, so goodsInReturns still has one entry.
        activity.findViewById(R.id.btn_close).performClick();
        Stand.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.order_cancel_tip), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stand.waitFor(activity::isFinishing);
        assertEquals(1, server.data.getAsJsonArray("goodsInReturns").size());
    }
}
