package com.garvilin.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the tests: waiting for the app's threads and loaders, and reading the list. */
final class TestSupport {
    private TestSupport() {
    }

    /** Runs what the main thread has due, letting a little time pass. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Waits until the main list holds n rows, then returns them as "title | name | code". */
    static List<String> awaitRows(MainActivity activity, int n) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.main_recyclerview);
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() != n; i++) {
            Thread.sleep(5);
            idle();
        }
        Thread.sleep(50);
        idle();
        assertEquals(n, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(rowText(list, i));
        }
        return rows;
    }

    static String rowText(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.locale_item_textview_title)).getText() + " | "
                + ((TextView) row.findViewById(R.id.locale_item_textview_sub)).getText() + " | "
                + ((TextView) row.findViewById(R.id.locale_item_textview_sub_code)).getText();
    }
}
