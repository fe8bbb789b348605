/*
 * Tests the stock-transfer confirmation screen that the goods-select steps lead to, against
 * StubServer records read and changed through server.find. transfer builds the starting intent
 * from store 102, source item 8101 and destination item 8201. Row, dialog and looper helpers read
 * the single goods row, drive the quantity-edit dialog and run posted UI work. The tests cover the
 * shown stock in boxes and bags, picking a new destination item, editing with a shortage prompt
 * and a stock adjustment, saving with printing and an EventBus message, save-and-new, and a
 * refused save followed by the leave prompt. setUp and tearDown keep printing off and the printer
 * address empty, since AppConfig is static and shared.
 */
package com.example.kingnew.repertory.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.javabean.AllStockBean;
import com.example.kingnew.javabean.MessageEvent;
import com.example.kingnew.javabean.UserLoginBean;
import com.example.kingnew.model.MessageCollectUtil;
import com.example.kingnew.service.PrintIntentService;
import com.example.kingnew.user.bluetooth.BluetoothPrinter;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StockTransferActivityTest {
    private StubServer server;
    /**
     * Filled by onEvent only while this instance is registered on the default EventBus, between
     * setUp and tearDown.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Records the message string of each MessageEvent posted during the test, so a test can
        // assert exactly which notices a save sent.
        events.add(event.getMsg());
    }

    @Before
    public void setUp() throws Exception {
        server = Stand.start();
        Stand.signIn(server);
        // Printing stays off unless a test turns it on, so only the printing test starts the print
        // service.
        AppConfig.printEnabled = false;
        // Registration must come before any activity is built, or messages posted by a save would
        // be missed. tearDown unregisters so this instance stops receiving events after its test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        server.stop();
        EventBus.getDefault().unregister(this);
        // AppConfig fields are static and outlive the test, so printing is switched off and the
        // printer address is cleared for the next test.
        AppConfig.printEnabled = false;
        AppConfig.printerAddress = "";
    }

    private AllStockBean item(String itemId) {
        // Parses the server's stored JSON record into the same AllStockBean the select steps would
        // pass, so the screen gets realistic item data.
        return new Gson().fromJson(server.find("stockItems", "itemId", itemId), AllStockBean.class);
    }

    private String stock(String itemId) {
        // Reads the item's current repertoryQuantity on the server, which is how the tests see
        // what a save or adjustment changed.
        return server.find("stockItems", "itemId", itemId).get("repertoryQuantity").getAsString();
    }

    /** The transfer of 吡虫啉 from store 101 to store 102, as the first step starts it. */
    private Intent transfer(String quantity, int bagSale) {
        // Quantity is a string and isBagSale an int. The traced numbers show that with 2 the
        // quantity counts boxes of 20 bags ("2" takes 40 bags, 45 becoming 5), and with 0 it
        // counts single bags ("1" takes 5 to 4).
        return new Intent().putExtra("selectBeanTo", new Gson().fromJson(server.find("stores", "storeId", "102"), UserLoginBean.StoresBean.class))
                .putExtra("selectGoodsItemFromBean", item("8101")).putExtra("selectGoodsItemToBean", item("8201"))
                .putExtra("quantity", quantity).putExtra("isBagSale", bagSale);
    }

    private StockTransferActivity open(Intent intent) {
        return Robolectric.buildActivity(StockTransferActivity.class, intent).setup().get();
    }

    private static String row(Activity activity, int id) {
        ListView list = activity.findViewById(R.id.goods_item_lv);
        // Builds row 0 fresh from the adapter, so it can be read without the ListView having laid
        // out its children.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the main looper's pending tasks so posted dialogs and UI updates take effect before
        // the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row and confirms the quantity in the edit dialog. */
    private static void edit(Activity activity, String quantity, boolean bulk) {
        ListView list = activity.findViewById(R.id.goods_item_lv);
        // Clicking needs a real child view, so the list's items are populated first; row() only
        // reads and does not need this.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.item_view).performClick();
        idle();
        // The latest dialog is the quantity-edit dialog the row click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.transfer_edit_quantity_et)).setText(quantity);
        ((RadioButton) dialog.findViewById(bulk ? R.id.transfer_edit_bulk_rb : R.id.transfer_edit_primary_rb)).setChecked(true);
        dialog.findViewById(R.id.transfer_edit_confirm_btn).performClick();
        idle();
    }

    /** Taps a save button once the fast-click window of an earlier save has passed. */
    private static void save(Activity activity, int id) throws InterruptedException {
        // The sleep runs before every save click, so each click falls outside any earlier click's
        // window and is not dropped.
        Thread.sleep(600);
        activity.findViewById(id).performClick();
    }


    @Test
    public void showsBothStoresTheItemAndTheChosenToItem() throws Exception {
        StockTransferActivity activity = open(transfer("2", 2));
        assertEquals("丰收农资一店", text(activity, R.id.transfer_out_store_name_tv));
        assertEquals("丰收农资二店", text(activity, R.id.transfer_in_store_name_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.printer_connect_warning_rl).getVisibility());
        assertEquals("吡虫啉(袋)", row(activity, R.id.goods_name_tv));
        // Source stock is 45 bags, shown as 2 boxes and 5 bags with 20 bags a box; the 10
        // destination bags fall short of a box and show as bags only.
        assertEquals("2箱5袋", row(activity, R.id.from_stock_num_tv));
        assertEquals("10袋", row(activity, R.id.to_stock_num_tv));
        assertEquals("2箱", row(activity, R.id.transfer_num_tv));

        // Setting the destination item's stock to 25 on the server before reselecting makes the
        // new pick show 1 box 5 bags.
        server.find("stockItems", "itemId", "8201").addProperty("repertoryQuantity", "25");
        activity.findViewById(R.id.select_goods_tv).performClick();
        Intent step2 = shadowOf(activity).getNextStartedActivity();
        GoodsSelectTransferStep2Activity select = Robolectric.buildActivity(GoodsSelectTransferStep2Activity.class, step2).setup().get();
        ListView goods = select.findViewById(R.id.transfer_goods_lv);
        // The goods list fills only after its data arrives, so the test waits for an adapter
        // before counting the 2 items.
        Stand.waitFor(() -> goods.getAdapter() != null);
        assertEquals(2, goods.getAdapter().getCount());
        shadowOf(goods).performItemClick(0);
        assertTrue(select.isFinishing());
        // The selection screen's result is delivered by hand; the transfer quantity of 2 boxes is
        // kept across the item change.
        shadowOf(activity).receiveResult(step2, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("1箱5袋", row(activity, R.id.to_stock_num_tv));
        assertEquals("2箱", row(activity, R.id.transfer_num_tv));
    }

    @Test
    public void editsTheQuantityAndAdjustsShortStock() throws Exception {
        StockTransferActivity activity = open(transfer("2", 2));
        // 7 in the bag unit is under the 45 in stock and shows as 7 bags.
        edit(activity, "7", false);
        assertEquals("7袋", row(activity, R.id.transfer_num_tv));

        // 3 boxes is 60 bags, more than the 45 in stock, so confirming raises the shortage alert
        // instead of applying the quantity.
        edit(activity, "3", true);
        AlertDialog shortage = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("调出店铺库存不足，请核实，如果实际库存充足，请先调整库存", shadowOf(shortage).getMessage().toString());
        shortage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the alert opens the stock-adjust dialog for the source store.
        Dialog adjust = ShadowDialog.getLatestDialog();
        assertEquals("丰收农资一店", ((TextView) adjust.findViewById(R.id.adjust_store_name_tv)).getText().toString());
        ((EditText) adjust.findViewById(R.id.adjust_quantity_et)).setText("100");
        adjust.findViewById(R.id.adjust_confirm_btn).performClick();
        // Adjusting to 100 bags is written to the server and the row then shows 5 boxes (100 /
        // 20).
        Stand.waitFor(() -> "5箱".equals(row(activity, R.id.from_stock_num_tv)));
        assertEquals("100", stock("8101"));
        // After the adjustment the edit dialog is shown again for the quantity that was short.
        Dialog reopened = ShadowDialog.getLatestDialog();
        ((EditText) reopened.findViewById(R.id.transfer_edit_quantity_et)).setText("3");
        ((RadioButton) reopened.findViewById(R.id.transfer_edit_bulk_rb)).setChecked(true);
        reopened.findViewById(R.id.transfer_edit_confirm_btn).performClick();
        assertEquals("3箱", row(activity, R.id.transfer_num_tv));

        save(activity, R.id.save_btn);
        Stand.waitFor(activity::isFinishing);
        // Saving 3 boxes moves 60 bags: source 100 − 60 = 40, destination 10 + 60 = 70.
        assertEquals("40", stock("8101"));
        assertEquals("70", stock("8201"));
    }

    @Test
    public void savesPrintsAndStartsTheNextTransfer() throws Exception {
        // Stand.printer() returns the stream that receives the bytes sent to the printer, read
        // back after the print service runs.
        ByteArrayOutputStream printed = Stand.printer();
        AppConfig.printEnabled = true;
        StockTransferActivity activity = open(transfer("2", 2));
        ((EditText) activity.findViewById(R.id.remarks_content)).setText("二店缺货");
        save(activity, R.id.save_btn);
        Stand.waitFor(activity::isFinishing);
        assertEquals("开单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Exactly one message, the transfer-list update, is posted by a successful save.
        assertEquals(Collections.singletonList(MessageCollectUtil.UPDATE_GOODS_STOCK_TRANSFER_LIST), events);
        // 2 boxes move 40 bags: source 45 − 40 = 5, destination 10 + 40 = 50.
        assertEquals("5", stock("8101"));
        assertEquals("50", stock("8201"));
        assertEquals("二店缺货", server.data.getAsJsonArray("stockTransfers").get(0).getAsJsonObject().get("remarks").getAsString());
        // The save only starts PrintIntentService, so the test builds it from that intent and runs
        // handleIntent itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(PrintIntentService.class, started).create().handleIntent();
        // The slip is decoded with the printer's GBK charset so the Chinese lines can be matched.
        String slip = new String(printed.toByteArray(), BluetoothPrinter.GBK);
        for (String line : new String[]{"库存调拨单据", "调出店铺：丰收农资一店", "调入店铺：丰收农资二店", "商品名称：吡虫啉(袋)", "调拨数量", "2箱", "二店缺货"}) {
            assertTrue(line, slip.contains(line));
        }

        AppConfig.printEnabled = false;
        // A 1-bag transfer with printing off checks save-and-new, which takes the source from 5 to
        // 4.
        StockTransferActivity next = open(transfer("1", 0));
        save(next, R.id.save_and_new_btn);
        Stand.waitFor(next::isFinishing);
        // Save-and-new finishes and starts step 1 again with destination store 102 carried over.
        Intent step1 = shadowOf(next).getNextStartedActivity();
        assertEquals(GoodsSelectTransferStep1Activity.class.getName(), step1.getComponent().getClassName());
        assertEquals("102", ((UserLoginBean.StoresBean) step1.getSerializableExtra("selectBeanTo")).getStoreId());
        assertEquals("4", stock("8101"));
    }

    @Test
    public void showsTheRefusalAndAsksBeforeLeaving() throws Exception {
        StockTransferActivity activity = open(transfer("3", 2));
        save(activity, R.id.save_btn);
        // 3 boxes, or 60 bags, exceed the 45 bags in stock, so the save is refused with a toast
        // naming that stock; the screen stays open and the stock is unchanged.
        Stand.waitFor(() -> "调出店铺库存不足，当前库存45袋".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("45", stock("8101"));

        // Back asks for confirmation, and accepting the alert closes the screen with
        // RESULT_CANCELED.
        activity.onBackPressed();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.order_cancel_tip), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
