/*
 * Robolectric tests of the settings screen, run through its preference ListView and the dialogs
 * its rows open. open() builds a new SettingsActivity, tap() clicks the row with a given key and
 * returns the most recently shown dialog, and choose() picks a row in an AlertDialog list. Values
 * are seeded in and read back from the "DICE_SETTINGS" shared preferences through prefs. Changes
 * that restart the app are checked with startedClass(), which consumes the next started-activity
 * intent, so each restart can be asserted once.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import afzkl.development.mColorPicker.views.ColorPanelView;
import com.lantalia.mediaplayer.activity.MainActivity;
import com.lantalia.mediaplayer.activity.SettingsActivity;
import com.lantalia.mediaplayer.launcher.SplashActivity;
import com.ygjh.ytuhbj.R;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (Options → Settings): its preferences, the per-extension player choice and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	/**
	 * A fresh folder per test, used for font files that the file browser is pointed at.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("DICE_SETTINGS", 0);

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Taps the preference row with this key; returns the dialog it opened, if any. */
	private static Dialog tap(SettingsActivity settings, String key) {
		// Rows are matched by preference key, so the test does not depend on row order.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				// The row view comes from the adapter because Robolectric has no laid-out rows to
				// click.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				idle();
				// If the row opens no dialog, this returns whatever dialog was shown last; callers
				// ignore the result for checkbox rows.
				return ShadowDialog.getLatestDialog();
			}
		}
		// The message is the missing key.
		throw new AssertionError(key);
	}

	private static void choose(Dialog dialog, int row) {
		((AlertDialog) dialog).getListView().performItemClick(null, row, row);
		idle();
	}

	/** Types a path in the file browser's "type a path" dialog. */
	static void typePath(AlertDialog browser, String path) {
		// The browser's positive button opens the dialog where a path can be typed.
		browser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog typing = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) typing.findViewById(android.R.id.custom)).getChildAt(0)).setText(path);
		typing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private String startedClass() {
		Intent next = shadowOf(app).getNextStartedActivity();
		// Null when nothing was started; a non-null intent is consumed, so a second call sees the
		// next one.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void optionsSettingsShowsStoredValuesAndStoresEachChange() throws Exception {
		prefs.edit().putBoolean("continuation", false).putString("popup_ratio", "2").commit();
		// A launcher intent, so the splash starts the main screen rather than a player.
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		Intent[] started = new Intent[1];
		EngineTest.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
		shadowOf(main).clickMenuItem(R.id.main_option_menu_setting);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The main screen starts the settings for a result with request code 99, and its reaction
		// to that result is checked at the end.
		assertEquals(99, request.requestCode);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
		assertFalse(((CheckBoxPreference) settings.findPreference("continuation")).isChecked());
		assertEquals("2", ((ListPreference) settings.findPreference("popup_ratio")).getValue());

		// Tapping a checkbox row flips it, here from the seeded false to true.
		tap(settings, "continuation");
		assertTrue(prefs.getBoolean("continuation", false));
		// Row 3 of the ratio list is stored as "4".
		choose(tap(settings, "popup_ratio"), 3);
		assertEquals("4", prefs.getString("popup_ratio", null));
		tap(settings, "exclusion_list");
		assertFalse(prefs.getBoolean("exclusion_list", true));
		// A change on the screen sets result code 1, which the main screen later receives.
		assertEquals(1, shadowOf(settings).getResultCode());

		// Changing the theme restarts the app through the splash and finishes the settings screen.
		choose(tap(settings, "theme"), 1);
		assertEquals("Dark", prefs.getString("theme", null));
		assertEquals(SplashActivity.class.getName(), startedClass());
		assertTrue(settings.isFinishing());
		// Passing that result back makes the main screen finish as well.
		shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void tvModeRestartsTheAppInTvMode() {
		SettingsActivity settings = open();
		assertFalse(SettingsActivity.isTvUiMode(app));
		choose(tap(settings, "ui_mode"), 0);
		assertEquals("TV", prefs.getString("ui_mode", null));
		assertTrue(SettingsActivity.isTvUiMode(app));
		assertEquals(SplashActivity.class.getName(), startedClass());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void phoneModeOnASetTopBoxRestartsTheAppInPhoneMode() {
		// With the build model set to the set-top box model string, the device counts as TV mode
		// before any choice is stored.
		ShadowBuild.setModel(app.getString(R.string.device_model_skb_settopbox));
		SettingsActivity settings = open();
		assertTrue(SettingsActivity.isTvUiMode(app));
		choose(tap(settings, "ui_mode"), 1);
		assertEquals("Phone_Tablet", prefs.getString("ui_mode", null));
		assertFalse(SettingsActivity.isTvUiMode(app));
		assertEquals(SplashActivity.class.getName(), startedClass());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void seekBarPreferenceReopensAtTheChosenValue() {
		SettingsActivity settings = open();
		// A SeekBarPreference with key "bar" and maximum 50 is added at run time, built from an
		// attribute set.
		settings.getPreferenceScreen().addPreference(new SeekBarPreference(settings,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.key, "bar").addAttribute(android.R.attr.max, "50").build()));
		idle();
		Dialog dialog = tap(settings, "bar");
		// The dialog's custom frame holds a group whose second child is the slider.
		SeekBar bar = (SeekBar) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(1);
		// the user moves the slider two steps to the right and closes the dialog
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		int chosen = bar.getProgress();
		assertTrue(chosen > 0);
		dialog.dismiss();
		idle();
		dialog = tap(settings, "bar");
		bar = (SeekBar) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(1);
		assertEquals(chosen, bar.getProgress());
		// The value was also stored under the preference's key, not just kept in the dialog.
		assertEquals(chosen, settings.getPreferenceScreen().getSharedPreferences().getInt("bar", 0));
	}

	@Test
	public void forceEnglishRestartsTheScreenInEnglishAndBack() {
		RuntimeEnvironment.setQualifiers("fr");
		tap(open(), "force_english");
		assertTrue(prefs.getBoolean("force_english", false));
		// The language in use before forcing English is stored as "fr", so turning the option off
		// can bring it back.
		assertEquals("fr", prefs.getString("force_language", null));
		// The settings screen restarts itself instead of the whole app.
		assertEquals(SettingsActivity.class.getName(), startedClass());
		SettingsActivity english = open();
		assertEquals("en", english.getResources().getConfiguration().locale.getLanguage());

		tap(english, "force_english");
		assertEquals(SettingsActivity.class.getName(), startedClass());
		assertEquals("fr", open().getResources().getConfiguration().locale.getLanguage());
		// The default Locale is JVM-wide, so it is reset for the tests that follow.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void customCodecWithoutItsLibraryWarnsAndStaysOff() {
		SettingsActivity settings = open();
		tap(settings, "use_custom_codec");
		// The option cannot be turned on without its library: a toast is shown, the value stays
		// false and the app is still restarted.
		assertEquals(app.getString(R.string.use_custom_codec_error), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("use_custom_codec", true));
		assertEquals(SplashActivity.class.getName(), startedClass());
		assertTrue(settings.isFinishing());
	}

	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// A row renders as "extension=player", taken from its left and right texts.
		return ((TextView) row.findViewById(R.id.lefttextview)).getText() + "=" + ((TextView) row.findViewById(R.id.righttextview)).getText();
	}

	@Test
	public void playerChosenPerExtensionIsStoredAndUsedByThePlayer() throws Exception {
		AlertDialog dialog = (AlertDialog) tap(open(), "file_extensions");
		ListView list = dialog.getListView();
		assertEquals("mp4=Default player", row(list, 0));
		// Each tap moves row 0 to the next player choice, and the dialog stays open between taps.
		choose(dialog, 0);
		choose(dialog, 0);
		assertTrue(dialog.isShowing());
		assertEquals("mp4=Software decoder", row(list, 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The choice is stored only when the positive button is pressed, as an int under
		// "FileExtension_" plus the extension.
		assertEquals(DecoderType.SOFTWARE.getValue(), prefs.getInt("FileExtension_mp4", -1));

		// The same battery broadcast the player tests send, so the player below can start.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
		Uri video = Uri.fromFile(new File(EngineTest.MEDIA + "sample.mp4").getAbsoluteFile());
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, video)).setup();
		Intent[] started = new Intent[1];
		EngineTest.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started[0]).setup().get();
		assertEquals(DecoderType.SOFTWARE, player.activityData.getDecoderType());
		// The stored choice decides the decoder and the video view type the player builds.
		assertTrue(player.videoSurface instanceof GLVideoView);
	}

	@Test
	public void extensionTapWrapsAroundAndResetRestoresTheDefaults() {
		// Seeds non-default values for two extensions, so that the reset can be seen to restore
		// them.
		prefs.edit().putInt("FileExtension_asf", 0).putInt("FileExtension_3gp", 0).commit();
		AlertDialog dialog = (AlertDialog) tap(open(), "file_extensions");
		// Three taps bring mp4 back to "Default player", so the choices cycle through three
		// values.
		for (int i = 0; i < 3; i++) {
			choose(dialog, 0);
		}
		assertEquals("mp4=Default player", row(dialog.getListView(), 0));
		// The negative button closes the dialog and writes the default for each extension,
		// overwriting the seeded values.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(2, prefs.getInt("FileExtension_asf", -1));
		assertEquals(1, prefs.getInt("FileExtension_3gp", -1));
		assertEquals(0, prefs.getInt("FileExtension_mp4", -1));
	}

	/**
	 * The return type is inferred at each call, so a wrong view class fails with a
	 * ClassCastException where the result is used.
	 */
	static <T extends View> T view(Dialog dialog, int id) {
		return dialog.findViewById(id);
	}

	@Test
	public void settingsDialogsShowAndStoreTheirValues() {
		prefs.edit().putString("screen_size", "2").putString("volume_boost", "3").putBoolean("gesture_use", false)
				.putInt("seek_intervals", 20).putString("subtitle_synctimes", "1000").putInt("subtitle_color", 0xffffff00).commit();
		SettingsActivity settings = open();

		Dialog display = tap(settings, "settings_display_key");
		Spinner size = view(display, R.id.display_size_spinner);
		// The seeded "2" selects position 2, and position 4 is stored as "4".
		assertEquals(2, size.getSelectedItemPosition());
		size.setSelection(4);
		idle();
		assertEquals("4", prefs.getString("screen_size", null));

		Spinner boost = view(tap(settings, "audio_settings"), R.id.audio_volume_boost_spinner);
		// Here the seeded "3" shows as position 2, and position 1 is stored as "2": the stored
		// value is the position plus one.
		assertEquals(2, boost.getSelectedItemPosition());
		boost.setSelection(1);
		idle();
		assertEquals("2", prefs.getString("volume_boost", null));

		Dialog gesture = tap(settings, "settings_gesture_key");
		CheckBox useGestures = view(gesture, R.id.display_gestureseek_checkbox);
		assertFalse(useGestures.isChecked());
		// The direction spinners stay hidden until gestures are enabled.
		assertFalse(view(gesture, R.id.display_gesture_left_spinner).isShown());
		useGestures.performClick();
		assertTrue(prefs.getBoolean("gesture_use", false));
		assertTrue(view(gesture, R.id.display_gesture_left_spinner).isShown());

		Dialog seek = tap(settings, "seek_intervals");
		assertEquals("20 sec", ((TextView) view(seek, R.id.seek_button_time_textview)).getText().toString());
		((SeekBar) view(seek, R.id.seek_button_time_progress)).setProgress(55);
		// Progress 55 is stored as 60 s.
		assertEquals(60, prefs.getInt("seek_intervals", 0));

		Spinner sync = view(tap(settings, "settings_subtitle_key"), R.id.subtitle_synctime_spinner);
		// The seeded "1000" selects position 3, and position 2 is stored as "500".
		assertEquals(3, sync.getSelectedItemPosition());
		sync.setSelection(2);
		idle();
		assertEquals("500", prefs.getString("subtitle_synctimes", null));

		Dialog text = tap(settings, "subtitle_text");
		CheckBox shadow = view(text, R.id.subtitle_setting_shadow);
		assertTrue(shadow.isChecked());
		shadow.performClick();
		assertFalse(prefs.getBoolean("subtitle_shadow", true));
		// Clicking the shadow checkbox must not store a bold value, so bold still reads false.
		assertFalse(prefs.getBoolean("subtitle_bold", false));
		ColorPanelView colour = view(text, R.id.subtitle_setting_color_colorpanelview);
		assertEquals(0xffffff00, colour.getColor());
		colour.performClick();
		idle();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup sliders = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
		((SeekBar) sliders.getChildAt(2)).setProgress(0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0xffff0000, prefs.getInt("subtitle_color", 0));
		// Confirming stores the colour and also updates the panel in the open dialog.
		assertEquals(0xffff0000, colour.getColor());
	}

	@Test
	public void fontListStoresNamesAndTheBrowsedFontFile() throws Exception {
		File font = new File(folder.getRoot(), "mono.ttf");
		// A real font asset is copied into the temporary folder, so that the browsed path points
		// to a readable font.
		Files.copy(new File("src/main/assets/fonts/android_clock_mono_light.ttf").toPath(), font.toPath());
		Spinner fonts = view(tap(open(), "subtitle_text"), R.id.subtitle_setting_font_spinner);
		assertEquals("Default", fonts.getSelectedItem());
		// Position 3 is stored as "Serif", and position 1 as "Default".
		fonts.setSelection(3);
		idle();
		assertEquals("Serif", prefs.getString("subtitle_fonts", null));
		fonts.setSelection(1);
		idle();
		assertEquals("Default", prefs.getString("subtitle_fonts", null));

		// Position 0 opens the file browser instead of storing a name.
		fonts.setSelection(0);
		idle();
		typePath((AlertDialog) ShadowDialog.getLatestDialog(), folder.getRoot() + "/missing.ttf");
		// A missing path shows an access error, and the stored font stays "Default".
		assertEquals(app.getString(R.string.error_cannot_access), ShadowToast.getTextOfLatestToast());
		assertEquals("Default", prefs.getString("subtitle_fonts", null));

		// The spinner is moved to 1 first, so that choosing 0 is a new selection and opens the
		// browser again.
		fonts.setSelection(1);
		idle();
		fonts.setSelection(0);
		idle();
		typePath((AlertDialog) ShadowDialog.getLatestDialog(), font.getPath());
		assertEquals(font.getPath(), prefs.getString("subtitle_fonts", null));
		// After a successful browse the spinner shows the file name, while the full path is what
		// gets stored.
		assertEquals("mono.ttf", fonts.getSelectedItem());
	}
}
