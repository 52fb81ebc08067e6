/*
 * Starts MainActivity under Robolectric, waits until its list holds all 43 seeded rows, then
 * prints the title, the current-locale label, the row count and the first ten rows in the form
 * title | name | code.
 */
package com.garvilin.language;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Not a test: the README's start command. Starts the app as a device would (LanguageApplication,
 * then the launcher MainActivity) and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreen {
    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> rows = TestSupport.awaitRows(activity, TestSupport.SEEDED);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Current: " + ((TextView) activity.findViewById(R.id.main_locale_current_tv)).getText());
        System.out.println("Rows: " + rows.size());
        // subList needs at least ten rows; awaitRows has already asserted that there are 43.
        for (String row : rows.subList(0, 10)) {
            System.out.println("  " + row);
        }
    }
}
