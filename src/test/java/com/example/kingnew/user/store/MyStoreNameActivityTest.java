/*
 * Robolectric tests of the store rename screen, run against a stub server that each test starts
 * and signs in to and then stops. Helpers open the screen with an intent, type a name and press
 * save, and read a store's name back from the server's "stores" records. An empty intent renames
 * the current store; storeId and storeName extras rename another store. The tests cover both of
 * these, the checks made before any request (an empty name or a name already in use), and a server
 * refusal that keeps the screen open.
 */
package com.example.kingnew.user.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyStoreNameActivityTest {
    /**
     * Each test gets a new server in setUp, and tearDown stops it, so a rename in one test cannot
     * leak into the next.
     */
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
     * setup() takes the screen through create, start and resume, so the name field is filled and
     * the buttons are wired before a test touches them.
     */
    private MyStoreNameActivity open(Intent intent) {
        return Robolectric.buildActivity(MyStoreNameActivity.class, intent).setup().get();
    }

    private void save(Activity activity, String name) {
        ((EditText) activity.findViewById(R.id.dianpuname)).setText(name);
        activity.findViewById(R.id.savenongziname).performClick();
    }

    /**
     * Reads the saved record by storeId, so the checks look at what the server stored rather than
     * what the screen shows.
     */
    private String storeName(String storeId) {
        return server.find("stores", "storeId", storeId).get("name").getAsString();
    }

    @Test
    public void renamesTheCurrentStore() throws Exception {
        // With no extras the field starts with the current store's name, which the signed-in data
        // gives as 丰收农资一店.
        MyStoreNameActivity activity = open(new Intent());
        assertEquals("丰收农资一店", ((EditText) activity.findViewById(R.id.dianpuname)).getText().toString());
        save(activity, "丰收农资总店");
        // The save ends when the screen finishes, so the server is read only after that.
        Stand.waitFor(activity::isFinishing);
        assertEquals("丰收农资总店", storeName("101"));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("丰收农资总店", shadowOf(activity).getResultIntent().getStringExtra("storeName"));
        // One rename must update every AppConfig copy of the current name: currentStoreName,
        // storeName, smsSender and the name in currentStoreBean.
        assertEquals("丰收农资总店", AppConfig.currentStoreName);
        assertEquals("丰收农资总店 丰收农资总店 丰收农资总店", AppConfig.storeName + " " + AppConfig.smsSender + " "
                + AppConfig.currentStoreBean.getName());
    }

    @Test
    public void renamesAnotherStoreWithoutTouchingTheCurrentName() throws Exception {
        // The extras point the screen at store 102 and pass its present name.
        MyStoreNameActivity activity = open(new Intent().putExtra("storeId", "102").putExtra("storeName", "丰收农资二店"));
        save(activity, "丰收农资西店");
        Stand.waitFor(activity::isFinishing);
        assertEquals("丰收农资西店", storeName("102"));
        // Renaming store 102 must leave the current store's cached name as it was.
        assertEquals("丰收农资一店", AppConfig.currentStoreName);

        // The names of the stores now: the new one is taken, the old one is free.
        MyStoreNameActivity current = open(new Intent());
        // 丰收农资西店 now belongs to store 102, so this attempt is refused at once and there is nothing
        // to wait for.
        save(current, "丰收农资西店");
        assertEquals("店铺已存在", ShadowToast.getTextOfLatestToast());
        // The old name of store 102 is free again, so store 101 can take it.
        save(current, "丰收农资二店");
        Stand.waitFor(current::isFinishing);
        assertEquals("丰收农资二店", storeName("101"));
    }

    @Test
    public void checksTheNameBeforeSending() {
        MyStoreNameActivity activity = open(new Intent());
        // An empty name is refused, and the toast can be read at once because no request is made.
        save(activity, "");
        assertEquals("店铺名不能为空", ShadowToast.getTextOfLatestToast());
        // 丰收农资二店 is already used by store 102, so it is refused before sending. The screen stays
        // open and store 101 keeps its name.
        save(activity, "丰收农资二店");
        assertEquals("店铺已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("丰收农资一店", storeName("101"));
    }

    @Test
    public void showsTheServersRefusalAndStays() throws Exception {
        // Store 999 is not on the server, so the request is sent and refused. The test waits for
        // the server's toast and then expects no result intent and an open screen.
        MyStoreNameActivity activity = open(new Intent().putExtra("storeId", "999").putExtra("storeName", "旧店"));
        save(activity, "新店");
        Stand.waitFor(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent() == null);
    }
}
