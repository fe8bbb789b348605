/*
 * Tests the customer account-entry detail screen against the stub server: how each entry type is
 * shown, revoking an entry and the resulting balance, the various refusals, and printing. open
 * builds the screen for an accountId and waits for its details. revert presses revoke and confirms
 * the dialog. status and debt read the server's records to check what a revoke changed. tearDown
 * stops the server and restores the static printer settings the print test alters.
 */
package com.example.kingnew.basis.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.service.PrintIntentService;
import com.google.gson.JsonParser;
import com.example.kingnew.user.bluetooth.BluetoothPrinter;
import com.example.kingnew.user.print.PrintConnectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerGoodsoutCountActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stand.start();
        Stand.signIn(server);
        // Granted before any screen opens, for the print test's bluetooth path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        server.stop();
        // The print test changes these static printer settings, so they return to type 1 and no
        // address for the next test.
        AppConfig.printerType = 1;
        AppConfig.printerAddress = "";
    }

    private CustomerGoodsoutCountActivity open(String accountId) throws Exception {
        CustomerGoodsoutCountActivity activity = Robolectric.buildActivity(CustomerGoodsoutCountActivity.class,
                new Intent().putExtra("accountId", accountId)).setup().get();
        // The customer name filling in marks that the entry's details have arrived.
        Stand.waitFor(() -> text(activity, R.id.customerName).length() > 0);
        return activity;
    }

    private static String text(CustomerGoodsoutCountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(CustomerGoodsoutCountActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Idling the main looper lets the confirm dialog show before its message is checked and its
     * positive button pressed.
     */
    private void revert(CustomerGoodsoutCountActivity activity) {
        activity.findViewById(R.id.revert_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定撤销该账单？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Both helpers read the server's data, so tests see what a revoke wrote there rather than what
     * the screen shows.
     */
    private int status(String accountId) {
        return server.find("customerAccounts", "accountId", accountId).get("status").getAsInt();
    }

    private String debt(String customerId) {
        return server.find("accountCustomers", "customerId", customerId).get("goodsOutAmount").getAsString();
    }


    @Test
    public void showsEachEntryAsItsTypeDecides() throws Exception {
        // For entry 9001 the shown amounts work out as 100.00 less 10.00 off, giving 90.00
        // received. Revoke and print are offered, and the revoked mark is hidden.
        CustomerGoodsoutCountActivity a = open("9001");
        assertEquals("客户记账详情", text(a, R.id.actionbar_title));
        assertEquals("李建国", text(a, R.id.customerName));
        assertEquals("王店长", text(a, R.id.drawer_name));
        assertEquals("销账金额", text(a, R.id.accountTitle));
        assertEquals("100.00 元", text(a, R.id.accountAmount));
        assertTrue(shown(a, R.id.pre_ll));
        assertEquals("10.00 元", text(a, R.id.pre_account_tv));
        assertEquals("90.00 元", text(a, R.id.account_tv));
        assertEquals("现金结算", text(a, R.id.means_of_payment_tv));
        assertEquals("三月货款", text(a, R.id.note));
        assertTrue(shown(a, R.id.revert_btn) && shown(a, R.id.printcustomercountbtn) && !shown(a, R.id.testcexiaoimg));

        // Entry 9002 hides the discount row and lists its single payment with amount and
        // transaction number.
        a = open("9002");
        assertEquals("收款金额", text(a, R.id.accountTitle));
        assertFalse(shown(a, R.id.pre_ll));
        assertEquals("扫码支付", text(a, R.id.means_of_payment_tv));
        LinearLayout payments = a.findViewById(R.id.means_of_payment_list_ll);
        assertEquals(1, payments.getChildCount());
        assertEquals("收款方式:微信  200.00 元\n交易单号:WX20260102001", ((TextView) payments.getChildAt(0)).getText().toString());

        // Each remaining id is paired with its expected title, and only 9005 offers printing. The
        // assertion message is the id, so a failure names the entry.
        String[][] others = {{"9003", "初始欠款"}, {"9004", "初始余额"}, {"9005", "退款金额"}, {"9006", "销账金额"}};
        boolean[] printable = {false, false, true, false};
        for (int i = 0; i < others.length; i++) {
            a = open(others[i][0]);
            assertEquals(others[i][1], text(a, R.id.accountTitle));
            assertEquals(others[i][0], printable[i], shown(a, R.id.printcustomercountbtn));
        }
        // The last entry opened, 9006, shows the revoked mark and no revoke button, the same state
        // a successful revoke leaves in the next test.
        assertTrue(shown(a, R.id.testcexiaoimg));
        assertFalse(shown(a, R.id.revert_btn));
    }

    @Test
    public void revertsTheEntryAndUndoesTheBalance() throws Exception {
        CustomerGoodsoutCountActivity activity = open("9001");
        // Revoking 9001 hides both action buttons, sets the entry's status to 0 on the server, and
        // leaves customer 7001's goodsOutAmount at 300.00.
        revert(activity);
        Stand.waitFor(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activity, R.id.testcexiaoimg));
        assertFalse(shown(activity, R.id.revert_btn) || shown(activity, R.id.printcustomercountbtn));
        assertEquals(0, status("9001"));
        assertEquals("300.00", debt("7001"));
    }

    @Test
    public void showsTheClerkNoticeAndOtherRefusals() throws Exception {
        // Signed in as user 5003, revoking 9002 brings up a notice with only a positive button.
        // The server's status and debt stay at 1 and 200.00.
        Stand.signIn(server, "5003");
        CustomerGoodsoutCountActivity activity = open("9002");
        revert(activity);
        Stand.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "店员只能撤销开单当天的单据，请告知店主撤销".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("我知道了", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(notice.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertFalse(shown(activity, R.id.testcexiaoimg));
        assertEquals(1, status("9002"));
        assertEquals("200.00", debt("7001"));

        activity = open("9003");
        // Marking 9003 revoked on the server after the screen has loaded makes the revoke answer
        // come back as a toast, and the revoke button stays.
        server.find("customerAccounts", "accountId", "9003").addProperty("status", 0);
        revert(activity);
        Stand.waitFor(() -> "该账单已撤销".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activity, R.id.revert_btn));

        // the same refusal sent as the bill's errorCode: nothing is marked revoked
        server.on("goodsoutaccount/update-goods-out-account-status", (body, stand) -> JsonParser.parseString("{\"errorCode\": \"46\"}"));
        CustomerGoodsoutCountActivity refused = open("9001");
        revert(refused);
        Stand.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != notice
                && "我知道了".equals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
        assertFalse(shown(refused, R.id.testcexiaoimg));
        assertTrue(shown(refused, R.id.revert_btn) && shown(refused, R.id.printcustomercountbtn));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
    }

    @Test
    public void printsTheReceiptOrAsksForAPrinter() throws Exception {
        CustomerGoodsoutCountActivity activity = open("9001");
        // With the default printer settings, the click only shows a toast and opens
        // PrintConnectionActivity.
        activity.findViewById(R.id.printcustomercountbtn).performClick();
        assertEquals("未连接蓝牙打印机", ShadowToast.getTextOfLatestToast());
        assertEquals(PrintConnectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Stand.printer() returns the stream that receives printed bytes. With printerType 0 the
        // click starts PrintIntentService, which Robolectric does not run by itself, so the test
        // builds the service from the started intent and handles that intent directly.
        ByteArrayOutputStream printed = Stand.printer();
        AppConfig.printerType = 0;
        activity.findViewById(R.id.printcustomercountbtn).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(PrintIntentService.class, started).create().handleIntent();
        // The receipt bytes are decoded with the printer's GBK charset and checked to contain each
        // expected line.
        String receipt = new String(printed.toByteArray(), BluetoothPrinter.GBK);
        for (String line : new String[]{"丰收农资一店收款单", "客户名:李建国", "手机号:13900000001", "销账金额:100.00元",
                "优惠金额:10.00元", "实收金额:90.00元", "您累计欠款总金额为:200.00 元", "本人确认以上交易", "收款人签名:", "三月货款"}) {
            assertTrue(line, receipt.contains(line));
        }
    }
}
