/*
 * Tests the report-platform flow against the stub server: the platform list and its order, and
 * where each platform tap leads for the signed-in store's records. It also covers the protocol
 * page's buttons and the Jiangxi company form's search, pick, date, save, load and required-field
 * checks. setUp starts and signs into the server and fixes the static AppConfig fields these
 * screens read and write, since tests share them. The helpers build each screen with setup() and
 * wait for the server's replies through Stand.waitFor.
 */
package com.example.kingnew.accountreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.accountreport.anhui.ReportInfoOfAnHuiActivity;
import com.example.kingnew.accountreport.base.DataReportActivity;
import com.example.kingnew.accountreport.base.ReportPreview2Activity;
import com.example.kingnew.accountreport.guangdong.AutoReportPreviewGuangDong;
import com.example.kingnew.accountreport.guangdong.ReportInfoOfGuangDongActivity410;
import com.example.kingnew.accountreport.guangdong.ReportProtocolOfGuangDongActivity;
import com.example.kingnew.accountreport.jiangxi.ReportInfoOfJiangxiActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.util.timearea.DataTimeSelect;
import com.example.kingnew.util.timearea.DateFormatUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportPlatformTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stand.start();
        Stand.signIn(server);
        // The form fills the contact phone from AppConfig.userPhone, and the save test later finds
        // that number on the server. reportCompanyId starts empty because jiangxi(true) waits for
        // the screen to set it.
        AppConfig.userPhone = "13800000001";
        AppConfig.reportCompanyId = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText notifies the field's TextWatchers just as typing does, so a watched field such as
     * the unit name reacts as it would to input.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The type extra decides which province form the agree button opens.
     */
    private static ReportProtocolOfGuangDongActivity protocol(String type) {
        return Robolectric.buildActivity(ReportProtocolOfGuangDongActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("type", type)).setup().get();
    }

    /**
     * In edit mode, waits until the screen has stored a company id in AppConfig. Otherwise the
     * condition is already true and it returns at once.
     */
    private static ReportInfoOfJiangxiActivity jiangxi(boolean isEdit) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("isEdit", isEdit).putExtra("type", "jiangxi");
        ReportInfoOfJiangxiActivity activity = Robolectric.buildActivity(ReportInfoOfJiangxiActivity.class, intent).setup().get();
        Stand.waitFor(() -> !isEdit || !AppConfig.reportCompanyId.isEmpty());
        return activity;
    }

    /**
     * Once at least one item has arrived, idling 100 ms lets the rows be laid out, so tap and the
     * order check can read them as children.
     */
    private static SelectReportPlatFormActivity platforms() throws Exception {
        SelectReportPlatFormActivity activity = Robolectric.buildActivity(SelectReportPlatFormActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.platform_list_rv);
        Stand.waitFor(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Taps the platform named name and returns the screen it opens. */
    private static Intent tap(Activity activity, String name) throws Exception {
        // Each row whose text starts with name is clicked. getNextStartedActivity removes the
        // intent it returns from Robolectric's queue, so successive taps each read only the screen
        // their own click started.
        RecyclerView list = activity.findViewById(R.id.platform_list_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith(name)) {
                list.getChildAt(i).performClick();
            }
        }
        Intent[] started = new Intent[1];
        Stand.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * A null type asserts the extra is absent, and a missing isEdit reads as false.
     */
    private static void assertOpens(Intent intent, Class<?> screen, String type, boolean isEdit) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(isEdit, intent.getBooleanExtra("isEdit", false));
    }

    @Test
    public void platformListShowsTheStandInsPlatformsInTheScreensOrder() throws Exception {
        // With the full data the screen lists seven platforms, in the order given here.
        RecyclerView list = platforms().findViewById(R.id.platform_list_rv);
        String[] expected = {"数据上报", "江西省农药经营上报", "河北省农药经营上报", "江苏省农药经营上报", "广东省农药经营上报",
                "广西农药经营上报", "安徽省农药经营上报"};
        assertEquals(expected.length, list.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) list.getChildAt(i)).getText().toString());
        }

        // three platforms: too few to move, shown in the server's order
        JsonArray sources = server.data.getAsJsonArray("reportSources");
        // Removing at index 3 until three remain keeps the server's first three entries.
        while (sources.size() > 3) {
            sources.remove(3);
        }
        list = platforms().findViewById(R.id.platform_list_rv);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("广西农药经营上报", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void tappingAPlatformRoutesByTheStoresRecord() throws Exception {
        // With the first store each tap starts a different screen. Guangdong and jiangxi open the
        // preview with their type and set their key and company id in AppConfig. Data report opens
        // ReportPreview2Activity, guangxi opens the form in edit mode, and hebei opens the
        // protocol page.
        SelectReportPlatFormActivity activity = platforms();
        assertOpens(tap(activity, "广东"), AutoReportPreviewGuangDong.class, "guangdong", false);
        assertEquals("GD3002", AppConfig.guangdongReportKey);
        assertEquals("3002", AppConfig.guangdongReportCompanyId);
        assertOpens(tap(activity, "江西"), AutoReportPreviewGuangDong.class, "jiangxi", false);
        assertEquals("JX3004", AppConfig.jiangxiReportKey);
        assertEquals("3004", AppConfig.jiangxiReportCompanyId);
        assertOpens(tap(activity, "数据上报"), ReportPreview2Activity.class, null, false);
        assertEquals("DR3001", AppConfig.dataReportKey);
        assertOpens(tap(activity, "广西"), ReportInfoOfGuangDongActivity410.class, "guangxi", true);
        assertOpens(tap(activity, "河北"), ReportProtocolOfGuangDongActivity.class, "hebei", false);

        // After switching to the second store, the same taps lead elsewhere: the jiangxi form in
        // edit mode, the guangdong protocol page and DataReportActivity. Routing therefore follows
        // the store's records.
        AppConfig.useStore(AppConfig.stores.get(1));
        assertOpens(tap(activity, "江西"), ReportInfoOfJiangxiActivity.class, "jiangxi", true);
        assertOpens(tap(activity, "广东"), ReportProtocolOfGuangDongActivity.class, "guangdong", false);
        assertOpens(tap(activity, "数据上报"), DataReportActivity.class, null, false);
    }

    @Test
    public void protocolPageAgreeOpensTheProvincesFormDisagreeAndBackClose() {
        // The page loads its URL from a string resource. Agree starts the form for the page's type
        // with isEdit false and finishes the page.
        ReportProtocolOfGuangDongActivity activity = protocol("guangdong");
        assertEquals(activity.getString(R.string.report_protocal_guangdong_url),
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        activity.findViewById(R.id.btn_agree).performClick();
        assertOpens(shadowOf(activity).getNextStartedActivity(), ReportInfoOfGuangDongActivity410.class, "guangdong", false);
        assertTrue(activity.isFinishing());

        activity = protocol("anhui");
        activity.findViewById(R.id.btn_agree).performClick();
        assertOpens(shadowOf(activity).getNextStartedActivity(), ReportInfoOfAnHuiActivity.class, "anhui", false);

        activity = protocol("jiangxi");
        activity.findViewById(R.id.btn_agree).performClick();
        assertOpens(shadowOf(activity).getNextStartedActivity(), ReportInfoOfJiangxiActivity.class, "jiangxi", false);

        // A fresh jiangsu page is built for each button, since each click finishes the page
        // without starting anything.
        for (int button : new int[]{R.id.btn_disagree, R.id.back_btn}) {
            activity = protocol("jiangsu");
            activity.findViewById(button).performClick();
            assertTrue(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** The store 102 has a Jiangxi record without company data: search, pick, date, save. */
    @Test
    public void jiangxiFormSearchesPicksADateAndSaves() throws Exception {
        AppConfig.useStore(AppConfig.stores.get(1));
        // In edit mode the form fetches the second store's record, which sets the company id and
        // prefills the store name.
        ReportInfoOfJiangxiActivity activity = jiangxi(true);
        assertEquals("3005", AppConfig.reportCompanyId);
        assertEquals("丰收农资二店", text(activity, R.id.store_name_et));
        RecyclerView list = activity.findViewById(R.id.chooseType_list);

        // Typing part of a name searches companies. The wait for 3 results and the 100 ms idle let
        // the result rows be laid out.
        type(activity, R.id.unit_name_et, "江西南昌丰收");
        Stand.waitFor(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("江西南昌丰收种业有限公司", ((TextView) list.getChildAt(1).findViewById(R.id.company_name_tv)).getText().toString());
        type(activity, R.id.unit_name_et, "江西南昌");
        // This count is checked at once, without waiting for a server reply.
        assertEquals(1, list.getAdapter().getItemCount());
        type(activity, R.id.unit_name_et, "江西南昌丰收农资");
        Stand.waitFor(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Picking the first of two results hides the list, shows the other fields and fills them
        // from that company. The phone comes from AppConfig.userPhone, while the legal phone is
        // typed in.
        list.getChildAt(0).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.repor_info_others).getVisibility());
        assertEquals("江西南昌丰收农资有限公司", text(activity, R.id.unit_name_et));
        assertEquals("91360100MA35NC0021", text(activity, R.id.social_idno_et));
        assertEquals("(赣)36010020200012", text(activity, R.id.business_license_et));
        assertEquals("李明", text(activity, R.id.legal_man_et));
        assertEquals("李明", text(activity, R.id.linkman_et));
        assertEquals("13800000001", text(activity, R.id.phone_et));
        type(activity, R.id.legal_phone_et, "13900000002");

        // The end-date row starts DataTimeSelect. The test builds that screen from the same intent
        // and feeds its result back through receiveResult, because Robolectric does not pass
        // results between activities by itself. DatePicker months count from 0, so month 2 shows
        // as 03.
        activity.findViewById(R.id.end_date_ll).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(DataTimeSelect.class.getName(), pick.getComponent().getClassName());
        DataTimeSelect picker = Robolectric.buildActivity(DataTimeSelect.class, pick).setup().get();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2028, 2, 15);
        picker.findViewById(R.id.confirm_btn).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("2028-03-15", text(activity, R.id.end_date_tv));

        // Saving finishes the form only after the server replies, and then starts the jiangxi
        // preview. The stored record differs from the fields in places: the license number gains a
        // prefix, orgNo holds the legal phone, and the end date is kept in seconds, hence the
        // multiply by 1000 before formatting.
        activity.findViewById(R.id.save_btn).performClick();
        Stand.waitFor(activity::isFinishing);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(AutoReportPreviewGuangDong.class.getName(), preview.getComponent().getClassName());
        assertEquals("jiangxi", preview.getStringExtra("type"));
        assertEquals("JX3005", AppConfig.reportKey);
        JsonObject saved = server.find("reportCompanies", "reportCompanyId", "3005");
        assertEquals("江西南昌丰收农资有限公司", saved.get("companyName").getAsString());
        assertEquals("农药经许(赣)36010020200012", saved.get("businessLicense").getAsString());
        assertEquals("13900000002", saved.get("orgNo").getAsString());
        assertEquals("13800000001", saved.get("contactPhone").getAsString());
        assertEquals("2028-03-15", DateFormatUtil.formatDate(saved.get("businessLicenseEndDate").getAsLong() * 1000));
    }

    @Test
    public void jiangxiFormLoadsTheSavedRecord() throws Exception {
        // With the first store, the edit form loads record 3004 and its key. Each field in ids is
        // compared with the value at the same index.
        ReportInfoOfJiangxiActivity activity = jiangxi(true);
        assertEquals("3004", AppConfig.reportCompanyId);
        assertEquals("JX3004", AppConfig.reportKey);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.repor_info_others).getVisibility());
        int[] ids = {R.id.unit_name_et, R.id.social_idno_et, R.id.business_license_et, R.id.legal_man_et,
                R.id.legal_phone_et, R.id.linkman_et, R.id.phone_et, R.id.end_date_tv};
        String[] values = {"江西丰收农资有限公司", "91360100MA35FS0011", "(赣)36010020190001", "王建国", "13800000001",
                "王店长", "13800000009", "2027-06-30"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], text(activity, ids[i]));
        }
        // shown twice while loading, hidden once: no dialog left open; nothing searched for the loaded name
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.chooseType_list).getVisibility());
    }

    @Test
    public void jiangxiFormNamesEachEmptyFieldInOrder() throws Exception {
        ReportInfoOfJiangxiActivity activity = jiangxi(false);
        int[] ids = {R.id.unit_name_et, R.id.social_idno_et, R.id.business_license_et, R.id.legal_man_et,
                R.id.legal_phone_et, R.id.linkman_et, R.id.phone_et};
        String[] messages = {"请填写经营单位全称", "请填写统一社会信用代码", "请填写农药经营许可证号", "请填写法定代表人",
                "请填写法定代表人/经营者电话", "请填写联系人姓名", "请填写联系人电话", "请选择许可证有效期"};
        for (int i = 0; i < messages.length; i++) {
            activity.findViewById(R.id.save_btn).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            if (i < ids.length) {
                type(activity, ids[i], "甲");
            }
        }
        assertEquals(5, server.data.getAsJsonArray("reportCompanies").size());
    }
}
