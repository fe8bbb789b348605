/*
 * Tests the log-in screen: a correct account and password sign in, open home and fill AppConfig
 * with the user, company, group and stores. A wrong password shows the server's message and the
 * screen stays. The registration and forgot-password links open their screens. logIn types both
 * fields, presses the log-in button and returns the same activity so a call can be chained onto
 * open.
 */
package com.example.kingnew.user.aboutuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.kingnew.MainActivity;
import com.example.kingnew.R;
import com.example.kingnew.Stand;
import com.example.kingnew.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest extends AboutUserTestBase {

    private static UserLoginActivity logIn(UserLoginActivity activity, String account, String password) {
        type(activity, R.id.account_et, account);
        type(activity, R.id.password_et, password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void logsInAndOpensTheHome() throws Exception {
        UserLoginActivity activity = logIn(open(UserLoginActivity.class, new Intent()), "13800000001", "123456");
        Stand.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals("5001", AppConfig.userId);
        // Joining the three values with "|" checks company id, code and group in one assertion.
        assertEquals("2001|KN2001|3001", AppConfig.companyId + "|" + AppConfig.companyCode + "|" + AppConfig.groupId);
        // Both stores of the account are loaded, and the first becomes the current store.
        assertEquals(2, AppConfig.stores.size());
        assertEquals("101", AppConfig.currentStoreId);
    }

    @Test
    public void showsTheServersRefusal() throws Exception {
        UserLoginActivity activity = logIn(open(UserLoginActivity.class, new Intent()), "13800000001", "654321");
        waitForToast("密码错误");
        assertFalse(activity.isFinishing());
        // On refusal the loading dialog is closed and no screen was started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksToRegistrationAndReset() throws Exception {
        UserLoginActivity activity = open(UserLoginActivity.class, new Intent());
        activity.findViewById(R.id.register_tv).performClick();
        // started() takes each intent off the queue, so after the second click it returns the
        // reset screen rather than the registration screen.
        assertEquals(CreateNewUserActivityStep1.class.getName(), started(activity));
        activity.findViewById(R.id.forget_password_tv).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), started(activity));
    }
}
