/*
 * Gives true only when CHANGE_CONFIGURATION is granted to the context's app. ContextCompat's
 * answer is compared with PERMISSION_GRANTED; nothing is requested or cached, so each call checks
 * afresh.
 */
package com.garvilin.language.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 権限の確認
 */
public final class PermissionUtils {
	private PermissionUtils() {
	}

	/**
	 * @return CHANGE_CONFIGURATION が許可されていれば true
	 */
	public static boolean hasChangeConfigurationPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.CHANGE_CONFIGURATION)
				== PackageManager.PERMISSION_GRANTED;
	}
}
