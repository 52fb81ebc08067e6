/*
 * Drives MainActivity under Robolectric as a user would, through drawer items, toolbar menu items,
 * list rows, dialogs and the search view. It checks the results in the provider, shared
 * preferences, started intents, toasts and the device configuration. Every test begins from the 43
 * seeded rows, and each UI helper ends with idle so the main looper runs posted work before
 * anything is asserted. Some tests start the activity a second time to check that a stored view or
 * sort survives. ShadowDevice stands in for the system configuration store so that a language
 * switch can be observed.
 */
package com.garvilin.language;

import static com.garvilin.language.TestSupport.SEEDED;
import static com.garvilin.language.TestSupport.await;
import static com.garvilin.language.TestSupport.awaitRows;
import static com.garvilin.language.TestSupport.awaitStored;
import static com.garvilin.language.TestSupport.count;
import static com.garvilin.language.TestSupport.idle;
import static com.garvilin.language.TestSupport.inRow;
import static com.garvilin.language.TestSupport.insertOwn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.IActivityManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import garvilin.com.common.PurchaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Waits for LanguageApplication's seeding before each test; without this wait the row counts
     * asserted below would race the background inserts.
     */
    @Before
    public void seeded() throws InterruptedException {
        awaitStored(SEEDED);
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible; the idle
        // afterwards lets loader results posted to the main thread reach the list.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void navigate(MainActivity activity, int itemId) {
        NavigationView navigation = activity.findViewById(R.id.main_navigation_view);
        // performIdentifierAction runs the item's action as a tap in the drawer would, without
        // opening the drawer.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static Menu toolbarMenu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu();
    }

    private static void grantPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CHANGE_CONFIGURATION);
    }

    private static AlertDialog latestDialog() {
        // The cast fits the app's own dialogs; the language picker opened from the add dialog is a
        // framework AlertDialog and is read directly where it is used.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void browseListsStoredLocalesAndCurrentLocale() throws Exception {
        // Inserted before the activity starts, so the first load already holds 43 + 1 rows; the
        // own row keeps preset_flg 0.
        insertOwn("Mine", "de", "IT");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        List<String> rows = awaitRows(activity, SEEDED + 1);
        assertEquals("All languages", title(activity));
        assertEquals("العربية | Arabic (Egypt) | ar_EG", rows.get(0));
        int mine = rows.indexOf("Mine | German (Italy) | de_IT");
        // Row 0 is a seeded locale, so its title is drawn in the accent colour and its delete
        // button is hidden; the user's own row uses the primary colour and shows delete.
        assertEquals(ContextCompat.getColor(activity, R.color.accent),
                ((TextView) inRow(activity, 0, R.id.locale_item_textview_title)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, inRow(activity, 0, R.id.locale_item_btn_delete).getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.primary),
                ((TextView) inRow(activity, mine, R.id.locale_item_textview_title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, inRow(activity, mine, R.id.locale_item_btn_delete).getVisibility());

        TextView current = activity.findViewById(R.id.main_locale_current_tv);
        // The current-locale label is the display name followed by the code; Robolectric's default
        // configuration gives en_US.
        assertEquals("English (United States) en_US", current.getText().toString());
        RuntimeEnvironment.setQualifiers("fr-rFR");
        // The label is expected to follow a configuration change on resume alone, without the
        // activity being recreated.
        controller.pause().resume();
        assertTrue(current.getText().toString().endsWith(" fr_FR"));
    }

    @Test
    public void viewsSwitchBetweenMyListAndAllAndAreKept() throws Exception {
        MainActivity activity = start();
        navigate(activity, R.id.main_nav_item_like_langs);
        assertEquals("My list", title(activity));
        awaitRows(activity, 0);
        // Choosing My list stores 0 under pref_isshowlikelist; reading the default -1 would mean
        // the key was never written.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("pref_isshowlikelist", -1));

        // A second activity reads that preference and opens on My list, which is empty because no
        // row has in_mylist set.
        MainActivity again = start();
        assertEquals("My list", title(again));
        navigate(again, R.id.main_nav_item_all_langs);
        assertEquals("All languages", title(again));
        awaitRows(again, SEEDED);
    }

    @Test
    public void checkBoxPutsLocaleIntoMyListAndTakesItOut() throws Exception {
        MainActivity activity = start();
        awaitRows(activity, SEEDED);
        // The count is taken right after the click with no idle, so the in_mylist write must be
        // done before performClick returns.
        inRow(activity, 0, R.id.locale_item_checkbox_like).performClick();
        assertEquals(1, count("in_mylist = 1 and language = 'ar'"));
        navigate(activity, R.id.main_nav_item_like_langs);
        assertEquals("العربية | Arabic (Egypt) | ar_EG", awaitRows(activity, 1).get(0));
        // Unticking inside My list drops the row from that view, which shrinks to 0.
        inRow(activity, 0, R.id.locale_item_checkbox_like).performClick();
        awaitRows(activity, 0);
    }

    @Test
    public void searchFiltersByLabelLanguageCountryAndCode() throws Exception {
        MainActivity activity = start();
        awaitRows(activity, SEEDED);
        activity.searchMenuItem.expandActionView();
        // setQuery with submit false filters as the user types.
        activity.searchView.setQuery("de", false);
        // language de, label "Nederlands", country DE
        assertEquals(4, awaitRows(activity, 4).size());
        // While a search is active, the row's sub line is hidden.
        assertEquals(View.GONE, inRow(activity, 0, R.id.locale_item_textview_sub).getVisibility());
        activity.searchView.setQuery("en_GB", false);
        // A full code narrows the list to the one row whose language and country join to it.
        assertEquals("English (United Kingdom) | English (United Kingdom) | en_GB", awaitRows(activity, 1).get(0));
        activity.searchMenuItem.collapseActionView();
        // Collapsing the search view restores the unfiltered list.
        awaitRows(activity, SEEDED);
    }

    @Test
    public void sortByCountryOrRecentlyUsedIsKeptAndChecked() throws Exception {
        ContentValues used = new ContentValues();
        used.put("last_time", 1L);
        // A last_time of 1 ranks above every seeded row, since those keep the default 0. The
        // update goes through the provider's id path, using the URI that insertOwn returned.
        RuntimeEnvironment.getApplication().getContentResolver().update(insertOwn("Recent", "fr", "BE"), used, null, null);
        MainActivity activity = start();
        awaitRows(activity, SEEDED + 1);
        // clickMenuItem fires the toolbar menu item as a tap would.
        shadowOf(activity).clickMenuItem(R.id.menu_sort_by_country_code);
        // ca, eu, gl and the four 6.2.1 additions have no country
        assertEquals("Deutsch (Österreich) | German (Austria) | de_AT", awaitRows(activity, SEEDED + 1 - 7).get(0));
        shadowOf(activity).clickMenuItem(R.id.menu_sort_by_recently);
        assertEquals("Recent | French (Belgium) | fr_BE", awaitRows(activity, SEEDED + 1).get(0));

        // A fresh activity restores the chosen sort and shows it as the checked item.
        MainActivity again = start();
        assertTrue(toolbarMenu(again).findItem(R.id.menu_sort_by_recently).isChecked());
        assertFalse(toolbarMenu(again).findItem(R.id.menu_sort_by_language_code).isChecked());
    }

    @Test
    public void addDialogTakesTypedOrPickedCodes() throws Exception {
        MainActivity activity = start();
        awaitRows(activity, SEEDED);
        shadowOf(activity).clickMenuItem(R.id.menu_add_language);
        AlertDialog dialog = latestDialog();
        // An empty language code is refused with a toast and nothing is stored, so there are still
        // 43 rows.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Enter a language code.", ShadowToast.getTextOfLatestToast());
        assertEquals(SEEDED, count(null));

        // Adding from the My list view is expected to put the new locale into My list, where it is
        // the only row.
        navigate(activity, R.id.main_nav_item_like_langs);
        shadowOf(activity).clickMenuItem(R.id.menu_add_language);
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.add_label_et)).setText("Mine");
        dialog.findViewById(R.id.add_language_pick).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Selects picker position 7 with a null view. The code it fills in is combined with the
        // typed country KR, and the row asserted below fixes which language that must be.
        picker.getListView().performItemClick(null, 7, 7);
        ((EditText) dialog.findViewById(R.id.add_country_et)).setText("KR");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Mine | Japanese (South Korea) | ja_KR", awaitRows(activity, 1).get(0));
    }

    @Test
    public void ownLocaleIsDeletedAfterConfirmation() throws Exception {
        insertOwn("Mine", "ga", "IE");
        MainActivity activity = start();
        int mine = awaitRows(activity, SEEDED + 1).indexOf("Mine | Irish (Ireland) | ga_IE");
        // The delete button asks for confirmation first; only the positive button removes the row,
        // which brings the list back to 43.
        click(inRow(activity, mine, R.id.locale_item_btn_delete));
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(-1, awaitRows(activity, SEEDED).indexOf("Mine | Irish (Ireland) | ga_IE"));
    }

    /** The device's part of a language switch, which Robolectric's activity manager lacks. */
    @Implements(className = "android.app.ActivityManagerNative", isInAndroidSdk = false)
    public static class ShadowDevice {
        /**
         * Static so the test can read what the activity last stored; it starts as an empty
         * Configuration.
         */
        static Configuration configuration = new Configuration();

        @Implementation
        protected static IActivityManager getDefault() {
            // Every call on the proxy other than getConfiguration is taken as the update: its
            // first argument becomes the stored configuration and true is returned.
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[]{IActivityManager.class}, (proxy, method, args) -> {
                        if (method.getName().equals("getConfiguration")) {
                            // Returns a copy, so an activity that edits the configuration it read
                            // changes nothing until it writes it back.
                            return new Configuration(configuration);
                        }
                        configuration = (Configuration) args[0];
                        return true;
                    });
        }
    }

    @Test
    @Config(shadows = ShadowDevice.class)
    public void tapSwitchesLanguageWithPermissionOrAfterGrantingIt() throws Exception {
        // Granted first, so the tap below switches at once without the help dialog.
        grantPermission();
        MainActivity activity = start();
        awaitRows(activity, SEEDED);
        activity.searchMenuItem.expandActionView();
        activity.searchView.setQuery("Australia", false);
        awaitRows(activity, 1);
        // Tapping a row switches the device language. The test expects locale en_AU with
        // userSetLocale set, the label updated, last_time stamped, a toast shown and the search
        // collapsed back to the full list.
        click(inRow(activity, 0, R.id.locale_item_parent));
        assertEquals(new Locale("en", "AU"), ShadowDevice.configuration.locale);
        assertTrue(ShadowDevice.configuration.userSetLocale);
        assertEquals("English (Australia) en_AU",
                ((TextView) activity.findViewById(R.id.main_locale_current_tv)).getText().toString());
        assertEquals(1, count("last_time > 0 and language = 'en' and country = 'AU'"));
        assertEquals("The language has been changed.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.searchView.isIconified());
        awaitRows(activity, SEEDED);

        // With the permission withdrawn, tapping row 0, which is ar_EG again, shows a dialog
        // instead of switching.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CHANGE_CONFIGURATION);
        click(inRow(activity, 0, R.id.locale_item_parent));
        // Help asks the shell to grant the permission off the UI thread, then switches
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs one queued main-thread task. The locale must still be en_AU right after it, because
        // the switch is expected only once the background grant has run.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(new Locale("en", "AU"), ShadowDevice.configuration.locale);
        // The stub shell runs the grant on its own thread, so the test polls until ar_EG arrives.
        await(() -> new Locale("ar", "EG").equals(ShadowDevice.configuration.locale));
        assertEquals(new Locale("ar", "EG"), ShadowDevice.configuration.locale);

        // When root is refused, help opens instead
        String user = System.getProperty("user.name");
        // user.name is changed only for this step and restored in finally, so later tests see the
        // real value.
        System.setProperty("user.name", "nobody");
        try {
            click(inRow(activity, 1, R.id.locale_item_parent));
            click(latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
            // The help screen is expected to start from the background path rather than from the
            // click, so the test polls for it.
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            System.setProperty("user.name", user);
        }
        // The refused attempt leaves the configuration at ar_EG.
        assertEquals(new Locale("ar", "EG"), ShadowDevice.configuration.locale);
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpOpensAfterInterstitialAndShowsHintOrBanner() {
        MainActivity activity = start();
        navigate(activity, R.id.main_nav_sub_menu_help);
        // The drawer's help item is expected to start HelpActivity, and that intent is then used
        // to build it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // Without CHANGE_CONFIGURATION the help screen shows the make-it-work hint and hides the
        // ad; once the permission is granted, it is the other way round.
        assertEquals(View.VISIBLE, help.findViewById(R.id.make_it_work).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.adViewParent).getVisibility());
        // Home finishes the help screen.
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());

        grantPermission();
        help = Robolectric.setupActivity(HelpActivity.class);
        assertEquals(View.GONE, help.findViewById(R.id.make_it_work).getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.adViewParent).getVisibility());
    }

    @Test
    public void drawerLinksOpenPagesMailAndShare() {
        MainActivity activity = start();
        // items and pages are paired by index; each item must start ACTION_VIEW with the matching
        // page as its data.
        int[] items = {R.id.main_nav_sub_menu_facebook, R.id.main_nav_sub_menu_twitter,
                R.id.main_nav_sub_menu_web, R.id.menu_privacy_policy};
        String[] pages = {activity.getString(R.string.msg_facebook), activity.getString(R.string.msg_twitter),
                "http://www.localeswitch.example", "http://blog.localeswitch.example/?p=342"};
        for (int i = 0; i < items.length; i++) {
            navigate(activity, items[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(pages[i], intent.getDataString());
        }
        navigate(activity, R.id.main_nav_sub_menu_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@localeswitch.example", mail.getDataString());
        navigate(activity, R.id.main_nav_sub_menu_share);
        // Share goes through a chooser, so the intent to check is the one wrapped in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.garvilin.language"));
    }

    @Test
    public void freeVersionOffersUpgradeAndFullVersionHidesAdsAndShowsBadge() {
        MainActivity free = start();
        // In the free version the ad is shown and the pro badge is hidden.
        assertEquals(View.VISIBLE, free.findViewById(R.id.adViewParent).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.main_drawer_header_ispro).getVisibility());
        // The upgrade item opens a dialog but leaves the purchase flag unset.
        shadowOf(free).clickMenuItem(R.id.menu_apppro);
        assertTrue(latestDialog().isShowing());
        assertFalse(PurchaseHelper.isFullVersion());

        // Sets the static full-version flag for the starts that follow in this test.
        PurchaseHelper.setFullVersion(true);
        MainActivity full = start();
        assertEquals(View.GONE, full.findViewById(R.id.adViewParent).getVisibility());
        // In the full version the upgrade item is removed from the menu rather than hidden, so
        // findItem gives null.
        assertNull(toolbarMenu(full).findItem(R.id.menu_apppro));
        assertEquals(View.VISIBLE, full.findViewById(R.id.main_drawer_header_ispro).getVisibility());
        grantPermission();
        // HelpActivity hides its ad in the full version even with the permission granted, where
        // the free version shows it.
        assertEquals(View.GONE, Robolectric.setupActivity(HelpActivity.class).findViewById(R.id.adViewParent).getVisibility());
    }

    @Test
    public void rateDialogIsShownWhenDueWithPermission() {
        // The first start runs without the permission and the second with it, and neither shows a
        // dialog; the third start is expected to show the rating dialog.
        start();
        grantPermission();
        start();
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity activity = start();
        // Its positive button opens the app's store page.
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("https://play.google.com/store/apps/details?id=com.garvilin.language",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Runs the drawer's slide, which Robolectric, drawing nothing, does not advance. */
    private static void settle(DrawerLayout drawer) {
        // 50 rounds of 16 ms move the looper clock on about 800 ms, each followed by computeScroll
        // to step the drawer's slide.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void backClosesDrawerThenSearchThenLeaves() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.main_drawer_layout);
        // Home opens the navigation drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back first closes an open drawer, then collapses an expanded search, and only then
        // finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        activity.searchMenuItem.expandActionView();
        activity.onBackPressed();
        assertTrue(activity.searchView.isIconified());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
