/*
 * Settings screen that shows the player's options from an XML preference screen and mirrors them
 * into the DICE_SETTINGS store. onCreate picks the theme and language from DICE_SETTINGS, inflates
 * the screen, finds each preference by key and pushes the stored values into the widgets. While
 * the activity is resumed, onSharedPreferenceChanged copies each user change back into
 * DICE_SETTINGS. For theme, UI mode, language and codec changes it restarts this screen or starts
 * SplashActivity so the new value takes effect. isTvUiMode is a static helper that reads the UI
 * mode from DICE_SETTINGS.
 */
package com.lantalia.mediaplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.Toast;

import com.lantalia.mediaplayer.DiceLoadLibrary;
import com.lantalia.mediaplayer.launcher.SplashActivity;
import com.lantalia.mediaplayer.preference.CustomAudioPreference;
import com.lantalia.mediaplayer.preference.CustomDisplayPreference;
import com.lantalia.mediaplayer.preference.CustomGesturePreference;
import com.lantalia.mediaplayer.preference.CustomSeekPreference;
import com.lantalia.mediaplayer.preference.CustomSubtitlePreference;
import com.lantalia.mediaplayer.preference.CustomSubtitleTextPreference;
import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

import java.util.Locale;

public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * These preferences are found by key in onCreate and reused by onSharedPreferenceChanged to
	 * refresh summaries. Each cast in onCreate assumes the XML declares that key with that
	 * preference type; otherwise a ClassCastException is thrown.
	 */
	private Preference fileExtensionsPreference;
	private Preference audioTrackPreference;
	private Preference continuationPreference;
	private Preference thumbnailPreference;
	private Preference playNextFilePreference;
	private Preference lastFolderPreference;
	private Preference backKeyProtectPreference;
	private Preference checkForExitPreference;
	private Preference subtitleModesPreference;
	private Preference vobSubtitlePreference;
	private CustomSubtitleTextPreference subtitleTextPreference;
	private Preference showAudioFilePreference;	
	private CustomDisplayPreference displayPreference;
	private CustomGesturePreference gesturePreference;
	private CustomSubtitlePreference subtitlePreference;
	private CustomSeekPreference seekPreference;
	private CustomAudioPreference audioSettingsPreference;
	private Preference playbackSpeedPreference;
	private Preference screenOffModePreference;
	private Preference themePreference;
	private Preference uiModePreference;
	private Preference exclusionListPreference;
	private Preference forceEnglishPreference;
	private Preference useCustomCodecPreference;
	private Preference secHdmiPreference;
	private Preference popupRatioPreference;
	private Preference supportRubyPreference;
	private Preference checkWifiPreference;
	/**
	 * Holds the language forced by onCreate, or null when the device language is kept.
	 * onConfigurationChanged reapplies it.
	 */
	private Locale locale = null;
	
	/**
	 * Only sets the summary text it just read back, so the visible summary stays the same. If the
	 * summary holds a newline, it is cut there. It casts the summary to String, so a preference
	 * with no summary or a non-String summary throws here.
	 */
	private static void applySummary(Preference preference, final String key) {
		// getSummary returns the current summary, possibly already cut by an earlier call, so
		// calling this again leaves the text unchanged.
		String strSummary = (String) preference.getSummary();
		// For example, a summary "Resume\nfrom last position" is shortened to "Resume". Without a
		// newline this branch is skipped.
		int nIndex = strSummary.indexOf('\n');
		if (nIndex >= 0) {
			preference.setSummary(strSummary.substring(0, nIndex));
		} 

		else if (key.equals("continuation")) {
			preference.setSummary(strSummary);
		}

		else if (key.equals("thumbnail")) {
			preference.setSummary(strSummary);			
		}	
		else if (key.equals("subtitle_encodings")) {
			preference.setSummary(strSummary);
		}
		else if (key.equals("subtitle_colors")) {
			preference.setSummary(strSummary);
		}
		else if (key.equals("subtitle_fontsize")) {
			preference.setSummary(strSummary);			
		}	
		else if (key.equals("root_folder")) {
			preference.setSummary(strSummary);			
		}	
		else if (key.equals("local_server")) {
			preference.setSummary(strSummary);			
		}	
		else if (key.equals("playnextfile")) {
			preference.setSummary(strSummary);			
		}
		else if (key.equals("rotation")) {
			preference.setSummary(strSummary);			
		}					
		else if (key.equals("lastfolder")) {			
			preference.setSummary(strSummary);			
		}	
		else if (key.equals("backkeyprotect")) {			
			preference.setSummary(strSummary);			
		}	
		else if (key.equals("checkforexit")) {			
			preference.setSummary(strSummary);			
		}	
		else if (key.equals("subtitle_modes")) {			
			preference.setSummary(strSummary);			
		}	
		else if (key.equals("vobSubtitle")) {			
			preference.setSummary(strSummary);			
		}			
		else if (key.equals("showAudioFile")) {			
			preference.setSummary(strSummary);			
		}
		else if (key.equals("playback_speed")) {
			preference.setSummary(strSummary);			
		}			
		else if (key.equals("screenoff_mode")) {
			preference.setSummary(strSummary);			
		}
		else if (key.equals("theme")) {
			preference.setSummary(strSummary);			
		}	
		
		else if (key.equals("ui_mode")) {
			preference.setSummary(strSummary);			
		}
		else if (key.equals("exclusion_list")) {
			preference.setSummary(strSummary);			
		}
		else if (key.equals("force_english")) {
			preference.setSummary(strSummary);
		}
		else if (key.equals("sec_hdmi")) {
			preference.setSummary(strSummary);
		}
		else if (key.equals("popup_ratio")) {
			preference.setSummary(strSummary);
		}
		else if (key.equals("support_ruby")) {
			preference.setSummary(strSummary);
		}
		else if (key.equals("check_wifi")) {
			preference.setSummary(strSummary);
		}
	}

	/**
	 * When ui_mode was never stored, the default follows the device. On a set-top box the missing
	 * key reads as "TV" and this returns true; elsewhere it reads as "Phone_Tablet" and returns
	 * false.
	 */
	public static boolean isTvUiMode(Context context) {
		SharedPreferences pref = context.getSharedPreferences("DICE_SETTINGS", 0);
		return pref.getString("ui_mode", (MediaUtils.isSetTopBoxModel(context))?"TV":"Phone_Tablet").equals("TV");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// newConfig carries the system language. Overwriting it and updating the base resources
		// keeps the forced language after changes such as rotation.
		if (locale != null) {
			newConfig.locale = locale;
			Locale.setDefault(locale);
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences pref = getSharedPreferences("DICE_SETTINGS", 0);
		Configuration config = getBaseContext().getResources().getConfiguration();
		// The theme is set before super.onCreate so it applies to the views this activity creates.
		// Any stored value other than "Light" selects the dark AppCompat theme.
		if (pref.getString("theme", "Light").equals("Light")) {
			setTheme(R.style.Theme_AppCompat_Light);
		} else {
			setTheme(R.style.Theme_AppCompat);
		}
		super.onCreate(savedInstanceState);

		// 언어설정을 읽어서 새로 언어설정을 바꿀일이 있다면 바꾸어준다.
		boolean forceEnglish = pref.getBoolean("force_english", false);
		// force_english takes priority over force_language. In both branches the configuration is
		// rewritten only when the current language differs; otherwise locale stays null.
		if (forceEnglish) {
			if (!"".equals("en") && !config.locale.getLanguage().equals("en")) {
				locale = new Locale("en");
				// setDefault also changes what Locale.getDefault() returns, and the subtitle_modes
				// check further down reads that value.
				Locale.setDefault(locale);
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			}
		} else {
			// With no stored force_language, the default is the current language, so the check
			// below fails and nothing changes. A stored "ko" on an English device sets locale to
			// Locale("ko").
			String forceLanguage = pref.getString("force_language", config.locale.getLanguage());
			if (!"".equals(forceLanguage) && !config.locale.getLanguage().equals(forceLanguage)) {
				locale = new Locale(forceLanguage);
				Locale.setDefault(locale);
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			}
		}

		setTitle(R.string.settings_menu_title);
		// The screen must be inflated before findPreference, because getPreferenceScreen() has
		// nothing to search until then.
		addPreferencesFromResource(R.xml.preferences);
		// Stored values are read from DICE_SETTINGS and pushed into the widgets below. setChecked
		// and setValue also persist to the screen's own store, and this happens before onResume
		// registers the change listener.
		fileExtensionsPreference = getPreferenceScreen().findPreference(
				"file_extensions");
		audioTrackPreference = getPreferenceScreen().findPreference("audiotrack");
		continuationPreference = getPreferenceScreen().findPreference("continuation");
		thumbnailPreference = getPreferenceScreen().findPreference("thumbnail");
		playNextFilePreference = getPreferenceScreen().findPreference("playnextfile");
		lastFolderPreference = getPreferenceScreen().findPreference("lastfolder");		
		backKeyProtectPreference = getPreferenceScreen().findPreference("backkeyprotect");
		checkForExitPreference = getPreferenceScreen().findPreference("checkforexit");		
		subtitleModesPreference = getPreferenceScreen().findPreference("subtitle_modes");  
		vobSubtitlePreference = getPreferenceScreen().findPreference("vobSubtitle");  
		subtitleTextPreference = (CustomSubtitleTextPreference)getPreferenceScreen().findPreference("subtitle_text"); 	
		showAudioFilePreference = getPreferenceScreen().findPreference("showAudioFile");			
		displayPreference = (CustomDisplayPreference)getPreferenceScreen().findPreference("settings_display_key");
		gesturePreference = (CustomGesturePreference)getPreferenceScreen().findPreference("settings_gesture_key");
		subtitlePreference= (CustomSubtitlePreference)getPreferenceScreen().findPreference("settings_subtitle_key");
		seekPreference= (CustomSeekPreference)getPreferenceScreen().findPreference("seek_intervals");
		audioSettingsPreference=(CustomAudioPreference)getPreferenceScreen().findPreference("audio_settings");
		playbackSpeedPreference = getPreferenceScreen().findPreference("playback_speed");
		screenOffModePreference = getPreferenceScreen().findPreference("screenoff_mode");
		themePreference = getPreferenceScreen().findPreference("theme");
		uiModePreference = getPreferenceScreen().findPreference("ui_mode");
		exclusionListPreference = getPreferenceScreen().findPreference("exclusion_list");
		forceEnglishPreference = getPreferenceScreen().findPreference("force_english");
		useCustomCodecPreference = getPreferenceScreen().findPreference("use_custom_codec");
		secHdmiPreference = getPreferenceScreen().findPreference("sec_hdmi");
		popupRatioPreference = getPreferenceScreen().findPreference("popup_ratio");
		supportRubyPreference = getPreferenceScreen().findPreference("support_ruby");
		checkWifiPreference = getPreferenceScreen().findPreference("check_wifi");

		((CheckBoxPreference) audioTrackPreference).setChecked(pref.getBoolean("audiotrack", true));
		applySummary(audioTrackPreference, "audiotrack");

		// 이어보기
		((CheckBoxPreference) continuationPreference)
				.setChecked(pref.getBoolean("continuation", true));
		applySummary(continuationPreference, "continuation");

		// 썸네일표시
		((CheckBoxPreference) thumbnailPreference).setChecked(pref.getBoolean("thumbnail", true));
		applySummary(thumbnailPreference, "thumbnail");

		// 배속재생
		((CheckBoxPreference) playbackSpeedPreference).setChecked(pref.getBoolean("playback_speed", false));
		applySummary(playbackSpeedPreference, "playback_speed");
		
		// 화면 밝기 읽기
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		// 마지막 폴더 재생 설정
		boolean checkValue = pref.getBoolean("lastfolder", true);
		((CheckBoxPreference) lastFolderPreference).setChecked(pref.getBoolean("lastfolder", true));
		applySummary(lastFolderPreference, "lastfolder");

		// 재생이 완료되면 다음 파일 재생
		((CheckBoxPreference) playNextFilePreference).setChecked(pref.getBoolean("playnextfile", false));
		applySummary(playNextFilePreference, "playnextfile");

		// 종료시 확인
		((CheckBoxPreference) backKeyProtectPreference).setChecked(pref.getBoolean("backkeyprotect", false));
		applySummary(backKeyProtectPreference, "backkeyprotect");

		//X화면 표시하지 않음.
		checkValue = pref.getBoolean("checkforexit", true);
		((CheckBoxPreference) checkForExitPreference).setChecked(pref.getBoolean("checkforexit", checkValue));
		// checkforexit defaults to true. ExitConfirmListener stores it as the negation of its
		// dialog checkbox, so ticking that box turns this preference off.
		applySummary(checkForExitPreference, "checkforexit");


		// 자막 렌더링 방식
		if (Locale.getDefault().toString().equals("ko_KR") == false) {	
			// 한국어 이외의 경우 비활성화
			subtitleModesPreference.setEnabled(false);
		} else {
			((CheckBoxPreference) subtitleModesPreference).setChecked(pref.getBoolean("subtitle_modes", false));
			// This branch runs only when Locale.getDefault() is ko_KR, and the overrides above can
			// change that. With force_english on, the default becomes "en"; a forced "ko" gives
			// "ko" without a country. In both cases the preference stays disabled.
			applySummary(subtitleModesPreference, "subtitle_modes");
		}
		
		//VOB 자막 사용 설정
		((CheckBoxPreference) vobSubtitlePreference).setChecked(pref.getBoolean("vobSubtitle", false));
		applySummary(vobSubtitlePreference, "vobSubtitle");		
		
		//오디오 파일표시
		((CheckBoxPreference) showAudioFilePreference).setChecked(pref.getBoolean("showAudioFile", false));
		applySummary(showAudioFilePreference, "showAudioFile");		
		
		// screen off mode
		((CheckBoxPreference) screenOffModePreference).setChecked(pref.getBoolean("screenoff_mode", false));
		applySummary(screenOffModePreference, "screenoff_mode");
		
		((ListPreference)themePreference).setDefaultValue("Light");
		((ListPreference)themePreference).setValue(pref.getString("theme", "Light"));
		// The list shows the same value that selected the theme above, or "Light" when none is
		// stored.
		applySummary(themePreference, "theme");
		
		// The UI mode default depends on the device in the same way as in isTvUiMode, so the list
		// and that helper agree while ui_mode is unset.
		if(MediaUtils.isSetTopBoxModel(this)){
			((ListPreference)uiModePreference).setDefaultValue("TV");
			((ListPreference)uiModePreference).setValue(pref.getString("ui_mode", "TV"));
		}
		else{
			((ListPreference)uiModePreference).setDefaultValue("Phone_Tablet");
			((ListPreference)uiModePreference).setValue(pref.getString("ui_mode", "Phone_Tablet"));
		}
		applySummary(uiModePreference, "ui_mode");
		
		((CheckBoxPreference)exclusionListPreference).setChecked(pref.getBoolean("exclusion_list", true));
		applySummary(exclusionListPreference, "exclusion_list");
		
		((CheckBoxPreference)forceEnglishPreference).setChecked(pref.getBoolean("force_english", false));
		applySummary(forceEnglishPreference, "force_english");
		
		// When this condition holds, the codec option is shown disabled and keeps whatever it
		// held. Otherwise its default comes from DiceLoadLibrary.getUseCustomLibrary for this
		// context.
		if (MediaUtils.hasTstoreSplash() && !DiceLoadLibrary.isNeon()) {
			this.useCustomCodecPreference.setEnabled(false);
		} else {
			boolean defValue = DiceLoadLibrary.getUseCustomLibrary(getBaseContext());
			((CheckBoxPreference)useCustomCodecPreference).setChecked(pref.getBoolean("use_custom_codec", defValue));
			applySummary(useCustomCodecPreference, "use_custom_codec");
		}

		((CheckBoxPreference) secHdmiPreference).setChecked(pref.getBoolean("sec_hdmi", false));
		applySummary(secHdmiPreference, "sec_hdmi");

		((ListPreference) popupRatioPreference).setValue(pref.getString("popup_ratio", "3"));
		// popup_ratio is held as a string, "3" when none is stored. onSharedPreferenceChanged
		// copies it back as a string too.
		applySummary(popupRatioPreference, "popup_ratio");

		((CheckBoxPreference) supportRubyPreference).setChecked(pref.getBoolean("support_ruby", false));
		applySummary(supportRubyPreference, "support_ruby");

		((CheckBoxPreference) checkWifiPreference).setChecked(pref.getBoolean("check_wifi", true));
		applySummary(checkWifiPreference, "check_wifi");
	}

	@Override
	protected void onPause() {
		// Unregistering here and registering in onResume limits change handling to the time the
		// screen is in the foreground.
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, final String key) {
		// Changes arrive from the screen's store in sharedPreferences and are copied into
		// DICE_SETTINGS. Plain keys are staged in edit and committed once by the final else
		// branch, which every key other than use_custom_codec reaches.
		SharedPreferences pref = getSharedPreferences("DICE_SETTINGS", 0);
		SharedPreferences.Editor edit = pref.edit();
				
		if (key.equals("audiotrack")) {
			applySummary(audioTrackPreference, key);

			// The getBoolean defaults in this method only matter if the key is absent. After a
			// user change the key is present, so the stored value is copied.
			boolean checkValue = sharedPreferences.getBoolean(key, false);
			edit.putBoolean(key, checkValue);
		}
		if (key.equals("continuation")) {
			applySummary(continuationPreference, key);
			boolean checkValue = sharedPreferences.getBoolean(key, true);
			edit.putBoolean(key, checkValue);
		}
		if (key.equals("thumbnail")) {
			applySummary(thumbnailPreference, key);
			boolean checkValue = sharedPreferences.getBoolean(key, false);
			edit.putBoolean(key, checkValue);
		}		
		if (key.equals("local_server")) {
		}		
		if (key.equals("playnextfile")) {
			applySummary(playNextFilePreference, key);			
			boolean checkValue = sharedPreferences.getBoolean(key, false);
			edit.putBoolean(key, checkValue);
		}
		if (key.equals("lastfolder")) {			
			applySummary(lastFolderPreference, key);	
			boolean checkValue = sharedPreferences.getBoolean(key, true);
			edit.putBoolean(key, checkValue);
		}
		
		if (key.equals("backkeyprotect")) {			
			applySummary(backKeyProtectPreference, key);
			boolean checkValue = sharedPreferences.getBoolean(key, false);
			edit.putBoolean(key, checkValue);
		}		
		if (key.equals("checkforexit")) {			
			applySummary(checkForExitPreference, key);
			boolean checkValue = sharedPreferences.getBoolean(key, false);
			edit.putBoolean(key, checkValue);
		}
		if (key.equals("subtitle_modes")) {			
			applySummary(subtitleModesPreference, key);
			boolean checkValue = sharedPreferences.getBoolean(key, false);
			edit.putBoolean(key, checkValue);
		}
		if (key.equals("vobSubtitle")) {			
			applySummary(vobSubtitlePreference, key);
			boolean checkValue = sharedPreferences.getBoolean(key, false);
			edit.putBoolean(key, checkValue);
		}		
		
		
		if (key.equals("showAudioFile")) {			
			applySummary(showAudioFilePreference, key);				
			boolean checkValue = sharedPreferences.getBoolean(key, false);
			edit.putBoolean(key, checkValue);
		}		

		if (key.equals("playback_speed")) {			
			applySummary(playbackSpeedPreference, key);	
			boolean checkValue = sharedPreferences.getBoolean(key, false);
			edit.putBoolean(key, checkValue);
		}

		if (key.equals("screenoff_mode")) {			
			applySummary(screenOffModePreference, key);	
			boolean checkValue = sharedPreferences.getBoolean(key, false);
			edit.putBoolean(key, checkValue);
		}
		
		if (key.equals("popup_ratio")) {
			applySummary(popupRatioPreference, key);
			String curValue = sharedPreferences.getString(key, "3");
			edit.putString(key, curValue);
		}

		if (key.equals("theme")) {
			applySummary(themePreference, key);	
			// Only a real change is acted on. The new theme is committed at once, SplashActivity
			// is started, and the early return skips the commit at the end.
			if(!pref.getString("theme", "Light").equals(sharedPreferences.getString(key,  "Light"))){
				edit.putString(key, sharedPreferences.getString(key, "Light"));
				edit.commit();
				//테마가 적용된 화면으로 재시작 한다.
				Intent myIntent = new Intent(this, com.lantalia.mediaplayer.launcher.SplashActivity.class);
				startActivity(myIntent);
				// RESULT_OK reaches the activity that opened settings once finish() runs.
				setResult(RESULT_OK);
				finish();
				return;
			}
		}
		
		if (key.equals("ui_mode")) {
			applySummary(uiModePreference, key);	
			// The stored value defaults to the device's kind, as in isTvUiMode, so on a set-top
			// box the first change to "Phone_Tablet" is stored too.
			if(!pref.getString("ui_mode", MediaUtils.isSetTopBoxModel(this) ? "TV" : "Phone_Tablet").equals(sharedPreferences.getString(key, "Phone_Tablet"))){
				// As with the theme, a changed UI mode is committed immediately, then
				// SplashActivity is started and the method returns.
				edit.putString(key, sharedPreferences.getString(key, "Phone_Tablet"));
				edit.commit();
				Intent myIntent = new Intent(this, com.lantalia.mediaplayer.launcher.SplashActivity.class);
				startActivity(myIntent);
				setResult(RESULT_OK);
				finish();
				return;
			}
		}

		if (key.equals("exclusion_list")) {
			applySummary(exclusionListPreference, key);
			boolean checkValue = sharedPreferences.getBoolean(key, true);
			edit.putBoolean(key, checkValue);
			// Result code 1 tells the activity that opened settings that exclusion_list changed.
			// It is set on every change, even a change back to the old value.
			setResult(1);
		}

		if (key.equals("force_english")) {
			applySummary(forceEnglishPreference, key);
			boolean checkValue = sharedPreferences.getBoolean(key, false);
			edit.putBoolean(key, checkValue);
			// Turning this on records the language shown right now, for example "ko". Turning it
			// off later then lets onCreate restore Korean through force_language.
			if (checkValue) {
				edit.putString("force_language", getBaseContext().getResources().getConfiguration().locale.getLanguage());
			}
			// This screen is restarted so onCreate applies the new language. The staged values
			// still reach the commit in the final else branch, because this key is not
			// use_custom_codec.
			Intent i = new Intent(this, com.lantalia.mediaplayer.activity.SettingsActivity.class);
			startActivity(i);
			finish();
		}
		
		if (key.equals("use_custom_codec")) {
			applySummary(useCustomCodecPreference, key);
			boolean checkValue = sharedPreferences.getBoolean(key, false);
			// Turning the codec on when checkCustomLibrary reports false shows an error, reloads
			// the library with false and starts SplashActivity.
			if (checkValue && !DiceLoadLibrary.checkCustomLibrary()) {
				Toast.makeText(getBaseContext(), R.string.use_custom_codec_error, Toast.LENGTH_LONG).show();
				edit.putBoolean(key, sharedPreferences.getBoolean(key, false));
				DiceLoadLibrary.reloadLibrary(getBaseContext(), false);
				Intent myIntent = new Intent(this, com.lantalia.mediaplayer.launcher.SplashActivity.class);
				startActivity(myIntent);
				setResult(RESULT_OK);
				finish();
			} else {
				// Otherwise the choice is committed before the process is killed, because staged
				// edits would be lost with it. SplashActivity is requested before the process
				// ends.
				edit.putBoolean(key, sharedPreferences.getBoolean(key, checkValue));
				DiceLoadLibrary.reloadLibrary(getBaseContext(), checkValue);
				edit.commit();
				Intent myIntent = new Intent(this, com.lantalia.mediaplayer.launcher.SplashActivity.class);
				startActivity(myIntent);
				setResult(RESULT_OK);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} else {
			// These are the remaining checkbox keys. Any other key still commits whatever the
			// blocks above staged.
			if (key.equals("sec_hdmi")) {
				applySummary(secHdmiPreference, key);
				edit.putBoolean(key, sharedPreferences.getBoolean(key, false));
			} else if (key.equals("support_ruby")) {
				applySummary(supportRubyPreference, key);
				edit.putBoolean(key, sharedPreferences.getBoolean(key, false));
			} else if (key.equals("check_wifi")) {
				applySummary(checkWifiPreference, key);
				edit.putBoolean(key, sharedPreferences.getBoolean(key, true));
			}

			// For a key that no block handles, this commits an empty edit.
			edit.commit();
		}
	}
}
