/*
 * Stand-in for Play services' fragment interface (names kept as the app's zzg implements them).
 */
package com.google.android.gms.dynamic;

import android.content.Intent;
import android.os.Bundle;

public interface zzc {
    IObjectWrapper ʻ();
    Bundle ʼ();
    int ʽ();
    zzc ʾ();
    IObjectWrapper ʿ();
    boolean ˆ();
    String ˈ();
    zzc ˉ();
    int ˊ();
    boolean ˋ();
    IObjectWrapper ˎ();
    boolean ˏ();
    boolean ˑ();
    boolean י();
    boolean ـ();
    boolean ٴ();
    boolean ᐧ();
    boolean ᴵ();
    void ʻ(IObjectWrapper wrapper);
    void ʻ(boolean hasMenu);
    void ʼ(boolean menuVisible);
    void ʽ(boolean retain);
    void ʾ(boolean isVisibleToUser);
    void ʻ(Intent intent);
    void ʻ(Intent intent, int requestCode);
    void ʼ(IObjectWrapper wrapper);

    abstract class zza implements zzc {
    }
}
