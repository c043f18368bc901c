/*
 * Finds the launcher activity through the package manager and runs it through Robolectric's full
 * lifecycle. It then idles the main looper so posted work has landed and walks the view tree,
 * printing texts. The walk skips hidden views along with their subtrees and orders siblings by
 * their top edge. It gathers the texts of each RecyclerView child into one "Row:" line.
 */
package com.branorix.jaap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start, as a phone does it: launches the manifest's launcher activity under Robolectric and
 * prints each visible text, each row of a list on one line, and the activity it opened next. Not
 * a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Without idling, callbacks posted to the main looper, such as database reads, have not
        // run, so lists would print empty.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView(), null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Opened next: " + (next == null ? "nothing" : next.getComponent().getClassName()));
    }

    private static void print(View view, StringBuilder row) {
        // A view that is not visible hides its descendants too, so the whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text views with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            if (row == null) System.out.println(((TextView) view).getText());
            else row.append(" ").append(((TextView) view).getText());
        }
        if (!(view instanceof ViewGroup)) return;
        List<View> children = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) children.add(((ViewGroup) view).getChildAt(i));
        // Top first; ties keep child order because List.sort is stable.
        children.sort(Comparator.comparingInt(View::getTop));
        for (View child : children) {
            // Each direct child of a RecyclerView is one row, and its texts go on one line, e.g.
            // "Row: Two 7".
            if (view instanceof RecyclerView) {
                StringBuilder line = new StringBuilder("Row:");
                print(child, line);
                System.out.println(line);
            } else {
                // Inside a row, nested texts append to that row's line; elsewhere row is null and
                // each text prints on its own line.
                print(child, row);
            }
        }
    }
}
