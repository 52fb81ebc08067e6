/*
 * Stand-in for Play services' object wrapper type: an object handed across as an opaque handle.
 */
package com.google.android.gms.dynamic;

/**
 * Does not extend IInterface, unlike Play services' version.
 */
public interface IObjectWrapper {
}
