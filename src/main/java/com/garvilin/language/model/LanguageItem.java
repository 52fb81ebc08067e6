/*
 * Pairs a display label with a Locale; instances are built from resource arrays and written to the
 * locale provider, and toString puts every Locale property into one string.
 */
package com.garvilin.language.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * 言語情報
 */
public class LanguageItem implements Serializable {
	public String	label;
	public Locale	locale;

	public LanguageItem(String label, Locale locale) {
		this.label = label;
		this.locale = locale;
	}

	@Override
	public String toString() {
		// Dereferences locale, so it must be non-null; display names use the default locale, and
		// getISO3Country or getISO3Language throw MissingResourceException when no three-letter
		// code exists.
		return "lable = " + label 
			+ "| language = " + locale.getLanguage()
			+ "| country = " + locale.getCountry()
			+ "| variant = " + locale.getVariant()
			+ "| displayCountry = " + locale.getDisplayCountry()
			+ "| displayLanguage = " + locale.getDisplayLanguage()
			+ "| displayName = " + locale.getDisplayName()
			+ "| displayVariant = " + locale.getDisplayVariant()
			+ "| ISO3Country = " + locale.getISO3Country()
			+ "| ISO3Language = " + locale.getISO3Language();
	}
}
