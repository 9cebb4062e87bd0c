/*
 * Starts the manifest's launcher activity under Robolectric and walks the chain of screens it
 * opens, printing for each its class, whether it is finishing, its visible texts and any dialog
 * that is showing. Each screen is followed to the activity it starts, up to six screens. The walk
 * ends early once a screen starts nothing in time, or starts something with no explicit class.
 */
package com.brivodex.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the manifest's application and its
 * LAUNCHER activity against the replacement server, follows the screens it opens and prints each one.
 * -Dstart.token=T starts with a stored login.
 */
public class StartApp extends ShopTestBase {
    @Test
    public void start() throws Exception {
        System.out.println("replacement server at " + server.url());
        // The token is stored before the first activity is built, so the launcher's startup code
        // already finds it.
        if (System.getProperty("start.token") != null) storeToken(System.getProperty("start.token"));
        // The launch intent comes from the package manager, so the walk begins wherever the
        // manifest's LAUNCHER entry points.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Six screens at most, so screens that keep starting one another still end the run.
        for (int screens = 0; activity != null && screens < 6; screens++) {
            Intent started = null;
            // Each screen gets up to 100 rounds, each a 20 ms sleep plus 50 ms of looper time:
            // about 2 s of real time for background replies to arrive and about 5 s of looper
            // clock for posted work to run.
            for (int i = 0; i < 100 && started == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                started = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            System.out.println("   shows: " + texts(activity.getWindow().getDecorView()));
            // The latest dialog may belong to an earlier screen, so only one still showing is
            // printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing())
                System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
            // An intent without a component, such as an implicit view intent, names no class to
            // build, so the walk stops there.
            if (started == null || started.getComponent() == null) break;
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
        }
    }
}
