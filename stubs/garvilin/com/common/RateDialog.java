/*
 * Stand-in for RateDialog of the maker's common library, which can't be had here: written from
 * its caller in this app, with only the member it calls.
 */
package garvilin.com.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

public final class RateDialog {
    private static final String COUNT_KEY = "RateDialog_count";
    private static final String ANSWERED_KEY = "RateDialog_answered";

    private RateDialog() {
    }

    /**
     * Counts its calls; from the n-th on, until the user has agreed to rate, shows a dialog whose
     * positive button opens the app's store page.
     */
    public static void showRateDialogIfDue(final Context context, String appName, int n) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefs.getInt(COUNT_KEY, 0) + 1;
        prefs.edit().putInt(COUNT_KEY, count).commit();
        if (count < n || prefs.getBoolean(ANSWERED_KEY, false)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(appName)
                .setMessage("Do you like " + appName + "? Please rate it.")
                .setNegativeButton("Later", null)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(ANSWERED_KEY, true).commit();
                        IntentUtils.openUrl(context, IntentUtils.getStoreUrl(context));
                    }
                })
                .show();
    }
}
