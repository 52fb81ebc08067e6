/*
 * Stand-in for Play services' object wrapper (name kept as the app calls it): ʻ(Object) wraps,
 * ʻ(IObjectWrapper) unwraps.
 */
package com.google.android.gms.dynamic;

public final class zzd implements IObjectWrapper {
    private final Object wrapped;

    private zzd(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static IObjectWrapper ʻ(Object object) {
        return new zzd(object);
    }

    public static Object ʻ(IObjectWrapper wrapper) {
        // Non-zzd wrappers fail this cast; Play services unwraps them reflectively.
        return wrapper == null ? null : ((zzd) wrapper).wrapped;
    }
}
