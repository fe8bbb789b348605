/*
 * Drives the purchase-return detail screen in Robolectric against a stub server seeded with return
 * 1001, after signing in and setting the group id in setUp. Each test opens the screen through
 * open(), which waits for the asynchronous load, then checks the fields and item rows, the link to
 * the supplier's arrears, the revoke flow with its refusals, and printing. Revoke results are
 * checked both on screen and in the server's stored return and supplier records, which the tests
 * also edit directly to force refusals.
 */
package com.example.kingnew.goodsin.orderreturn;

import static com.example.kingnew.goodsin.orderreturn.GoodsInOrderReturnActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.basis.supplier.SupplierArrearsActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.user.bluetooth.BluetoothPrinter;
import com.example.kingnew.user.print.PrintConnectionActivity;
import com.google.gson.JsonObject;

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

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsInOrderReturnMesActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server per test, stopped in tearDown, keeps the edits each test makes to
        // the seeded records from leaking into the next one.
        server = Stand.start();
        Stand.signIn(server);
        AppConfig.groupId = "3001";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The seeded return 1001 (金穗种业, offset 30 of 139.80, the rest turned into advance). */
    private GoodsInOrderReturnMesActivity open() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("goodsInOrderReturnId", "1001");
        GoodsInOrderReturnMesActivity activity = Robolectric.buildActivity(GoodsInOrderReturnMesActivity.class, intent).setup().get();
        // The screen fills its fields after a server call, so the total is waited for before any
        // assertion; an empty total means the load has not finished.
        Stand.waitFor(() -> text(activity, R.id.totalAmount).length() > 0);
        return activity;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private AlertDialog revoke(Activity activity) throws Exception {
        activity.findViewById(R.id.cancel_btn).performClick();
        Stand.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting the shadow ensures the next wait on the latest alert dialog sees only a dialog
        // raised afterwards, not this confirm dialog, so a second revoke() call in the same test
        // really waits for a new one.
        ShadowAlertDialog.reset();
        return dialog;
    }

    private JsonObject supplier() {
        return server.find("suppliers", "supplierId", "6002");
    }

    @Test
    public void showsTheReturnAndOpensTheSuppliersArrears() throws Exception {
        GoodsInOrderReturnMesActivity activity = open();
        assertEquals("金穗种业", text(activity, R.id.goodsoutordername));
        // 139.80 is the sum of the two rows below: 19.90 × 2 = 39.80 and 125.00 × 0.8 = 100.00;
        // the amount to pay is 139.80 − 30.00 offset = 109.80.
        assertEquals("139.80 元", text(activity, R.id.totalAmount));
        assertEquals("2024-05-20", text(activity, R.id.billDate));
        assertEquals("王店长", text(activity, R.id.order_creator_tv));
        assertEquals("包装破损退回", text(activity, R.id.description));
        assertEquals("转为预付", text(activity, R.id.means_of_payment_tv));
        assertEquals("30.00 元", text(activity, R.id.offset_tv));
        assertEquals("109.80 元", text(activity, R.id.amount_to_pay_tv));
        assertEquals("商品(2)", text(activity, R.id.goods_kind_tv));
        ListView list = activity.findViewById(R.id.goodsitemlistview);
        // List rows are only created once the shadow populates the items; getChildAt would return
        // null without it.
        shadowOf(list).populateItems();
        String[][] rows = {{"尿素(袋)", "19.90 元 × 2", "小计: 39.80 元"}, {"吡虫啉(100 g/包 × 50 包/箱)", "125.00 元/箱 × 0.8 箱", "小计: 100.00 元"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.goodsoutname)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.outorderquantity)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.outorderprice)).getText().toString());
        }
        assertEquals(View.GONE, visibility(activity, R.id.revoke_iv));

        // Tapping the offset row must open the supplier's arrears with from = 2, the supplier id
        // and the return id as a long extra, not a string.
        activity.findViewById(R.id.offset_ll).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupplierArrearsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("from", 0));
        assertEquals("6002", started.getStringExtra("supplierId"));
        assertEquals(1001L, started.getLongExtra("orderId", 0));
    }

    @Test
    public void revokesTheReturnAndPutsBackTheSuppliersAccounts() throws Exception {
        GoodsInOrderReturnMesActivity activity = open();
        AlertDialog dialog = revoke(activity);
        assertEquals(activity.getString(R.string.goods_in_order_calcel_alert), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stand.waitFor(() -> visibility(activity, R.id.revoke_iv) == View.VISIBLE);
        assertEquals(View.GONE, visibility(activity, R.id.cancel_btn));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.print_btn));
        assertEquals(AppConfig.userName, text(activity, R.id.order_revoker_tv));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject saved = server.find("goodsInReturns", "goodsInOrderReturnId", "1001");
        assertEquals(2, saved.get("orderStatus").getAsInt());
        // compareTo rather than equals, so a stored 40.2 and the expected 40.20 match despite
        // their different BigDecimal scales.
        assertEquals(0, new BigDecimal("30").compareTo(supplier().get("payableAccount").getAsBigDecimal()));
        assertEquals(0, new BigDecimal("40.20").compareTo(supplier().get("advanceAccount").getAsBigDecimal()));

        // Opening a second screen proves the revoked state comes back from the server (revoker and
        // revoke row shown, cancel hidden), not just from the first screen's views.
        GoodsInOrderReturnMesActivity reopened = open();
        assertEquals(AppConfig.userName, text(reopened, R.id.order_revoker_tv));
        assertEquals(View.VISIBLE, visibility(reopened, R.id.order_revoke_ll));
        assertEquals(View.GONE, visibility(reopened, R.id.cancel_btn));
    }

    @Test
    public void showsTheRefusals() throws Exception {
        GoodsInOrderReturnMesActivity activity = open();
        // Lowering the supplier's advance to 100 in the stored record makes the server refuse the
        // revoke, which must surface as the not-cancelable alert.
        supplier().addProperty("advanceAccount", 100);
        revoke(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stand.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && activity.getString(R.string.goods_in_order_not_calcelable_alert)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // Marking the stored return with status 2, as a successful revoke does, triggers the
        // already-revoked toast instead; the cancel button stays enabled so the user can try
        // again.
        server.find("goodsInReturns", "goodsInOrderReturnId", "1001").addProperty("orderStatus", 2);
        revoke(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stand.waitFor(() -> "该退货单已撤销".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.cancel_btn).isEnabled());
        // The advance is still 100 after both refusals, so neither refused attempt changed the
        // supplier's accounts.
        assertEquals(0, new BigDecimal("100").compareTo(supplier().get("advanceAccount").getAsBigDecimal()));
    }

    @Test
    public void printsTheReturnOrOpensThePrinterScreen() throws Exception {
        // Bytes the printer would receive are captured here and decoded as GBK to search the
        // receipt text.
        ByteArrayOutputStream printed = Stand.printer();
        GoodsInOrderReturnMesActivity activity = open();
        activity.findViewById(R.id.print_btn).performClick();
        String receipt = new String(printed.toByteArray(), BluetoothPrinter.GBK);
        for (String line : new String[]{"丰收农资一店进货退货单据", "开单日期:2024-05-20", "供应商名称:金穗种业", "尿素", "吡虫啉",
                "退货总金额:139.80 元", "冲抵应付款:30.00 元", "待退金额:109.80 元", "结算方式:转为预付", "包装破损退回"}) {
            assertTrue(line + " in " + receipt, receipt.contains(line));
        }

        // An empty printer address means no printer is set, so printing shows a toast and opens
        // the printer connection screen instead.
        AppConfig.printerAddress = "";
        activity.findViewById(R.id.print_btn).performClick();
        assertEquals("未连接蓝牙打印机", ShadowToast.getTextOfLatestToast());
        assertEquals(PrintConnectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
