/*
 * Settings screen that keeps two stores in step: the screen's own shared preferences, which its
 * widgets write, and a private DICE_SETTINGS file. onCreate first applies a forced English or
 * chosen-language locale, then loads each widget's state from DICE_SETTINGS. While the screen is
 * resumed, onSharedPreferenceChanged copies each changed key back into DICE_SETTINGS. Theme,
 * language and codec changes restart the app or this screen. onConfigurationChanged puts any
 * forced locale back after the system changes the configuration.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.widget.Toast;

import com.lantalia.mediaplayer.launcher.SplashActivity;
import com.lantalia.mediaplayer.util.MediaUtils;
import com.lantalia.mediaplayer.preference.CustomAudioPreference;
import com.lantalia.mediaplayer.preference.CustomDisplayPreference;
import com.lantalia.mediaplayer.preference.CustomGesturePreference;
import com.lantalia.mediaplayer.preference.CustomSeekPreference;
import com.lantalia.mediaplayer.preference.CustomSubtitlePreference;
import com.lantalia.mediaplayer.preference.CustomSubtitleTextPreference;
import com.ygjh.ytuhbj.R;

import java.util.Locale;

public class SettingsActivity extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {
	/**
	 * Set only when onCreate switches the locale; null means the system locale is left as it is.
	 */
	private Locale appLocale = null;

	private Preference fileExtensionsPref;
	private Preference audioTrackPref;
	private Preference continuationPref;
	private Preference thumbnailPref;
	private Preference playNextFilePref;
	private Preference lastFolderPref;
	private Preference backKeyProtectPref;
	private Preference checkForExitPref;
	
	private Preference subtitleModesPref;
	private Preference vobSubtitlePref;
	private Preference showAudioFilePref;
	private Preference playbackSpeedPref;
	private Preference screenOffPref;
	private Preference themePref;
	private Preference exclusionListPref;
	private Preference forceEnglishPref;
	private Preference customCodecPref;
	private Preference secHdmiPref;
	private Preference popupRatioPref;
	private Preference supportRubyPref;
	private Preference checkWifiPref;
	/* subtitle text customization */
	private CustomSubtitleTextPreference subtitleTextPref;
	private CustomDisplayPreference displayPref;
	private CustomGesturePreference gesturePref;
	private CustomSubtitlePreference subtitlePref;

	private CustomSeekPreference seekPref;
	private CustomAudioPreference audioPref;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// A configuration change arrives carrying the system locale, so the forced one is put back
		// to keep this screen in the chosen language.
		if (appLocale != null) {
			newConfig.locale = appLocale;
			Locale.setDefault(appLocale);
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// DICE_SETTINGS, not the screen's default preferences, holds the values this screen loads
		// and later mirrors into.
		SharedPreferences appPrefs = getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		Configuration conf = getBaseContext().getResources().getConfiguration();

		// With force_english on, English is applied unless the current language already is
		// English. Otherwise force_language is used.
		if (appPrefs.getBoolean("force_english", false) == true) {
			if (!"".equals("en") && !conf.locale.getLanguage().equals("en")) {
				appLocale = new Locale("en");
				Locale.setDefault(appLocale);
				conf.locale = appLocale;
				// Updating the base context's resources makes strings loaded afterwards use the
				// new locale, so this must come before setTitle and addPreferencesFromResource.
				getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
			}
		} else {
			// force_language defaults to the current language, so a missing key matches and
			// nothing changes. An empty value is skipped too. For example, a saved "de" on a
			// device set to English switches the screen to German.
			String lang = appPrefs.getString("force_language", conf.locale.getLanguage());
		
			if (!"".equals(lang) && !conf.locale.getLanguage().equals(lang)) {
				appLocale = new Locale(lang);
				Locale.setDefault(appLocale);
				conf.locale = appLocale;
				getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
			}
		}
		
		setTitle(R.string.settings_menu_title);
		// The preference XML must be inflated before any findPreference call. Each lookup below is
		// cast to the widget type its key is expected to have.
		addPreferencesFromResource(R.xml.preferences);

		// get preferences
		fileExtensionsPref = getPreferenceScreen().findPreference("file_extensions");
		audioTrackPref = getPreferenceScreen().findPreference("audiotrack");
		continuationPref = getPreferenceScreen().findPreference("continuation");
		thumbnailPref = getPreferenceScreen().findPreference("thumbnail");
		playNextFilePref = getPreferenceScreen().findPreference("playnextfile");
		lastFolderPref = getPreferenceScreen().findPreference("lastfolder");
		backKeyProtectPref = getPreferenceScreen().findPreference("backkeyprotect");
		checkForExitPref = getPreferenceScreen().findPreference("checkforexit");
		
		
		subtitleModesPref = getPreferenceScreen().findPreference("subtitle_modes");
		vobSubtitlePref = getPreferenceScreen().findPreference("vobSubtitle");

		/* subtitle text customization */
		subtitleTextPref = (CustomSubtitleTextPreference) getPreferenceScreen().findPreference("subtitle_text");
		
		showAudioFilePref = getPreferenceScreen().findPreference("showAudioFile");
		
		displayPref = (CustomDisplayPreference)getPreferenceScreen().findPreference("settings_display_key");
		gesturePref = (CustomGesturePreference)getPreferenceScreen().findPreference("settings_gesture_key");
		subtitlePref = (CustomSubtitlePreference)getPreferenceScreen().findPreference("settings_subtitle_key");
		seekPref = (CustomSeekPreference)getPreferenceScreen().findPreference("seek_intervals");
		audioPref = (CustomAudioPreference)getPreferenceScreen().findPreference("audio_settings");
		
		playbackSpeedPref = getPreferenceScreen().findPreference("playback_speed");
		screenOffPref = getPreferenceScreen().findPreference("screenoff_mode");
		themePref = getPreferenceScreen().findPreference("theme");
		exclusionListPref = getPreferenceScreen().findPreference("exclusion_list");
		forceEnglishPref = getPreferenceScreen().findPreference("force_english");
		customCodecPref = getPreferenceScreen().findPreference("use_custom_codec");
		secHdmiPref = getPreferenceScreen().findPreference("sec_hdmi");
		popupRatioPref = getPreferenceScreen().findPreference("popup_ratio");		
		supportRubyPref = getPreferenceScreen().findPreference("support_ruby");
		checkWifiPref = getPreferenceScreen().findPreference("check_wifi");
		
		((CheckBoxPreference) audioTrackPref).setChecked(appPrefs.getBoolean("audiotrack", true));
		// These setChecked calls run before onResume registers the change listener. Loading values
		// here therefore is not copied back into DICE_SETTINGS and cannot trigger the restarts in
		// onSharedPreferenceChanged.
		applySummary(audioTrackPref, "audiotrack");
		((CheckBoxPreference) continuationPref).setChecked(appPrefs.getBoolean("continuation", true));
		applySummary(continuationPref, "continuation");
		((CheckBoxPreference) thumbnailPref).setChecked(appPrefs.getBoolean("thumbnail", true));
		applySummary(thumbnailPref, "thumbnail");
		((CheckBoxPreference) playbackSpeedPref).setChecked(appPrefs.getBoolean("playback_speed", false));
		applySummary(playbackSpeedPref, "playback_speed");
		
		try {
			Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}

		appPrefs.getBoolean("lastfolder", true);
		((CheckBoxPreference) lastFolderPref).setChecked(appPrefs.getBoolean("lastfolder", true));
		applySummary(lastFolderPref, "lastfolder");
		
		((CheckBoxPreference) playNextFilePref).setChecked(appPrefs.getBoolean("playnextfile", false));
		applySummary(playNextFilePref, "playnextfile");
		((CheckBoxPreference) backKeyProtectPref).setChecked(appPrefs.getBoolean("backkeyprotect", false));
		applySummary(backKeyProtectPref, "backkeyprotect");
		// Reading checkforexit with itself as the fallback still yields true when the key is
		// missing.
		boolean checkForExitDefault = appPrefs.getBoolean("checkforexit", true);
		((CheckBoxPreference) checkForExitPref).setChecked(appPrefs.getBoolean("checkforexit", checkForExitDefault));
		applySummary(checkForExitPref, "checkforexit");
		
		// The option is offered only when the default locale is exactly ko_KR, and that default
		// already reflects any locale forced above. Forcing "ko", for instance, gives "ko" and
		// disables it. When disabled, its stored value is neither loaded nor summarized.
		if (!Locale.getDefault().toString().equals("ko_KR")) {
			subtitleModesPref.setEnabled(false);
		} else {
			((CheckBoxPreference) subtitleModesPref).setChecked(appPrefs.getBoolean("subtitle_modes", false));
			applySummary(subtitleModesPref, "subtitle_modes");
		}
		
		((CheckBoxPreference) vobSubtitlePref).setChecked(appPrefs.getBoolean("vobSubtitle", false));
		applySummary(vobSubtitlePref, "vobSubtitle");
		
		((CheckBoxPreference) showAudioFilePref).setChecked(appPrefs.getBoolean("showAudioFile", false));
		applySummary(showAudioFilePref, "showAudioFile");

		((CheckBoxPreference) screenOffPref).setChecked(appPrefs.getBoolean("screenoff_mode", false));
		applySummary(screenOffPref, "screenoff_mode");

		((ListPreference) themePref).setDefaultValue("Light");
		((ListPreference) themePref).setValue(appPrefs.getString("theme", "Light"));
		applySummary(themePref, "theme");
		
		((CheckBoxPreference) exclusionListPref).setChecked(appPrefs.getBoolean("exclusion_list", false));
		applySummary(exclusionListPref, "exclusion_list");

		((CheckBoxPreference) forceEnglishPref).setChecked(appPrefs.getBoolean("force_english", false));
		applySummary(forceEnglishPref, "force_english");

		// On builds where hasTstoreSplash is true, the custom codec option is disabled when
		// DiceLoadLibrary.isNeon() is false. In every other case its unchecked default comes from
		// getUseCustomLibrary.
		if (MediaUtils.hasTstoreSplash()) {
			if (!DiceLoadLibrary.isNeon()) {
				customCodecPref.setEnabled(false);
			}
			else {
				boolean useCustomCodecDefault = DiceLoadLibrary.getUseCustomLibrary(getBaseContext());
				((CheckBoxPreference) customCodecPref).setChecked(appPrefs.getBoolean("use_custom_codec", useCustomCodecDefault));
				applySummary(customCodecPref, "use_custom_codec");
			}
		} else {
			boolean useCustomCodecDefault = DiceLoadLibrary.getUseCustomLibrary(getBaseContext());
			((CheckBoxPreference) customCodecPref).setChecked(appPrefs.getBoolean("use_custom_codec", useCustomCodecDefault));
			applySummary(customCodecPref, "use_custom_codec");
		}
		
		((CheckBoxPreference) secHdmiPref).setChecked(appPrefs.getBoolean("sec_hdmi", false));
		applySummary(secHdmiPref, "sec_hdmi");

		((ListPreference) popupRatioPref).setValue(appPrefs.getString("popup_ratio", "3"));
		applySummary(popupRatioPref, "popup_ratio");

		((CheckBoxPreference) supportRubyPref).setChecked(appPrefs.getBoolean("support_ruby", false));
		applySummary(supportRubyPref, "support_ruby");
		
		((CheckBoxPreference) checkWifiPref).setChecked(appPrefs.getBoolean("check_wifi", true));
		applySummary(checkWifiPref, "check_wifi");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is active only between onResume and onPause, so changes are mirrored only
		// while the screen is in front.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Each recognized key is copied from the screen's preferences into DICE_SETTINGS; each
	 * fallback value applies only when the key is absent. Keys not matched below write nothing.
	 * The edits are committed by the single commit in the closing else branch, except on the theme
	 * and codec paths, which end this screen themselves.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		SharedPreferences appPrefs = getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		Editor appPrefsEditor = appPrefs.edit();

		if (key.equals("audiotrack")) {
			applySummary(audioTrackPref, key);	
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		if (key.equals("continuation")) {
			applySummary(continuationPref, key);	
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, true));
		}
		if (key.equals("thumbnail")) {
			applySummary(thumbnailPref, key);
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, true));
		}
		if (key.equals("local_server")) {
		}

		if (key.equals("playnextfile")) {
			applySummary(playNextFilePref, key);
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}

		if (key.equals("lastfolder")) {
			applySummary(lastFolderPref, key);
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, true));
		}
		if (key.equals("backkeyprotect")) {
			applySummary(backKeyProtectPref, key);
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		
		if (key.equals("checkforexit")) {
			applySummary(checkForExitPref, key);
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		
		if (key.equals("subtitle_modes")) {
			applySummary(subtitleModesPref, key);
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		if (key.equals("vobSubtitle")) {
			applySummary(vobSubtitlePref, key);
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		
		if (key.equals("showAudioFile")) {
			applySummary(showAudioFilePref, key);
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}

		if (key.equals("playback_speed")) {
			applySummary(playbackSpeedPref, key);
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		if (key.equals("screenoff_mode")) {
			applySummary(screenOffPref, key);
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
	
		if (key.equals("popup_ratio")) {
			applySummary(popupRatioPref, key);
			appPrefsEditor.putString(key, sharedPreferences.getString(key, "3"));
		}

		// A theme change acts only when it differs from the value in DICE_SETTINGS. It then
		// commits at once, restarts through SplashActivity with RESULT_OK and returns, so nothing
		// below runs. Picking the same theme again writes nothing.
		if (key.equals("theme")) {
			applySummary(themePref, key);
			if (!appPrefs.getString("theme", "Light")
					.equals(sharedPreferences.getString(key, "Light"))) {
				appPrefsEditor.putString(key, sharedPreferences.getString(key, "Light"));
				appPrefsEditor.commit();
				startActivity(new Intent(this, SplashActivity.class));
				setResult(RESULT_OK);
				finish();
				return ;
			} 
		}

		if (key.equals("exclusion_list")) {
			applySummary(exclusionListPref, key);
			appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
			// Sets the activity result to EXCLUSION_RESULT; any later setResult in the same
			// session replaces it, as the theme and codec restarts do.
			setResult(EXCLUSION_RESULT);
		}

		if (key.equals("force_english")) {
			applySummary(forceEnglishPref, key);
			boolean force_english = sharedPreferences.getBoolean(key,  false);
			appPrefsEditor.putBoolean(key, force_english);
			// Switching English on saves the current language as force_language. When it is
			// switched off later, onCreate then returns to that language instead of staying in
			// English.
			if (force_english)
				appPrefsEditor.putString("force_language", getBaseContext().getResources().getConfiguration().locale.getLanguage());
			// The restarted screen is rebuilt with the new locale. finish does not return early,
			// so the commit at the end of this method still runs in this same call.
			startActivity(new Intent(this, SettingsActivity.class)); // restart self
			finish();
		}

		// Any codec change ends this screen. If the custom library is requested but
		// checkCustomLibrary fails, a toast is shown, the library is reloaded with the custom one
		// off, and the app restarts through SplashActivity.
		if (key.equals("use_custom_codec")) {
			applySummary(customCodecPref, key);
			boolean useCustomCodec = sharedPreferences.getBoolean(key, false);
			
			if (useCustomCodec && !DiceLoadLibrary.checkCustomLibrary()) {
				Toast.makeText(getBaseContext(), R.string.use_custom_codec_error, Toast.LENGTH_LONG).show();
				appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
				DiceLoadLibrary.reloadLibrary(getBaseContext(), false);
				startActivity(new Intent(this, SplashActivity.class));
				setResult(RESULT_OK);
				finish();
			}
			else {
				appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, useCustomCodec));
				DiceLoadLibrary.reloadLibrary(getBaseContext(), useCustomCodec);
				// The commit must come before killProcess, because the process ends at once and an
				// uncommitted edit would be lost. SplashActivity is requested before the process
				// is killed.
				appPrefsEditor.commit();
				startActivity(new Intent(this, SplashActivity.class));
				setResult(RESULT_OK);
				Process.killProcess(Process.myPid());
			}
		}
		else {
			if (key.equals("sec_hdmi")) {
				applySummary(secHdmiPref, key);
				appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
			}

			if (key.equals("support_ruby")) {
				applySummary(supportRubyPref, key);
				appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, false));
			}
			
			if (key.equals("check_wifi")) {
				applySummary(checkWifiPref, key);
				appPrefsEditor.putBoolean(key, sharedPreferences.getBoolean(key, true));
			}

			appPrefsEditor.commit();
		}
	}

	/**
	 * Cuts a summary to its first line, for example "Resume playback\nmore" becomes "Resume
	 * playback". Without a newline, the listed keys get the same text set back and other keys are
	 * left alone, so the summary stays the same. The summary must be a non-null String.
	 */
	private static void applySummary(Preference pref, String key) {
		String summary = (String) pref.getSummary();
		int index = summary.indexOf('\n');

		if (index >= 0) {
			pref.setSummary(summary.substring(0, index));
		} else if (key.equals("continuation")) {
			pref.setSummary(summary);
		} else if (key.equals("thumbnail")) {
			pref.setSummary(summary);
		} else if (key.equals("subtitle_encodings")) {
			pref.setSummary(summary);
		} else if (key.equals("subtitle_colors")) {
			pref.setSummary(summary);
		} else if (key.equals("subtitle_fontsize")) {
			pref.setSummary(summary);
		} else if (key.equals("root_folder")) {
			pref.setSummary(summary);
		} else if (key.equals("local_server")) {
			pref.setSummary(summary);
		} else if (key.equals("playnextfile")) {
			pref.setSummary(summary);
		} else if (key.equals("rotation")) {
			pref.setSummary(summary);
		} else if (key.equals("lastfolder")) {
			pref.setSummary(summary);
		} else if (key.equals("backkeyprotect")) {
			pref.setSummary(summary);
		} else if (key.equals("checkforexit")) {
			pref.setSummary(summary);
		}  else if (key.equals("subtitle_modes")) {
			pref.setSummary(summary);
		} else if (key.equals("vobSubtitle")) {
			pref.setSummary(summary);
		} else if (key.equals("showAudioFile")) {
			pref.setSummary(summary);
		} else if (key.equals("playback_speed")) {
			pref.setSummary(summary);
		} else if (key.equals("screenoff_mode")) {
			pref.setSummary(summary);
		} else if (key.equals("theme")) {
			pref.setSummary(summary);
		} else if (key.equals("exclusion_list")) {
			pref.setSummary(summary);
		} else if (key.equals("force_english")) {
			pref.setSummary(summary);
		} else if (key.equals("sec_hdmi")) {
			pref.setSummary(summary);
		} else if (key.equals("popup_ratio")) {
			pref.setSummary(summary);
		} else if (key.equals("support_ruby")) {
			pref.setSummary(summary);
		} else if (key.equals("check_wifi")) {
			pref.setSummary(summary);
		}
	}

	/**
	 * Result code set when exclusion_list changes.
	 */
	private static final int EXCLUSION_RESULT = 1;
}
