/*
 * Starts the app as the README describes and prints what its screens show instead of asserting.
 * launcher resolves the launch intent through the package manager, builds that activity, and runs
 * the main looper until a dialog appears, the activity finishes or about 15 seconds pass.
 * mainScreen feeds a config file straight into SplashActivity and builds whichever activity the
 * splash starts. Both end in show, which prints every visible non-empty TextView of the window and
 * then of the latest dialog if it is still showing.
 */
package com.tooti.ivpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.ConfigFetchTask;

import com.tooti.ivpn.activity.SplashActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start commands, not part of the test run: the app started as Android starts it,
 * and what its screen shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    // The manifest's launcher activity, until the config request has come back.
    @Test
    public void launcher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the launch component, so the build follows whatever
        // activity the manifest marks as launcher.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // 300 rounds of 50 ms give about 15 seconds, because replies from other threads only reach
        // the activity once the main looper is idled.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(activity);
    }

    // The main screen behind the splash, with the config given by -Dconfig=FILE.
    @Test
    public void mainScreen() throws Exception {
        // When -Dconfig is not set, config.example.json is read from the working directory, and a
        // missing file makes readAllBytes throw.
        String config = new String(Files.readAllBytes(Paths.get(System.getProperty("config", "config.example.json"))), "UTF-8");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // onPostExecute takes the config in encoded form, as a real reply delivers it, so
        // encodeString must come first.
        new ConfigFetchTask(splash, 1).onPostExecute(MyApplication.encodeString(config));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If no activity was started, the splash stayed on screen, for example with a dialog, so
        // the splash itself is printed.
        if (next == null) {
            show(splash);
            return;
        }
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // One idle lets work posted during setup update the views before they are printed.
        shadowOf(Looper.getMainLooper()).idle();
        show(main);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // The walk is depth first in child order, so the printed lines follow the layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
