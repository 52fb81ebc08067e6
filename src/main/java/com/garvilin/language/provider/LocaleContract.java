/*
 * Names the provider authority and the locales table and builds from them the content URI that
 * LocaleProvider and its callers use. Both classes only hold constants, and their private
 * constructors keep them from being instantiated.
 */
package com.garvilin.language.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * ロケールテーブルの定義
 */
public final class LocaleContract {
	public static final String AUTHORITY = "com.garvilin.language.provider";

	private LocaleContract() {
	}

	/**
	 * Columns: _id, label, language, country, preset_flg, in_mylist, last_time.
	 */
	public static final class Locales implements BaseColumns {
		public static final String TABLE = "locales";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

		private Locales() {
		}
	}
}
