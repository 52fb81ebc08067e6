/*
 * Stand-in for the billing helper of the maker's common library: no store or billing service can
 * be had here. It always answers unpaid; only a test's own call to setFullVersion changes that.
 */
package garvilin.com.common;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;

public final class PurchaseHelper {
    private static boolean fullVersion;

    private PurchaseHelper() {
    }

    /** Starts billing: with no store here, the app is unpaid. */
    public static void initialize(Context context) {
        fullVersion = false;
    }

    public static void initFreeVersion(Context context) {
    }

    public static boolean isFullVersion() {
        return fullVersion;
    }

    /** For tests only. */
    public static void setFullVersion(boolean full) {
        fullVersion = full;
    }

    /** The unlock-key app can't be had here, so nothing is ever unlocked. */
    public static void openUnlockeyApp(Activity activity) {
    }

    /** No other apps to offer here. */
    public static void openUpsoftsApp(Activity activity) {
    }

    public static void showBuyDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Upgrade")
                .setMessage("Purchases can't be made in this build; the app stays the free version.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
