package com.lantalia.mediaplayer;

import java.util.Locale;

/**
 * Names of ISO-639 language ids, as found in the "id:" lines of a VobSub .idx file.
 */
final class LanguageCodes {
	private LanguageCodes() {
	}

	/**
	 * For example "ko" gives "Korean". An id the platform does not know comes back as it is.
	 */
	static String getLanguageName(String code) {
		// The name is always in English, whatever the device locale. A null code throws at trim.
		String name = new Locale(code.trim()).getDisplayLanguage(Locale.ENGLISH);
		// An empty name falls back to the id.
		return (name.length() > 0) ? name : code;
	}
}
