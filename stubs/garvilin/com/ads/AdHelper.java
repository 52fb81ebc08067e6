/*
 * Stand-in for the maker's ad helper: no ad network can be had here. Interstitials load at once with
 * nothing to show, and the banner is a plain placeholder.
 */
package garvilin.com.ads;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

public final class AdHelper {
    private AdHelper() {
    }

    /** Requests the next interstitial of this type. */
    public static void showFullScreenAd(Context context, InterstitialAd ad, int type) {
        ad.loadAd();
    }

    /** Records when an interstitial of this type was last shown. */
    public static void markFullScreenShown(Context context, int type) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("AdHelper_shown_" + type, System.currentTimeMillis()).commit();
    }

    /** Fills the banner container with a placeholder. */
    public static void loadBannerAd(View parent) {
        TextView banner = new TextView(parent.getContext());
        banner.setText("Ad");
        ((ViewGroup) parent).addView(banner);
    }
}
