package com.garvilin.language;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. Starts the app as a device would (LanguageApplication,
 * then the launcher MainActivity) and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreen {
    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.awaitRows(activity, TestSupport.SEEDED);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Current: " + ((TextView) activity.findViewById(R.id.main_locale_current_tv)).getText());
        RecyclerView list = activity.findViewById(R.id.main_recyclerview);
        System.out.println("Rows: " + list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount() && i < 10; i++) {
            System.out.println("  " + TestSupport.rowText(list, i));
        }
    }
}
