/*
 * Checks the seeding the application runs on start. A fresh install stores 43 rows, all flagged as
 * presets, and a second onCreate adds nothing. The table is then cut back to the twelve presets,
 * both first-run keys are dropped and the app starts again, and the test expects the missing rows
 * back with no preset stored twice.
 */
package com.garvilin.language;

import static com.garvilin.language.TestSupport.SEEDED;
import static com.garvilin.language.TestSupport.awaitStored;
import static com.garvilin.language.TestSupport.count;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.garvilin.language.provider.LocaleContract.Locales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageApplicationTest {
    private static final String PRESETS = "language||'_'||country in ('en_US','en_GB','fr_FR','de_DE',"
            + "'es_ES','it_IT','pt_BR','ru_RU','ja_JP','ko_KR','zh_CN','zh_TW')";

    @Test
    public void freshInstallStoresEveryLanguageOnceAndUpgradeAddsOnlyTheMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitStored(SEEDED);
        assertEquals(SEEDED, count("preset_flg = 1"));
        // A language without a country is stored with an empty country, not null.
        assertEquals(1, count("language = 'fil' and country = ''"));
        app.onCreate();
        // Gives any seeding started by the repeated onCreate time to write before the rows are
        // counted again.
        Thread.sleep(200);
        assertEquals(SEEDED, count(null));

        // An upgrade from a version that stored only the presets and knew neither key.
        try (Cursor others = app.getContentResolver().query(Locales.CONTENT_URI,
                new String[]{"_id"}, "not " + PRESETS, null, null)) {
            while (others.moveToNext()) {
                app.getContentResolver().delete(ContentUris.withAppendedId(Locales.CONTENT_URI, others.getLong(0)), null, null);
            }
        }
        assertEquals(12, count(null));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .remove("FIRST_IN_6200").remove("FIRST_IN_6210").commit();
        app.onCreate();
        awaitStored(SEEDED);
        // SQLite's || joins language and country into codes such as en_US; a count of twelve means
        // no preset was inserted a second time.
        assertEquals(12, count(PRESETS));
    }
}
