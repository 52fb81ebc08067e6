/*
 * Fills the locale content provider with language rows on background threads at app start,
 * choosing the list from a shared-preference flag and two first-run keys. Three loaders build
 * LanguageItem lists from string-array resources, and saveLanguages inserts each item as a row
 * with preset_flg 1. When sp_key_preset_flg is absent or true, the full list is saved. Otherwise,
 * if FIRST_IN_6200 reports a first run, only the non-preset languages are saved. Separately, the
 * 621 added list is saved when FIRST_IN_6210 reports a first run.
 */
package com.garvilin.language;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garvilin.language.model.LanguageItem;
import com.garvilin.language.provider.LocaleContract.Locales;

import java.util.ArrayList;
import java.util.Locale;

import garvilin.com.common.IntentUtils;
import garvilin.com.common.PurchaseHelper;

public class LanguageApplication extends Application {
	/**
	 * プリセット言語登録の初回判定キー
	 */
	private static final String FIRST_IN_6200_KEY = "FIRST_IN_6200";
	/**
	 * 追加言語登録の初回判定キー
	 */
	private static final String FIRST_IN_6210_KEY = "FIRST_IN_6210";

	/**
	 * @return すべての言語情報のコレクション
	 */
	private ArrayList<LanguageItem> loadAllLanguages() {
		// Codes and labels are parallel arrays where index i of each describes the same language;
		// the loop is bounded by labels, so codes must be at least as long.
		final String[] codes = getResources().getStringArray(R.array.all_language_codes);//言語code
		final String[] labels = getResources().getStringArray(R.array.all_language_labels);//言語label（言語名)
		final ArrayList<LanguageItem> languagesTotal = new ArrayList<>();//すべての言語
		for(int i = 0; i < labels.length; ++i) {
			// A code is either a two-letter language or five characters with the country at
			// positions 3 and 4, e.g. "pt_BR" gives language "pt" and country "BR", while "ja"
			// gives country "".
			final String lang = codes[i].substring(0, 2);//言語
			// 国名が存在する場合は
			final String country =
					(codes[i].length() == 5)
							? codes[i].substring(3, 5)//国
							: "";
			languagesTotal.add(new LanguageItem(labels[i], new Locale(lang, country)));
		}
		return languagesTotal;
	}

	/**
	 * @param	langs 追加言語
	 **/
	private void saveLanguages(ArrayList<LanguageItem> langs) {
		ContentValues values = new ContentValues();
		ContentResolver resolver = getContentResolver();
		// Rows go in reverse list order, so the last item is inserted first; the single
		// ContentValues is cleared for each row so no field carries over from the previous item.
		for(int i = langs.size() - 1; i >= 0; i--) {
			LanguageItem item = langs.get(i);
			values.clear();
			values.put("label", item.label);
			values.put("language", item.locale.getLanguage());
			values.put("country", item.locale.getCountry());
			values.put("preset_flg", 1);
			resolver.insert(Locales.CONTENT_URI, values);
		}
	}

	/**
	 * @return プリセット以外の言語情報のコレクション
	 */
	private ArrayList<LanguageItem> loadNonPresetLanguages() {
		final String[] codes = getResources().getStringArray(R.array.all_language_codes);//言語code
		final String[] labels = getResources().getStringArray(R.array.all_language_labels);//言語label（言語名)
		final String[] presetCodes = getResources().getStringArray(R.array.preset_languages);//プリセット言語code
		final ArrayList<LanguageItem> languagesTotal = new ArrayList<>();
		boolean isPresetLang;
		for(int i = 0; i < labels.length; ++i) {
			isPresetLang = false;
			// Linear scan with exact string equality, so a code counts as preset only if it
			// matches a preset_languages entry character for character.
			for (int j = 0; j < presetCodes.length; ++j) {
				if (codes[i].equals(presetCodes[j])){
					isPresetLang = true;
					break;
				}
			}
			if(!isPresetLang) {
				final String lang = codes[i].substring(0, 2);//言語
				// 国名が存在する場合は
				final String country =
						(codes[i].length() == 5)
								? codes[i].substring(3, 5)//国
								: "";
				languagesTotal.add(new LanguageItem(labels[i], new Locale(lang, country)));
			}
		}
		return languagesTotal;
	}

	/**
	 * @return 追加言語情報のコレクション
	 */
	private ArrayList<LanguageItem> loadAddedLanguages() {
		final String[] codes = getResources().getStringArray(R.array.add_language_codes_621);//言語code
		final String[] labels = getResources().getStringArray(R.array.add_language_labels_621);//言語label（言語名)
		final ArrayList<LanguageItem> languagesTotal = new ArrayList<>();
		for(int i = 0; i < labels.length; ++i) {
			// Unlike the other two loaders, the whole code string becomes the Locale language and
			// no country is split off.
			languagesTotal.add(new LanguageItem(labels[i], new Locale(codes[i])));
		}
		return languagesTotal;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PurchaseHelper.initialize(this);
		if (!PurchaseHelper.isFullVersion()) {
			PurchaseHelper.initFreeVersion(this);
		}
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final String PRESET_FLG = "sp_key_preset_flg";	// プリセットフラグキー
        // The flag defaults to true, so a missing key takes this branch and the full list is
        // saved.
        if (sp.getBoolean(PRESET_FLG, true) ) {
			// DB保存
			IntentUtils.isFirstInPage(this, FIRST_IN_6200_KEY);
			new Thread( new Runnable(){
				@Override
				public void run() {
					saveLanguages(loadAllLanguages());
					// The flag is cleared on the worker thread only after every insert returns; if
					// the process ends first, the next start takes this branch again and inserts
					// the full list once more.
					sp.edit().putBoolean(PRESET_FLG, false).commit();
				}
			}).start();
		}
		else if (IntentUtils.isFirstInPage(this, FIRST_IN_6200_KEY)) {	// 初始化
			new Thread(new Runnable() {
				@Override
				public void run() {
					saveLanguages(loadNonPresetLanguages());
				}
			}).start();
		}
		// This check runs on every start whichever branch ran above, so its thread can insert rows
		// at the same time as the preset thread.
		if (IntentUtils.isFirstInPage(this, FIRST_IN_6210_KEY)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					saveLanguages(loadAddedLanguages());
				}
			}).start();
		}
	}
}
