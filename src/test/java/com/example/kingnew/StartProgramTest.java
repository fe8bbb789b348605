/*
 * Starts the stub server, finds the app's launcher activity through the package manager and builds
 * it with Robolectric. It then gathers the text of each visible, non-empty TextView in the window,
 * prints the texts and requires at least one.
 */
package com.example.kingnew;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** The program's start: the stand-in server, then the launcher activity, printing the texts it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartProgramTest {
    /**
     * Assigned inside the test itself and stopped by tearDown after it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherStartsAndShowsItsTexts() throws Exception {
        server = Stand.start();
        Context app = RuntimeEnvironment.getApplication();
        // Limiting the MAIN/LAUNCHER intent to the app's own package makes resolveActivity return
        // this app's launcher entry, whose class name is then loaded by reflection.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup() runs create, start, resume and the first layout, so the view tree already holds
        // its texts when it is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("launcher " + launcher.getSimpleName() + " shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertFalse(texts.isEmpty());
    }

    /**
     * Walks depth-first, parent before children. A view that is not VISIBLE ends the walk for its
     * whole subtree, so a GONE layout hides even visible TextViews inside it. Empty TextViews add
     * nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
