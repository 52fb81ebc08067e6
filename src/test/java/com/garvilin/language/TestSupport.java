/*
 * Lets the tests wait on the app's threads and on Robolectric's main looper together, count
 * provider rows, insert locales and read the main RecyclerView. awaitStored and awaitRows both
 * build on await, which alternates short sleeps with idle. inRow relies on awaitRows having laid
 * the list out first, because it reads children by position.
 */
package com.garvilin.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvilin.language.provider.LocaleContract.Locales;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for the tests: waiting for the app's threads and loaders, and reading the list. */
public final class TestSupport {
    /** Languages seeded on a fresh install: all_language_codes and add_language_codes_621. */
    public static final int SEEDED = 43;

    private TestSupport() {
    }

    /** Runs what the main thread has due, letting a little time pass. */
    static void idle() {
        // idleFor moves the main looper's clock on 10 ms and runs whatever is due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Polls, running the main thread's due work, until done holds, for at most a thousand rounds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 5 ms for the app's other threads and then idles the main looper, so a
        // thousand rounds give at most about 5 s of real sleeping. On timeout it returns quietly
        // and leaves the failure to the caller's assertion.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            idle();
        }
        // Runs once more after the condition holds, so work posted by the last change, such as a
        // list refresh, lands before the caller asserts.
        Thread.sleep(50);
        idle();
    }

    /**
     * The selection goes straight into the WHERE clause; null counts every row.
     */
    static int count(String selection) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Locales.CONTENT_URI, null, selection, null, null)) {
            return c.getCount();
        }
    }

    /** Waits until LanguageApplication's threads have stored n rows and cleared the preset flag. */
    public static void awaitStored(int n) throws InterruptedException {
        // The preference reads as true while it is unset, so the wait also lasts until that key
        // has been written false, not just until the count matches.
        await(() -> count(null) == n && !PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getBoolean("sp_key_preset_flg", true));
        assertEquals(n, count(null));
    }

    /** Stores a locale of the user's own, as the add dialog would. */
    static Uri insertOwn(String label, String language, String country) {
        ContentValues values = new ContentValues();
        values.put("label", label);
        values.put("language", language);
        values.put("country", country);
        // Only label, language and country are set, so the table's defaults leave preset_flg,
        // in_mylist and last_time at 0; the returned URI ends in the new row's id.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Locales.CONTENT_URI, values);
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.main_recyclerview);
    }

    /** Waits until the main list holds n rows, lays all of them out and returns them as "title | name | code". */
    static List<String> awaitRows(MainActivity activity, int n) throws InterruptedException {
        RecyclerView list = list(activity);
        await(() -> list.getAdapter().getItemCount() == n);
        // Repeats the check so that a timed-out wait fails with both counts.
        assertEquals(n, list.getAdapter().getItemCount());
        // A RecyclerView only creates children for the rows that fit. Measuring and laying it out
        // at 480 by 100000 pixels makes all n rows children in adapter order, so getChildAt(i)
        // matches position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(rowText(list, i));
        }
        return rows;
    }

    private static String rowText(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // The sub text is read even when its view is GONE, as during a search, so that column can
        // hold text that is not on screen.
        return ((TextView) row.findViewById(R.id.locale_item_textview_title)).getText() + " | "
                + ((TextView) row.findViewById(R.id.locale_item_textview_sub)).getText() + " | "
                + ((TextView) row.findViewById(R.id.locale_item_textview_sub_code)).getText();
    }

    /** The view with this id in the list's row at this position. */
    static <T extends View> T inRow(MainActivity activity, int position, int id) {
        // Valid only after awaitRows has laid out the list; a position past the laid-out children
        // gives a null row and a NullPointerException.
        return list(activity).getChildAt(position).findViewById(id);
    }
}
