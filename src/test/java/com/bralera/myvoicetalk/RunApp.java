/*
 * Walks the app screen by screen. It builds the launcher activity, prints it, answers a newly
 * shown dialog, then polls for up to ten seconds for the next activity started and repeats with
 * that one. The walk ends when nothing is started in time, or at an ActivityGroup, whose tabs are
 * then built and printed one by one. Printing flattens the visible non-empty TextView texts of a
 * window in depth-first order.
 */
package com.bralera.myvoicetalk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (see README): runs the manifest's launcher activity inside Robolectric with the backend
 * replacement up, answers the privacy dialog as -Drun.answer says (agree by default), follows every
 * screen the app starts, and prints each one: its class and visible texts. On the main tabs it
 * starts each tab's screen from its tab intent, as the TabHost would.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        TestSupport.freshBackend();
        // Any value other than "agree" presses the not-authorized button instead.
        String answer = System.getProperty("run.answer", "agree");
        // With no launcher activity this is null and the loop never runs.
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // getLatestDialog keeps returning the last dialog across screens, so seen stops the same
        // dialog from being printed and pressed again.
        Dialog seen = null;
        while (next != null) {
            Activity activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            print(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != seen && dialog.isShowing()) {
                seen = dialog;
                System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
                View button = find(dialog.getWindow().getDecorView(),
                        activity.getString("agree".equals(answer) ? R.string.text_privacy_authorized : R.string.text_privacy_not_auth));
                // When no clickable view has that exact text, nothing is pressed and the walk goes
                // on.
                if (button != null) {
                    System.out.println("  pressed: " + ((TextView) button).getText());
                    button.performClick();
                }
            }
            // The tab screen ends the walk, so nothing started after it is followed.
            if (activity instanceof android.app.ActivityGroup) {
                startTabs(activity);
                return;
            }
            final Activity current = activity;
            next = null;
            // This is a ten-second deadline; if it passes with nothing started, next stays null
            // and the outer loop ends.
            long end = System.currentTimeMillis() + 10_000;
            while (next == null && System.currentTimeMillis() < end) {
                TestSupport.waitFor(() -> true);
                // The loop stops at the first start it finds, so only the first activity a screen
                // starts is followed.
                next = Shadows.shadowOf(current).getNextStartedActivity();
                if (next == null) {
                    sleep();
                }
            }
        }
    }

    private static void startTabs(Activity main) {
        TabHost tabHost = main.findViewById(R.id.tabhost);
        // The shadow's private tabSpecs list is read by reflection, because TabHost does not hand
        // out its specs.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(Shadows.shadowOf(tabHost), "tabSpecs");
        for (TabHost.TabSpec spec : specs) {
            tabHost.setCurrentTabByTag(spec.getTag());
            System.out.println("== tab " + spec.getTag() + ": " + texts(Shadows.shadowOf(spec).getIndicatorAsView()));
            Intent intent = Shadows.shadowOf(spec).getContentAsIntent();
            // Each tab's activity is built on its own from the tab's content intent, not inside
            // the TabHost.
            print(Robolectric.buildActivity(classOf(intent), intent).setup().get());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // This needs an explicit intent. An unknown class becomes an IllegalStateException,
            // which fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        TestSupport.waitFor(() -> true);
        System.out.println("== screen " + activity.getClass().getName() + ": "
                + texts(activity.getWindow().getDecorView()));
    }

    static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view drops its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces, so each screen prints on one line.
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View find(View view, String text) {
        // A match needs the exact text and a clickable view; the first match in depth-first order
        // wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared when it threw.
            Thread.currentThread().interrupt();
        }
    }
}
