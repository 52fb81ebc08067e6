/*
 * Shows the device's locale list from a content provider, lets the user filter, sort, favourite,
 * add and delete entries, and applies a chosen locale system-wide. Three pieces of state drive the
 * list: searchQuery, showMyListOnly and the stored sort mode. Each change goes through
 * refreshList, which restarts loader 888 so onCreateLoader rebuilds the SQL selection, and the
 * resulting cursor reaches RecyclerAdapter through swapCursor. Applying a locale updates the
 * global Configuration by reflection and needs CHANGE_CONFIGURATION. Without that permission, a
 * dialog runs a "pm grant" shell command on a background thread. Interstitial and banner ads are
 * handled around these paths unless PurchaseHelper reports the full version.
 */
package com.garvilin.language;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.b.a_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.garvilin.language.model.LanguageItem;
import com.garvilin.language.provider.LocaleContract;
import com.garvilin.language.utils.DividerItemDecoration;
import com.garvilin.language.utils.PermissionUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import garvilin.com.ads.AdHelper;
import garvilin.com.common.IntentUtils;
import garvilin.com.common.KeyboardUtils;
import garvilin.com.common.PurchaseHelper;
import garvilin.com.common.RateDialog;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so the value survives across activity instances. setupAds sets it to 999 when the
     * configuration permission is held and to 1 otherwise, and every AdHelper call passes it
     * through.
     */
    private static int adRequestType = 1;
    /**
     * Filled from resources in onCreate. The country context menu indexes this array by item
     * position, so menu_country must list its items in the same order as country_value.
     */
    private String[] countryValues;
    /**
     * Indexed by menu position in the language context menu, so menu_lan and language_value must
     * keep the same order and length.
     */
    private String[] languageValues;
    /**
     * An empty string means no text filter. onCreateLoader reads it to build the LIKE clauses, and
     * bindHolder reads it to hide subtitles.
     */
    private String searchQuery = "";
    private RecyclerView recyclerView;
    private TextView currentLocaleText;
    SearchView searchView;
    MenuItem searchMenuItem;
    private ActionBar actionBar;
    private DrawerLayout drawerLayout;
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    private RecyclerAdapter adapter;
    /**
     * Holds the last cursor the loader delivered. It is still null when the adapter is first
     * built, because the load finishes asynchronously.
     */
    private Cursor cursor;
    /**
     * Assigned in setupNavigation before handleNavigation is first called, which writes to it.
     */
    SharedPreferences prefs;

    /**
     * Reassigned each time the add dialog opens, so the context-menu handlers always fill the
     * fields of the most recent dialog.
     */
    AppCompatEditText languageEditText,countryEditText;
    /**
     * Both pick buttons open the context menu that contextMenuListener builds. Views with any
     * other id are ignored.
     */
    private View.OnClickListener pickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.add_language_pick) {
                v.showContextMenu();
            } else if (id == R.id.add_country_pick) {
                v.showContextMenu();
            }
        }
    };

    /**
     * Inflates the language or country menu for the pressed button and gives each item a listener
     * that copies the value at the same index into the matching edit text.
     */
    private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            MenuInflater inflater = getMenuInflater();
            int id = v.getId();
            if (id == R.id.add_language_pick) {
                inflater.inflate(R.menu.menu_lan, menu);
                menu.setHeaderTitle(R.string.dlg_label_select_language);

                int size = menu.size();
                // Item i maps to languageValues[i], so the array needs at least as many entries as
                // the inflated menu has items.
                for ( int i=0; i<size; i++){
                    final int index = i;
                    menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (languageEditText != null){
                                languageEditText.setText(languageValues[index]);
                            }
                            // Returning false leaves the click unconsumed, so the normal
                            // context-item handling still runs and closes the menu.
                            return false;
                        }
                    });
                }
            } else if (id == R.id.add_country_pick) {
                inflater.inflate(R.menu.menu_country, menu);
                menu.setHeaderTitle(R.string.dlg_label_select_locale);

                int size = menu.size();
                for ( int i=0; i<size; i++) {
                    final int index = i;
                    menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (countryEditText != null){
                                countryEditText.setText(countryValues[index]);
                            }
                            return false;
                        }
                    });
                }
            }
        }
    };

    /**
     * The order here fixes the column indices that bindHolder reads: 0 _id, 1 label, 2 language, 3
     * country, 4 preset_flg, 5 in_mylist.
     */
    private final String[] localeProjection = new String[]{
            "_id",
            "label",
            "language",
            "country",
            "preset_flg",
            "in_mylist",
    };
    /**
     * When true, the loader keeps only rows with in_mylist = 1, and insertLocale stores new
     * entries with in_mylist = 1 so they appear in the current view.
     */
    private boolean showMyListOnly = false;
    private InterstitialAd interstitialAd;

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stamps the row with the current epoch milliseconds. Sort mode 2 orders by last_time
     * descending, so the most recently applied locales come first.
     */
    private void updateLastTime(long id) {
        ContentValues values = new ContentValues();
        values.put("last_time", System.currentTimeMillis());
        getContentResolver().update(ContentUris.withAppendedId(LocaleContract.Locales.CONTENT_URI, id), values, null, null);
    }

    /**
     * Skipped for the full version. Otherwise it creates a fresh interstitial and hands it to
     * AdHelper along with the current request type.
     */
    private void loadAd(Context context) {
        if (PurchaseHelper.isFullVersion()) {
            return;
        }
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdHelper.showFullScreenAd(context, interstitialAd, adRequestType);
    }

    /**
     * Runs callback.onDone exactly once per call. It runs immediately in every branch except the
     * one where interstitialAd.ʻ() is true. In that branch it is deferred to the listener's ʽ
     * override, which then gives the ad back to AdHelper. With no ad object, for example after
     * setupAds took the permission branch, the callback runs directly.
     */
    private void showAdThen(final Context context, final AdCallback callback) {
        if (PurchaseHelper.isFullVersion() || interstitialAd == null) {
            callback.onDone();
        } else {
            if (interstitialAd.ʻ()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void ʽ() {
                        super.ʽ();
                        callback.onDone();
                        AdHelper.showFullScreenAd(context, interstitialAd, adRequestType);
                    }
                });
                AdHelper.markFullScreenShown(context, adRequestType);
                interstitialAd.ʽ();
            } else if (interstitialAd.ʼ()) {
                callback.onDone();
            } else {
                callback.onDone();
                AdHelper.showFullScreenAd(context, interstitialAd, adRequestType);
            }
        }

    }

    /**
     * Must run before anything touches searchView: changeLocale and closeSearch dereference it,
     * and it is only assigned here from the options menu.
     */
    private void setupSearch(Menu menu) {
        searchMenuItem = menu.findItem(R.id.action_menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(searchableInfo);

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The equality check avoids restarting the loader when the text has not actually
                // changed. For example, clearing an already empty query does nothing.
                if (!searchQuery.equals(newText)) {
                    setSearchQuery(newText);
                }

                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        // Closing the search view clears the filter, which also restarts the loader to show the
        // unfiltered list.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                MainActivity.this.setSearchQuery("");
                return false;
            }
        });
    }

    /**
     * The two list items persist pref_isshowlikelist, with 0 for the favourites list and 1 for all
     * locales, using a synchronous commit. Each sets showMyListOnly before refreshList, so the
     * rebuilt selection sees the new mode. The other items open help, links, email or a share
     * sheet and do not touch the list.
     */
    private void handleNavigation(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.main_nav_item_like_langs) {
            item.setChecked(true);
            showMyListOnly = true;
            prefs.edit().putInt("pref_isshowlikelist", 0).commit();
            actionBar.setTitle(getString(R.string.main_nav_item_like_langs));
            refreshList();
        } else if (id == R.id.main_nav_item_all_langs) {
            item.setChecked(true);
            prefs.edit().putInt("pref_isshowlikelist", 1).commit();
            showMyListOnly = false;
            actionBar.setTitle(getString(R.string.main_nav_item_all_langs));
            refreshList();
        } else if (id == R.id.main_nav_sub_menu_help) {
            showHelp();
        } else if (id == R.id.main_nav_sub_menu_facebook) {
            IntentUtils.openUrl(MainActivity.this, getString(R.string.msg_facebook));
        } else if (id == R.id.main_nav_sub_menu_twitter) {
            IntentUtils.openUrl(MainActivity.this, getString(R.string.msg_twitter));
        } else if (id == R.id.main_nav_sub_menu_web) {
            IntentUtils.openUrl(MainActivity.this, "http://www.localeswitch.example");
        } else if (id == R.id.main_nav_sub_menu_feedback) {
            IntentUtils.sendEmail(MainActivity.this, "feedback@localeswitch.example", "Language Feedback", "Hi:");
        } else if (id == R.id.main_nav_sub_menu_share) {
            String storeUrl = IntentUtils.getStoreUrl(this);
            IntentUtils.shareText(MainActivity.this,"Supprise for you", getString(R.string.app_name) + " - Google Play:"
                    + storeUrl + "  " + "Website:" + "http://www.localeswitch.example"
            );
        } else if (id == R.id.menu_privacy_policy) {
            IntentUtils.openUrl(MainActivity.this, "http://blog.localeswitch.example/?p=342");
        }
    }

    /**
     * Locale normalises case, so a dialog entry of "EN" and "us" is stored as language "en" and
     * country "US". in_mylist follows the current view.
     */
    private void insertLocale(LanguageItem lang) {
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = getContentResolver();
        values.put("label", lang.label);
        values.put("language", lang.locale.getLanguage());
        values.put("country", lang.locale.getCountry());
        values.put("in_mylist", showMyListOnly ? 1 : 0);
        contentResolver.insert(LocaleContract.Locales.CONTENT_URI, values);
    }

    private void setSearchQuery(String query) {
        searchQuery = query;
        refreshList();
    }

    /**
     * Shows the display name followed by the code. For example, Locale("fr","CA") under an English
     * default locale shows "French (Canada) fr_CA".
     */
    private void showCurrentLocale(Locale locale) {
        currentLocaleText.setText(locale.getDisplayName() + " " + locale.toString());
    }

    /**
     * With the permission already held, the locale is applied at once. Otherwise the dialog's only
     * button starts the grant. On success the same locale and row id are applied, and on failure
     * the help screen opens. Both outcomes run back on the UI thread because they touch views.
     */
    private void selectLocale(final Locale locale, final long id) {
        if (hasChangePermission()) {
            changeLocale(locale, id);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.dlg_msg_attention_app);
            builder.setNegativeButton(R.string.main_nav_sub_menu_help, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The grant waits on the shell, so it runs off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean result = grantPermission();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        changeLocale(locale, id);
                                    } else {
                                        showHelp();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });
            builder.create().show();
        }

    }

    /**
     * The wait starts at 50 ms and doubles: 50, 100, 200, 400, 800, 1600, 3200. The next value,
     * 6400, exceeds 3300 and ends the loop, so the total wait is at most about 6.35 s. The grant
     * dialog calls it from a background thread, so the UI thread does not block.
     */
    private boolean waitForResult(com.a.a.b.a cmd) {
        // keep waiting until result is ready
        try {
            // Doubled only after a wait actually happens, so the schedule in the comment above
            // holds unless waits are interrupted.
            int time = 50;
            while (!cmd.ʾ() && time <= 3300) {
                // Object.wait must be called while holding cmd's monitor, or it throws
                // IllegalMonitorStateException.
                synchronized (cmd) {
                    try {
                        // Checked again under the lock, so a command that finished between the
                        // loop test and acquiring the monitor does not trigger a needless wait.
                        if (!cmd.ʾ()) {
                            cmd.wait(time);
                            time *= 2;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt skips the doubling, so that pass is retried with the same
                        // delay rather than ending the loop.
                        e.printStackTrace();
                    }
                }
            }

            // Reports the final state, so running out the time limit without completion returns
            // false.
            return cmd.ʾ();
        } catch (Exception e) {
            // Any other failure while polling counts as a failed grant.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Persisted under the same key that sortOrder, sortMode and onPrepareOptionsMenu read, then
     * the list reloads with the new order.
     */
    private void setSortMode(int sortMode) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("sp_key_my_sort_mode", sortMode).commit();
        refreshList();
    }

    /**
     * Hides the keyboard and collapses search first, which relies on searchView having been set up
     * by the options menu. The reflective calls fetch the system configuration, set its locale and
     * userSetLocale fields, and push it back with updateConfiguration. If any step throws, for
     * example because the permission is missing or a hidden member does not exist, the exception
     * is logged and none of the later steps run.
     */
    private void changeLocale(Locale locale, long id) {
        KeyboardUtils.hideKeyboard(MainActivity.this, searchView.getWindowToken());
        closeSearch();
        try {
            // get IActivityManager object
            Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative");
            Object am = activityManagerNative.getMethod("getDefault").invoke(activityManagerNative);

            // get Configuration object
            Object config = am.getClass().getMethod("getConfiguration").invoke(am);

            // modify config field ( change locale )
            config.getClass().getDeclaredField("locale")
                    .set(config, locale);
            config.getClass().getDeclaredField("userSetLocale")
                    .setBoolean(config, true);

            // update configuration
            am.getClass().getMethod("updateConfiguration", Configuration.class)
                    .invoke(am, config);

            // update the data in database.
            showCurrentLocale(locale);
            // Runs only after updateConfiguration succeeded, so last_time records locales that
            // were actually applied.
            updateLastTime(id);
            // show the result to user
            showToast(R.string.toast_msg_change_lang_success);
            // Clearing the query also restarts the loader, so the list reflects the new last_time
            // when sorting by recent use.
            setSearchQuery("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when it collapsed an expanded search view. onBackPressed uses this to
     * decide whether Back should leave the activity. Submitting an empty query triggers
     * onQueryTextChange, which clears the filter.
     */
    private boolean closeSearch() {
        if (!searchView.isIconified()) {
            searchView.setQuery("", true);
            searchView.setIconified(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Users who already hold the permission get request type 999 and a possible rate prompt but no
     * interstitial. Others get type 1 and an interstitial load. The banner container is hidden for
     * the full version and loaded otherwise.
     */
    private void setupAds() {
        //noinspection ConstantConditions
        if (PermissionUtils.hasChangeConfigurationPermission(this)) {
            adRequestType = 999;
            RateDialog.showRateDialogIfDue(this, getString(R.string.app_name), 2);
        } else {
            adRequestType = 1;
            loadAd(this);
        }

        findViewById(R.id.adViewParent).setVisibility(PurchaseHelper.isFullVersion() ? View.GONE : View.VISIBLE);
        if (!PurchaseHelper.isFullVersion()) {
            AdHelper.loadBannerAd(findViewById(R.id.adViewParent));
        } else {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }

    /**
     * The help screen opens from showAdThen's callback, so it may wait for the interstitial path
     * to finish.
     */
    private void showHelp() {
        showAdThen(this, new AdCallback() {
            @Override
            public void onDone() {
                startActivity(new Intent(MainActivity.this, HelpActivity.class));
            }
        });

    }

    /**
     * Each call rebinds languageEditText and countryEditText to the new dialog's fields before the
     * pick buttons are wired, so the context-menu choices land in this dialog.
     */
    private void showAddLocaleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View content = LayoutInflater.from(this).inflate(R.layout.add_new_locale, null, false);
        final AppCompatEditText labelEditText = content.findViewById(R.id.add_label_et);
        languageEditText = content.findViewById(R.id.add_language_et);
        countryEditText = content.findViewById(R.id.add_country_et);

        builder.setTitle(R.string.action_menu_add);

        content.findViewById(R.id.add_language_pick).setOnClickListener(pickClickListener);
        content.findViewById(R.id.add_language_pick).setOnCreateContextMenuListener(contextMenuListener);
        content.findViewById(R.id.add_country_pick).setOnClickListener(pickClickListener);
        content.findViewById(R.id.add_country_pick).setOnCreateContextMenuListener(contextMenuListener);
        builder.setView(content);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String language = languageEditText.getText().toString();
                // Language is the only required field. An empty country yields a language-only
                // locale such as "de", and an empty label is later replaced by the display
                // language in bindHolder.
                if (TextUtils.isEmpty(language)) {
                    showToast(R.string.dlg_msg_language_empty_error);
                } else {
                    String label = labelEditText.getText().toString();
                    String country = countryEditText.getText().toString();
                    LanguageItem item = new LanguageItem(label, new Locale(language, country));
                    insertLocale(item);
                }
            }
        });
        builder.create().show();

        // Requests the keyboard for the label field right after the dialog is shown.
        KeyboardUtils.showKeyboard(this, labelEditText);
    }

    /**
     * Restores the list mode saved by handleNavigation. A first run always starts on the full
     * list. This must run after setupRecycler, because handleNavigation calls refreshList, which
     * sets the adapter on recyclerView.
     */
    private void setupNavigation() {
        drawerLayout = findViewById(R.id.main_drawer_layout);

        NavigationView navigationView = findViewById(R.id.main_navigation_view);
        NavigationView.OnNavigationItemSelectedListener listener = new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer closes before the item is handled, so any activity or dialog that
                // follows opens over a closed drawer.
                drawerLayout.closeDrawers();
                handleNavigation(menuItem);
                return true;
            }
        };
        navigationView.setNavigationItemSelectedListener(listener);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Menu menu = navigationView.getMenu();
        if(IntentUtils.isFirstRun(this)){
            handleNavigation(menu.findItem(R.id.main_nav_item_all_langs));
        }else if (prefs.getInt("pref_isshowlikelist", 1) == 0){
            handleNavigation(menu.findItem(R.id.main_nav_item_like_langs));
        }else if (prefs.getInt("pref_isshowlikelist", 1) == 1){
            handleNavigation(menu.findItem(R.id.main_nav_item_all_langs));
        }

        // The header badge is visible only for the full version.
        View ispro = navigationView.getHeaderView(0).findViewById(R.id.main_drawer_header_ispro);
        ispro.setVisibility(PurchaseHelper.isFullVersion() ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run before setupNavigation, because refreshList calls setAdapter on recyclerView.
     */
    private void setupRecycler() {
        recyclerView = findViewById(R.id.main_recyclerview);
        currentLocaleText = findViewById(R.id.main_locale_current_tv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * The first call creates the callbacks and initialises loader 888, and later calls restart it
     * so onCreateLoader reruns with the current filters. The adapter is built once, with whatever
     * cursor exists then (usually null). Later data arrives through swapCursor.
     */
    private void refreshList() {
        if (loaderCallbacks == null) {
            initLoaderCallbacks();
            getSupportLoaderManager().initLoader(888, null, loaderCallbacks);
        } else {
            getSupportLoaderManager().restartLoader(888, null, loaderCallbacks);
        }

        if (adapter == null) {
            adapter = new RecyclerAdapter(cursor, new LocaleSelectListener() {
                @Override
                public void onLocaleSelected(Locale locale, long id) {
                    // Collapses the search action view before applying the selection, so the list
                    // is not left filtered.
                    MenuItemCompat.collapseActionView(searchMenuItem);// close current search view.
                    selectLocale(locale, id);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    private void initLoaderCallbacks() {
        if (loaderCallbacks == null) {
            loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    // Built from up to three parts joined with " and ". For example, favourites
                    // only with query "fr" gives "(in_mylist = 1) and (label like '%fr%' or ...)",
                    // where the concatenated forms match codes typed as "frCA" or "fr_CA".
                    String selection = "";
                    if (showMyListOnly) {
                        selection += "(in_mylist = 1)";
                    }

                    if (!TextUtils.isEmpty(searchQuery)) {
                        // escape single quotes for the SQL string literal
                        String query = searchQuery.replace("'", "''");
                        selection += ((showMyListOnly ? " and " : "") + "(")
                                + "label like '%" + query + "%' or "
                                + "language like '%" + query + "%' or "
                                + "country like '%" + query + "%' or "
                                + "language||country like '%" + query + "%' or "
                                + "language||'_'||country like '%" + query + "%'"
                                + " )";
                    }

                    // Sorting by country while showing all locales drops rows whose country is
                    // empty, so language-only entries do not cluster at the top of the country
                    // order.
                    if (MainActivity.this.sortMode() == 1 && !showMyListOnly) {
                        selection += ((TextUtils.isEmpty(selection) ? "" : " and ") + "country <> ''");
                    }
                    // No selection arguments are used because the query text is inlined after
                    // escaping. The sort comes from the stored sort mode.
                    return new CursorLoader(MainActivity.this, LocaleContract.Locales.CONTENT_URI, localeProjection, selection, null, sortOrder());
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    onCursorReady(loader, data);
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    // Drops the reference and empties the adapter, so it never reads a cursor the
                    // loader has released.
                    cursor = null;
                    adapter.swapCursor(cursor);
                }

                // Not part of the LoaderCallbacks interface; onLoadFinished delegates here to keep
                // the field and the adapter in step.
                public void onCursorReady(Loader<Cursor> loader, Cursor data) {
                    cursor = data;
                    adapter.swapCursor(cursor);
                }
            };
        }
    }

    /**
     * The default label sits directly above case 0 with no break, so unknown stored values fall
     * into case 0 and sort by language then country. The "asc" applies only to the last column,
     * and language uses SQL's default ascending order.
     */
    private String sortOrder() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int sortMode = prefs.getInt("sp_key_my_sort_mode", 0);
        String order;

        switch (sortMode) {
            default:
            case 0:
                order = "language,country asc";
                break;
            case 1:
                order = "country,language asc";
                break;
            case 2:
                order = "last_time desc";
                break;
        }
        return order;
    }

    /**
     * Reads the same key as sortOrder. onCreateLoader uses this value to decide whether to drop
     * rows without a country.
     */
    private int sortMode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt("sp_key_my_sort_mode", 0);
    }

    /**
     * Builds the single command "pm grant <this package> android.permission.CHANGE_CONFIGURATION",
     * passes it to the shell object from a_2.ʻ(true), and waits through waitForResult. It returns
     * false if any of the caught exceptions is thrown or the wait ends without completion. The
     * call blocks, so it runs only on the background thread started in selectLocale.
     */
    private boolean grantPermission() {
        boolean result = false;
        try {
            com.a.a.b.b shell = a_2.ʻ(true);
            String permissionName = android.Manifest.permission.CHANGE_CONFIGURATION;
            String packageName = getPackageName();
            String[] cmd = {"pm grant " + packageName + " " + permissionName};
            com.a.a.b.a command = new com.a.a.b.a(0, 12000, cmd);
            shell.ʻ(command);
            result = waitForResult(command);
        } catch (IOException | TimeoutException | com.a.a.a.a e) {
            e.printStackTrace();
        }

        return result;
    }

    private boolean hasChangePermission() {
        return PermissionUtils.hasChangeConfigurationPermission(this);
    }

    /**
     * Back first closes an open drawer, then collapses an expanded search, and only then leaves
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (!closeSearch()) {
            super.onBackPressed();
        }
    }

    /**
     * setContentView must come before setupAds, because setupAds looks up the ad views. The string
     * arrays are loaded before any add dialog can open its context menus. setupRecycler must
     * precede setupNavigation, which triggers the first list load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PurchaseHelper.openUnlockeyApp(this);
        if (!PurchaseHelper.isFullVersion())PurchaseHelper.openUpsoftsApp(MainActivity.this);

        setContentView(R.layout.activity_main);
        setupAds();

        Resources resources = getResources();
        countryValues = resources.getStringArray(R.array.country_value);
        languageValues = resources.getStringArray(R.array.language_value);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setupRecycler();
        setupNavigation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // This is where searchView is assigned. changeLocale and closeSearch dereference it, so
        // they depend on the options menu having been created.
        setupSearch(menu);
        if (PurchaseHelper.isFullVersion()) {
            //noinspection ConstantConditions
            try {
                // The full version has no use for the upgrade item, so it is removed.
                menu.removeItem(R.id.menu_apppro);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // Expansion is handled by the action view itself, so this case only consumes the
            // click.
            case R.id.action_menu_search:
                break;
            case R.id.menu_add_language:
                showAddLocaleDialog();
                break;
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.menu_apppro:
                PurchaseHelper.showBuyDialog(MainActivity.this);
                break;
            case R.id.menu_sort_by_language_code:
                // Each sort item persists its mode number (0 language, 1 country, 2 recent) and
                // checks itself. onPrepareOptionsMenu re-derives the check mark from the same
                // preference.
                setSortMode(0);
                item.setChecked(true);
                break;
            case R.id.menu_sort_by_country_code:
                setSortMode(1);
                item.setChecked(true);
                break;
            case R.id.menu_sort_by_recently:
                setSortMode(2);
                item.setChecked(true);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Restores the check mark from the stored mode. A value outside 0 to 2 leaves every sort
        // item unchecked.
        final int sortMode = PreferenceManager.getDefaultSharedPreferences(this).getInt("sp_key_my_sort_mode", 0);
        switch (sortMode) {
            case 0:
                menu.findItem(R.id.menu_sort_by_language_code).setChecked(true);
                break;
            case 1:
                menu.findItem(R.id.menu_sort_by_country_code).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.menu_sort_by_recently).setChecked(true);
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so the header reflects a locale changed here or outside the app
        // while the activity was in the background.
        Locale currentLocale = this.getResources().getConfiguration().locale;
        showCurrentLocale(currentLocale);
    }

    /**
     * Binds rows from a cursor shaped by localeProjection. Row clicks go to the
     * LocaleSelectListener, and favourite toggles and deletions go straight to the provider by row
     * id.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter {
        private Cursor cursor;
        private LocaleSelectListener listener;
        /**
         * One ContentValues instance is reused for every favourite click and cleared first, so no
         * key from an earlier update carries over.
         */
        ContentValues updateValues = new ContentValues();

        public RecyclerAdapter(Cursor cursor, LocaleSelectListener listener) {
            this.cursor = cursor;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null cursor, before the first load or after a reset, gives an empty list.
            return cursor == null ? 0 : cursor.getCount();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        public ViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.locale_list_item, viewGroup, false);
            return new ViewHolder(itemView);
        }

        /**
         * Only swaps the reference and redraws all rows; the loader keeps responsibility for the
         * cursor itself.
         */
        public void swapCursor(Cursor cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }

        public void bindHolder(final ViewHolder holder, int position) {
            if (cursor != null) {
                // Every read below uses the column indices fixed by localeProjection, so changing
                // that array's order would change what each row shows.
                cursor.moveToPosition(position);

                int flag = cursor.getInt(5);
                holder.likeCheckBox.setChecked(flag == 1);
                final long id = cursor.getLong(0);
                holder.likeCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkbox has already toggled when onClick runs, so isChecked gives
                        // the new state, which is written to in_mylist as 1 or 0.
                        boolean checked = holder.likeCheckBox.isChecked();
                        holder.likeCheckBox.setChecked(checked);
                        updateValues.clear();
                        updateValues.put("in_mylist", checked ? 1 : 0);
                        getContentResolver().update(ContentUris.withAppendedId(LocaleContract.Locales.CONTENT_URI, id), updateValues, null, null);
                    }
                });

                // Preset rows use the accent colour and hide the delete button. INVISIBLE keeps
                // the button's space, so row layout stays aligned.
                boolean isPreset = cursor.getInt(4) == 1;
                int color;
                if (isPreset) {
                    color = ContextCompat.getColor(MainActivity.this, R.color.accent);
                } else {
                    color = ContextCompat.getColor(MainActivity.this, R.color.primary);
                }

                // Built from the language and country columns. An empty country gives a
                // language-only locale, and toString then shows just the language code.
                final Locale locale = new Locale(cursor.getString(2), cursor.getString(3));
                String label = cursor.getString(1);
                // An empty label falls back to the display language, so a locale added without a
                // label still has a title.
                if (TextUtils.isEmpty(label)) {
                    label = locale.getDisplayLanguage();
                }

                holder.titleText.setTextColor(color);
                holder.titleText.setText(label);
                holder.subtitleText.setTextColor(color);
                holder.subtitleText.setText(locale.getDisplayName());
                holder.subtitleCodeText.setTextColor(color);
                holder.subtitleCodeText.setText(locale.toString());

                holder.deleteButton.setVisibility(isPreset ? View.INVISIBLE : View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(android.R.string.dialog_alert_title)
                                .setMessage(R.string.dlg_msg_delete)
                                .setNegativeButton(android.R.string.cancel, null)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletes by row id only after confirmation. Preset rows
                                        // never reach this path because their button is invisible.
                                        getContentResolver().delete(ContentUris.withAppendedId(LocaleContract.Locales.CONTENT_URI, id), null, null);
                                    }
                                })
                                .create().show();
                    }
                });
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLocaleSelected(locale, id);
                    }
                });
                // While a search is active, the subtitle is hidden and only the title and code
                // line remain.
                if (TextUtils.isEmpty(searchQuery)) {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Caches the six row views once per inflated item, so binding does no view lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private TextView subtitleText;
            private TextView subtitleCodeText;
            private CheckBox likeCheckBox;
            private ImageButton deleteButton;
            private RelativeLayout itemLayout;

            ViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.locale_item_textview_title);
                subtitleText = itemView.findViewById(R.id.locale_item_textview_sub);
                subtitleCodeText = itemView.findViewById(R.id.locale_item_textview_sub_code);
                likeCheckBox = itemView.findViewById(R.id.locale_item_checkbox_like);
                deleteButton = itemView.findViewById(R.id.locale_item_btn_delete);
                itemLayout = itemView.findViewById(R.id.locale_item_parent);
            }
        }
    }

    /**
     * Receives the locale built from a row and that row's _id, which selectLocale later passes to
     * updateLastTime.
     */
    public interface LocaleSelectListener {
        void onLocaleSelected(Locale locale, long id);
    }

    /**
     * Invoked by showAdThen once the ad step is finished or skipped.
     */
    interface AdCallback {
        void onDone();
    }
}
