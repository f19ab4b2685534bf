/*
 * Prints the first screen to standard output: with an AppServer on port 18080 it sets up
 * StartActivity as Android would, prints its class name, and then prints every visible non-empty
 * text of the showing dialog, or of the activity window when no dialog shows.
 */
package com.belbevan.titles.diy;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbevan.titles.diy.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/**
 * The README's start command: with the app's server stand-in up, starts App and the launcher
 * activity StartActivity as Android would, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        AppServer server = AppServer.start(18080);
        try {
            ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
            // "(finished)" marks an activity that closed during setup, such as a start that goes
            // straight on to the launcher.
            System.out.println("== " + start.get().getClass().getSimpleName() + (start.get().isFinishing() ? " (finished)" : ""));
            // On a first start the privacy consent dialog covers the activity, so its texts are
            // the ones printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print(dialog.getWindow().getDecorView());
            } else {
                print(start.get().getWindow().getDecorView());
            }
        } finally {
            // Stopping in finally frees the port even when setup throws.
            server.stop();
        }
    }

    private static void print(View view) {
        // Returns before recursing, so a hidden ViewGroup hides its whole subtree. Texts print
        // depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
