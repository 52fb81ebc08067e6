/*
 * Stand-in for Play services' ad listener (obfuscated name kept as the app calls it).
 */
package com.google.android.gms.ads;

/**
 * Lacks Play services' load, failure and open callbacks.
 */
public abstract class AdListener {
    /** The ad was closed. */
    public void ʽ() {
    }
}
