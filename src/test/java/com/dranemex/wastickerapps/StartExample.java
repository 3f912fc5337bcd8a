/*
 * Walks the app from its launcher screen the way a user would: it starts each activity with the
 * intent the previous one fired, waits for the next start, taps btn_start when present, and prints
 * every screen's visible texts.
 */
package com.dranemex.wastickerapps;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start example (not part of the test run): launches the manifest's launcher
 * activity, follows the screens it opens and prints each one with the texts on it.
 * Run: mvn -q test -Dtest=StartExample -Dsticker.server=http://127.0.0.1:8080/appapi/v3/wa-stickers/
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The intent's component names the class; setup runs create, start and resume so the views
        // exist before printing.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        print(activity);
        // At most three hops, and the walk ends early on a screen without btn_start.
        for (int i = 0; i < 3; i++) {
            // Copied into an effectively final local so the lambda can read it while activity
            // changes.
            Activity from = activity;
            Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            // Pops the intent that peekNextStartedActivity only looked at, so the next round waits
            // for a new one.
            Intent next = shadowOf(from).getNextStartedActivity();
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            print(activity);
            if (activity.findViewById(R.id.btn_start) == null) break;
            activity.findViewById(R.id.btn_start).performClick();
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        // With no decor view yet there is no content tree, so only the title line is printed.
        if (activity.getWindow().peekDecorView() != null) print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // An invisible view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
