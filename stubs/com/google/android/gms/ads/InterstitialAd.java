/*
 * Stand-in for Play services' interstitial ad (its obfuscated member names kept as the app calls
 * them): no ad network here, so an ad loads at once and closes as soon as it is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** No ad network to ask here, so the unit goes unused. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Takes no AdRequest and, unlike Play services, does not throw when no ad unit ID was set.
     */
    public void loadAd() {
        loaded = true;
    }

    /** Loaded. */
    public boolean ʻ() {
        return loaded;
    }

    /** Loading: never, as loading finishes at once. */
    public boolean ʼ() {
        return false;
    }

    /** Shows the ad, which closes at once. */
    public void ʽ() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.ʽ();
            }
        }
    }
}
