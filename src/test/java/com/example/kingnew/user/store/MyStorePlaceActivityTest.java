/*
 * Robolectric tests of the screen that creates or edits a store and its address, run against a
 * stub server that each test starts and signs in to. Helpers open the screen from the home
 * screen's new or edit button, run the region and town pickers as separate activities by tapping
 * named rows, and hand their results back to the screen. Each test fills text fields, presses
 * confirm, and checks the toasts, the result code, the fields saved on the server and the
 * AppConfig copies of the current store. The checks include how a new region resets the chosen
 * town and which form errors are shown first.
 */
package com.example.kingnew.user.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.util.timearea.CitySelect;
import com.example.kingnew.util.timearea.City_ZhenSelect;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyStorePlaceActivityTest {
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

    /** Opens the screen the way the home button does. */
    private MyStorePlaceActivity fromHome(int buttonId) {
        // Robolectric only records the intents an activity starts. The edit or create screen is
        // therefore built by hand from the intent that home recorded, so it gets exactly the
        // extras home puts in.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(buttonId).performClick();
        return Robolectric.buildActivity(MyStorePlaceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps a view of the screen, runs the picker it starts by tapping the named items, hands back its result. */
    private void pick(Activity screen, int tapId, Class<? extends Activity> pickerClass, int[] listIds, String... names) {
        screen.findViewById(tapId).performClick();
        // The recorded request is passed back to receiveResult unchanged, so the result reaches
        // the screen with the request it answers.
        Intent request = shadowOf(screen).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(pickerClass, request).setup().get();
        for (int i = 0; i < names.length; i++) {
            ListView list = picker.findViewById(listIds[i]);
            // Looks for the row whose item text equals the wanted name, searching from the top.
            int position = 0;
            while (!list.getItemAtPosition(position).toString().equals(names[i])) {
                position++;
            }
            // Rows are tapped in list order, one name per list. With fewer names than lists, the
            // later lists are left untapped; pickRegion with only a province and a city taps no
            // district.
            list.performItemClick(null, position, position);
        }
        // Only the region picker gets a confirm tap. The town picker must therefore set its result
        // from the row tap alone.
        if (pickerClass == CitySelect.class) {
            picker.findViewById(R.id.city_confirm_btn).performClick();
        }
        // This feeds the picker's result code and intent to the screen's onActivityResult, as the
        // platform would when the picker closes.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void pickRegion(Activity screen, String... names) {
        // The region picker takes up to three taps: province, then city, then district.
        pick(screen, R.id.city_name_tv, CitySelect.class, new int[]{R.id.province_lv, R.id.city_lv, R.id.district_lv}, names);
    }

    private void pickTown(Activity screen, String name) {
        pick(screen, R.id.district_name_tv, City_ZhenSelect.class, new int[]{R.id.zhen_lv}, name);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private String stored(String storeId, String field) {
        JsonObject store = server.find("stores", "storeId", storeId);
        // A field the record lacks gives null instead of an exception, so missing parts can be
        // compared.
        return store.has(field) ? store.get(field).getAsString() : null;
    }

    @Test
    public void createsAStoreWithItsAddress() throws Exception {
        // The new button opens the form empty, under the title 新增店铺.
        MyStorePlaceActivity a = fromHome(R.id.home_store_new_btn);
        assertEquals("新增店铺", text(a, R.id.actionbar_title));
        type(a, R.id.store_name_tv, "丰收农资三店");
        type(a, R.id.contact_info_tv, "13800000003");
        // Only a province and a city are picked. The region field joins them, and the town field
        // gets a default that the next pick replaces.
        pickRegion(a, "广东省", "东莞市");
        assertEquals("广东省东莞市", text(a, R.id.city_name_tv));
        assertEquals("东城街道", text(a, R.id.district_name_tv));
        pickTown(a, "南城街道");
        type(a, R.id.street1_name_tv, "东纵路1号");
        a.findViewById(R.id.confirm_btn).performClick();
        Stand.waitFor(a::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String id = server.find("stores", "name", "丰收农资三店").get("storeId").getAsString();
        // Looks up the new store by its name and checks the company, the contact and each address
        // part the server stored.
        assertEquals("2001", stored(id, "companyId"));
        assertEquals("13800000003", stored(id, "contactInfo"));
        // With no district picked, countyCode is expected to be "0", next to the town 南城街道 with
        // code 441900004.
        assertEquals("441900 东莞市 0 441900004 南城街道 东纵路1号", stored(id, "cityCode") + " " + stored(id, "city") + " "
                + stored(id, "countyCode") + " " + stored(id, "townCode") + " " + stored(id, "town") + " " + stored(id, "street1"));
    }

    @Test
    public void editsTheCurrentStore() throws Exception {
        // The edit button fills the form from the current store, store 101.
        MyStorePlaceActivity a = fromHome(R.id.home_store_edit_btn);
        assertEquals("编辑店铺", text(a, R.id.actionbar_title));
        assertEquals("丰收农资一店", text(a, R.id.store_name_tv));
        assertEquals("13800000001", text(a, R.id.contact_info_tv));
        // Picking a district fills in a default town (东华门街道) before any town is chosen.
        pickRegion(a, "北京市", "市辖区", "东城区");
        assertEquals("东华门街道", text(a, R.id.district_name_tv));
        pickTown(a, "景山街道");
        // Picking the same district again keeps the town already chosen instead of going back to
        // the default.
        pickRegion(a, "北京市", "市辖区", "东城区");
        assertEquals("景山街道", text(a, R.id.district_name_tv));
        a.findViewById(R.id.confirm_btn).performClick();
        Stand.waitFor(a::isFinishing);
        assertEquals("110101002", stored("101", "townCode"));
        // The current address is cached as province, city, district and town run together with no
        // separators.
        assertEquals("北京市市辖区东城区景山街道", AppConfig.currentStoreAddress);

        // Again from the home: the form is filled from the saved store; a new area resets the town.
        MyStorePlaceActivity b = fromHome(R.id.home_store_edit_btn);
        assertEquals("北京市市辖区东城区", text(b, R.id.city_name_tv));
        assertEquals("景山街道", text(b, R.id.district_name_tv));
        // A different district replaces the town with that district's default.
        pickRegion(b, "北京市", "市辖区", "西城区");
        assertEquals("西长安街街道", text(b, R.id.district_name_tv));
        pickRegion(b, "广东省", "广州市", "天河区");
        // For 天河区 the town field shows 无. Below it is saved as town 无 with townCode 0.
        assertEquals("无", text(b, R.id.district_name_tv));
        type(b, R.id.store_name_tv, "丰收农资总店");
        type(b, R.id.contact_info_tv, "13700001234");
        b.findViewById(R.id.confirm_btn).performClick();
        Stand.waitFor(b::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Editing keeps the store's addressId (A101) while the name, county and town change.
        assertEquals("丰收农资总店 天河区 无 0 A101", stored("101", "name") + " " + stored("101", "county") + " "
                + stored("101", "town") + " " + stored("101", "townCode") + " " + stored("101", "addressId"));
        assertEquals("丰收农资总店", AppConfig.currentStoreName);
        assertEquals("广东省广州市天河区无", AppConfig.currentStoreAddress);
        // The new contact is saved on the server and copied to AppConfig.shopPhone. Opening the
        // form again shows it.
        assertEquals("13700001234 13700001234", stored("101", "contactInfo") + " " + AppConfig.shopPhone);
        assertEquals("13700001234", text(fromHome(R.id.home_store_edit_btn), R.id.contact_info_tv));
    }

    @Test
    public void editsAnotherStoreUnderItsOwnName() throws Exception {
        // A marker value here makes any write to the current name visible.
        AppConfig.currentStoreName = "未填写";
        // Opens the screen directly in edit mode with the second bean of AppConfig.stores, which
        // the checks below show is store 102.
        MyStorePlaceActivity a = Robolectric.buildActivity(MyStorePlaceActivity.class, new Intent()
                .putExtra("isEdit", true).putExtra("selectBean", AppConfig.stores.get(1))).setup().get();
        assertEquals("丰收农资二店", text(a, R.id.store_name_tv));
        type(a, R.id.contact_info_tv, "13900000002");
        a.findViewById(R.id.confirm_btn).performClick();
        Stand.waitFor(a::isFinishing);
        assertEquals("13900000002", stored("102", "contactInfo"));
        // Editing a store other than the current one leaves the cached current name alone.
        assertEquals("未填写", AppConfig.currentStoreName);
    }

    @Test
    public void checksTheFormAndShowsARefusal() throws Exception {
        MyStorePlaceActivity a = fromHome(R.id.home_store_new_btn);
        // With an empty form, the missing name is the first error reported.
        a.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请输入店铺名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.store_name_tv, "丰收农资二店");
        type(a, R.id.street1_name_tv, "东纵路1号");
        a.findViewById(R.id.confirm_btn).performClick();
        // With a name and a street but no region, the region error comes next.
        assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());
        pickRegion(a, "北京市", "市辖区", "东城区");
        // Clearing the town field after a region pick makes the town error appear.
        type(a, R.id.district_name_tv, "");
        a.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请选择乡镇", ShadowToast.getTextOfLatestToast());
        pickTown(a, "景山街道");
        a.findViewById(R.id.confirm_btn).performClick();
        // The store count is taken before the reply arrives, so the check after it proves the
        // refused request added nothing. Here the duplicate name is found by the server, and the
        // test waits for its toast.
        int stores = server.data.getAsJsonArray("stores").size();
        Stand.waitFor(() -> "店铺名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(stores, server.data.getAsJsonArray("stores").size());
    }
}
