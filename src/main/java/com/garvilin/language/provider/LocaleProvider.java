/*
 * Stores locales in one SQLite table and serves it through the ContentResolver. The helper is
 * created in onCreate and opens the database on first use. query registers each cursor on
 * CONTENT_URI. Every write then notifies the URI it was given, and because that URI lies under
 * CONTENT_URI the notice reaches those cursors, so open lists reload.
 */
package com.garvilin.language.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.garvilin.language.provider.LocaleContract.Locales;

/**
 * ロケールを保存するContentProvider。CONTENT_URI 全体への insert と query、CONTENT_URI/<id> の
 * update と delete を受け付け、変更のたびに通知する。
 */
public class LocaleProvider extends ContentProvider {
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// Version 1 of locales.db; the table's defaults store 0 for preset_flg, in_mylist and
		// last_time when an insert leaves them out.
		helper = new SQLiteOpenHelper(getContext(), "locales.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + Locales.TABLE + " ("
						+ Locales._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "label TEXT, language TEXT, country TEXT, "
						+ "preset_flg INTEGER DEFAULT 0, in_mylist INTEGER DEFAULT 0, last_time INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI is not inspected: every query reads the whole table, filtered only by the
		// caller's selection.
		Cursor cursor = helper.getReadableDatabase().query(Locales.TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), Locales.CONTENT_URI);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(Locales.TABLE, null, values);
		notifyChange(uri);
		return ContentUris.withAppendedId(Locales.CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes by the id parsed from the URI's last segment and ignores selection and
		// selectionArgs, so CONTENT_URI/5 removes row 5 at most.
		int count = helper.getWritableDatabase().delete(Locales.TABLE, Locales._ID + " = ?", idOf(uri));
		notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(Locales.TABLE, values, Locales._ID + " = ?", idOf(uri));
		notifyChange(uri);
		return count;
	}

	private static String[] idOf(Uri uri) {
		return new String[]{String.valueOf(ContentUris.parseId(uri))};
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}
}
