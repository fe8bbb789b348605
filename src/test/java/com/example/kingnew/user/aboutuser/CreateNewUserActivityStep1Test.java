/*
 * Tests the first registration screen. A new phone registers and goes to step two, while a
 * registered phone signs in and opens the home screen. A wrong captcha, an unticked agreement and
 * a wrong code are each refused. The experience account signs in to the demo store, and the
 * agreement and privacy links open their pages. register types the SMS code, sets the agreement
 * checkbox and presses next.
 */
package com.example.kingnew.user.aboutuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.user.videoweb.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CreateNewUserActivityStep1Test extends AboutUserTestBase {
    /**
     * No user with this phone exists on the server at the start, as the refusal test's assertNull
     * confirms.
     */
    private static final String NEW_PHONE = "13900000009";

    private static void register(Activity activity, String code, boolean tick) {
        type(activity, R.id.verify_code_et, code);
        ((CheckBox) activity.findViewById(R.id.select_cb)).setChecked(tick);
        activity.findViewById(R.id.next_step_btn).performClick();
    }

    @Test
    public void registersANewPhoneAndGoesToStepTwo() throws Exception {
        CreateNewUserActivityStep1 activity = open(CreateNewUserActivityStep1.class, new Intent());
        sendCode(activity, NEW_PHONE);
        // Right after the code is sent the button counts down from 30, and it may already have
        // ticked to 29 when it is read.
        assertTrue(text(activity, R.id.verify_code_btn).matches("(29|30)秒后重试"));
        // Advancing the main looper's clock by 30 seconds lets the countdown run out and resets
        // the button text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("重新获取验证码", text(activity, R.id.verify_code_btn));
        voiceCode(activity, NEW_PHONE);
        register(activity, server.sentCodes.get(NEW_PHONE), true);
        Stand.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateNewUserActivityStep2.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_PHONE, next.getStringExtra("phoneNum"));
        // Registering creates the user on the server and also a store for that user's company.
        String companyId = server.find("users", "phone", NEW_PHONE).get("companyId").getAsString();
        assertNotNull(server.find("stores", "companyId", companyId));
    }

    @Test
    public void aRegisteredPhoneLogsInAndOpensTheHome() throws Exception {
        CreateNewUserActivityStep1 activity = open(CreateNewUserActivityStep1.class, new Intent());
        sendCode(activity, "13800000001");
        // A phone that is already registered skips step two: the home screen opens with
        // isfromcreateuser set, and AppConfig now holds the user and its first store.
        register(activity, server.sentCodes.get("13800000001"), true);
        Stand.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfromcreateuser", false));
        assertEquals("5001", AppConfig.userId);
        assertEquals("101", AppConfig.currentStoreId);
    }

    @Test
    public void refusesAWrongCaptchaAnUntickedProtocolAndAWrongCode() throws Exception {
        CreateNewUserActivityStep1 activity = open(CreateNewUserActivityStep1.class, new Intent());
        // A wrong captcha is refused by the server, and the button keeps its label, so no
        // countdown started.
        requestCode(activity, NEW_PHONE, "0000");
        waitForToast("图形验证码错误");
        assertEquals("获取验证码", text(activity, R.id.verify_code_btn));

        sendCode(activity, NEW_PHONE);
        // With the agreement unticked, the agreement row is animated and the latest dialog is not
        // showing, so no request is left waiting.
        register(activity, server.sentCodes.get(NEW_PHONE), false);
        assertNotNull(activity.findViewById(R.id.protocol_privacy_ll).getAnimation());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A wrong SMS code is refused: no user is created and the screen stays open.
        register(activity, wrong(server.sentCodes.get(NEW_PHONE)), true);
        waitForToast("验证码错误");
        assertNull(server.find("users", "phone", NEW_PHONE));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theExperienceAccountLogsInToTheDemoStore() throws Exception {
        CreateNewUserActivityStep1 activity = open(CreateNewUserActivityStep1.class, new Intent().putExtra("fromGuide", true));
        activity.findViewById(R.id.experience_account_tv).performClick();
        Stand.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals("2002", AppConfig.companyId);
        assertEquals("体验门店", AppConfig.currentStoreName);
    }

    @Test
    public void theProtocolAndPrivacyLinksOpenTheirPages() throws Exception {
        CreateNewUserActivityStep1 activity = open(CreateNewUserActivityStep1.class, new Intent());
        activity.findViewById(R.id.protocol_tv).performClick();
        Intent protocol = shadowOf(activity).getNextStartedActivity();
        // Url and title are joined with "|" so one assertion checks both extras.
        assertEquals("/page/usercontract|《用户协议》", protocol.getStringExtra("url") + "|" + protocol.getStringExtra("title"));
        // Lets pending main-looper work from the first click run before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.privacy_tv).performClick();
        // The privacy page is built from its intent; the screen has no captcha view, so open
        // returns at once, and the web view loads serverUrl plus the page path.
        WebViewActivity page = open(WebViewActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("《隐私政策》", text(page, R.id.title_tv));
        assertEquals(AppConfig.serverUrl + "/page/privacy", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
