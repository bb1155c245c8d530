package com.ixdelin.mobile.module.business;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): the launcher against the stand-in backend, printing the home screen's
 * views once the ticker shows its first item. Surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

    @Rule
    public final Backend backend = new Backend("stubs/data.json");

    @Test
    public void show() throws Exception {
        // setupActivity drives the activity to resumed, so the fragment's views exist.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The fragment's views sit under android.R.id.content, so the activity finds them.
        RecyclerView danmu = activity.findViewById(R.id.recycler_danmu);
        // A laid-out ticker row means the danmaku answer has arrived and been bound.
        Backend.waitFor(() -> danmu.getChildCount() > 0);
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
        // Depth first, each level indented two spaces further.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
