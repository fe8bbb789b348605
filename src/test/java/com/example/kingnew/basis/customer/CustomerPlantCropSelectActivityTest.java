/*
 * Robolectric tests of the crop-picking screen, run against a local stub server. Each test starts
 * the server, signs in, opens the activity with an intent whose "cropsList" holds the preselected
 * names, waits for the asynchronous load, and then checks what is shown or returned. setUp empties
 * the shared AppConfig token so the screen has to obtain a token with the stored password.
 * tearDown stops the server and blanks both static fields again, so static config does not carry
 * over into the next test.
 */
package com.example.kingnew.basis.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.myview.CategoryItemView;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerPlantCropSelectActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stand.start();
        Stand.signIn(server);
        // An empty token makes the screen fetch a new one; the first test checks that the fetched
        // value ends up in AppConfig.token.
        AppConfig.token = "";
        AppConfig.password = "123456";
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.token = "";
        AppConfig.password = "";
    }

    /**
     * Builds the activity to its resumed state with the given crops as the preselection. Called
     * with no arguments, the extra is an empty list rather than being absent.
     */
    private CustomerPlantCropSelectActivity open(String... crops) {
        return Robolectric.buildActivity(CustomerPlantCropSelectActivity.class,
                new Intent().putStringArrayListExtra("cropsList", new ArrayList<>(Arrays.asList(crops)))).setup().get();
    }

    @Test
    public void fetchesATokenShowsTheCropsAndReturnsTheChoice() throws Exception {
        CustomerPlantCropSelectActivity activity = open("玉米");
        ViewGroup chips = activity.findViewById(R.id.com_crop_fl);
        // The chips are added only after a network reply, so the test polls until all six exist
        // before reading them.
        Stand.waitFor(() -> chips.getChildCount() == 6);
        assertEquals(server.session.get("token").getAsString(), AppConfig.token);
        CategoryItemView rice = (CategoryItemView) chips.getChildAt(0);
        CategoryItemView corn = (CategoryItemView) chips.getChildAt(2);
        assertEquals("水稻", rice.getText().toString());
        // The chip at index 2 is the one named in the intent, so it starts selected while the
        // first chip does not.
        assertTrue(corn.isSelected());
        assertFalse(rice.isSelected());

        // Selecting the first chip and then tapping the preselected one leaves only the first
        // selected, and that is what the back press must return.
        rice.performClick();
        corn.performClick();
        assertTrue(rice.isSelected());
        assertFalse(corn.isSelected());
        // Going back finishes with RESULT_OK rather than cancelling, and carries the current
        // selection under the same "cropsList" key the intent used.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Collections.singletonList("水稻"), shadowOf(activity).getResultIntent().getStringArrayListExtra("cropsList"));
    }

    @Test
    public void showsTheEmptyImageOrTheServersMessage() throws Exception {
        // An empty "crops" array in the stub data makes the reply empty, which should swap the
        // chip area for the no-data image.
        server.data.add("crops", new JsonArray());
        CustomerPlantCropSelectActivity activity = open();
        Stand.waitFor(() -> activity.findViewById(R.id.no_data_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.com_crop_ll).getVisibility());

        // With the token cleared and a password the server rejects, opening the screen ends in the
        // expired-login toast and AppConfig.token stays empty.
        AppConfig.token = "";
        AppConfig.password = "wrong";
        open();
        Stand.waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", AppConfig.token);
    }
}
