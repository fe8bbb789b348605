/*
 * Sets up the log-in, registration and reset tests: each test gets its own StubServer, and
 * AppConfig's user, password, company and store fields are emptied so nobody is signed in. Static
 * helpers open a screen once its captcha image has arrived, type into and read text views, wait
 * for a toast, and read the class of the next started activity. Instance helpers use
 * server.sentCodes to request an SMS code with the right captcha and to trigger the voice code.
 */
package com.example.kingnew.user.aboutuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** For the log-in, registration and reset tests: the stand-in, nobody signed in, typing and waiting. */
abstract class AboutUserTestBase {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stand.start();
        // AppConfig is static, so a sign-in left by another test would otherwise carry over into
        // this one.
        AppConfig.userName = AppConfig.password = "";
        AppConfig.companyId = AppConfig.companyCode = AppConfig.storeId = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen as the app starts it, once its captcha (if it has one) has arrived. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ImageView captcha = activity.findViewById(R.id.captcha_iv);
        // A null captcha means the screen has no captcha view and open returns at once; otherwise
        // it waits until the image has been set.
        Stand.waitFor(() -> captcha == null || captcha.getDrawable() != null);
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForToast(String text) throws Exception {
        Stand.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String started(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // screen started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String wrong(String code) {
        // Gives a six-digit code that always differs from the one passed, whatever its value.
        return code.equals("111111") ? "222222" : "111111";
    }

    void requestCode(Activity activity, String phone, String captcha) {
        type(activity, R.id.phone_number_et, phone);
        type(activity, R.id.captcha_code_et, captcha);
        activity.findViewById(R.id.verify_code_btn).performClick();
    }

    void sendCode(Activity activity, String phone) throws Exception {
        // sentCodes holds the latest captcha under "captcha" and each SMS code under its phone
        // number.
        requestCode(activity, phone, server.sentCodes.get("captcha"));
        waitForToast("获取验证码成功");
    }

    /** The voice-code link: the server sends a new code and the link counts down. */
    void voiceCode(Activity activity, String phone) throws Exception {
        // Removing the phone's code first means the assertNotNull below proves the voice request
        // made the server send a new code.
        server.sentCodes.remove(phone);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.call_voice_verify_tv).getVisibility());
        activity.findViewById(R.id.call_voice_verify_tv).performClick();
        // The link text shows the 60-second countdown once the voice request succeeds.
        Stand.waitFor(() -> text(activity, R.id.call_voice_verify_tv).equals("请注意接听电话(60)"));
        assertNotNull(server.sentCodes.get(phone));
    }
}
