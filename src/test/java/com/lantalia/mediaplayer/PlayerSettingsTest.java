/*
 * Robolectric tests that drive the player's popup menu while a five-minute video plays. Each test
 * opens the video the way a VIEW intent does: through the splash activity and then the player it
 * starts. It feeds the surface callbacks by hand, then opens a Settings row or Help and checks the
 * running PlayerActivity, its PlayerSettings and the subtitle views. The helpers depend on each
 * other in order: play sets the player field that the others read, settings goes through menu, and
 * close waits for playback to resume before the next page opens.
 */
package com.lantalia.mediaplayer;

import static com.lantalia.mediaplayer.SettingsScreenTest.idle;
import static com.lantalia.mediaplayer.SettingsScreenTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.lantalia.mediaplayer.audio.HelpDialog;
import com.lantalia.mediaplayer.launcher.SplashActivity;
import com.ygjh.ytuhbj.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The player's menu: its Settings list (subtitle file and settings pages, applied at once) and Help. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSettingsTest {
	/**
	 * JUnit gives each test a fresh directory for subtitle files and deletes it after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private PlayerActivity player;

	/** Opens the five-minute video as a VIEW intent does, and waits until it plays with the subtitle beside it. */
	private void play() throws Exception {
		// A sticky broadcast stays registered, so the player finds a battery state of 50 out of
		// 100 whenever it registers for one.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// Manual mode with a level of 100 gives the display page a known brightness to start from.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		Uri video = Uri.fromFile(new File(EngineTest.MEDIA + "fiveminutes.mp4").getAbsoluteFile());
		// The splash activity takes the VIEW intent and starts the player itself, possibly later,
		// so the next lines poll for the intent it sends.
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, video)).setup();
		Intent[] started = new Intent[1];
		// The lambda can only capture an effectively final local, so it stores the intent through
		// a one-element array as it checks it.
		EngineTest.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		player = Robolectric.buildActivity(PlayerActivity.class, started[0]).setup().get();
		// The window system creates the surface, then resizes it to the video's size (setFixedSize).
		SurfaceView surface = (SurfaceView) player.videoSurface.getView();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		EngineTest.waitFor(() -> player.videoSurface.isPlaying());
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceChanged(surface.getHolder(), 0, 64, 48);
		}
		// Playback can only be said to be set up once the subtitle file next to the video has been
		// found and its first cue, "Hello", is on screen.
		EngineTest.waitFor(() -> "Hello".equals(subtitle()));
	}

	private void menu(int item) {
		player.findViewById(R.id.video_controller_menu_btn).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The listener is called directly, because Robolectric does not show the popup; idle then
		// runs whatever the click posted to the main looper.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		idle();
	}

	/** Menu → Settings → the row of player_setting_items; returns the dialog it opened. */
	private Dialog settings(int row) {
		menu(R.id.video_player_popup_setting);
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		// The row number is also passed as the id. The rows the tests use are: 0 subtitle file
		// browser, 1 display, 2 audio, 3 subtitle, 4 subtitle text, 5 gestures, 6 seeking.
		list.getListView().performItemClick(null, row, row);
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private void close(Dialog page) throws Exception {
		page.dismiss();
		idle();
		// Closing a settings page resumes the video, so the next step starts from a playing state.
		EngineTest.waitFor(() -> player.videoSurface.isPlaying());
	}

	private TextView subtitleLayer(int layer) {
		// Child 0 of the subtitle view is a group of stacked text layers; layer 1 is the text
		// fill.
		return (TextView) ((ViewGroup) player.subtitleView.getChildAt(0)).getChildAt(layer);
	}

	private String subtitle() {
		// Gives "" when no subtitle group exists yet. No-break spaces become spaces and the result
		// is trimmed, so a padded cue still equals "Hello".
		return player.subtitleView.getChildCount() == 0 ? "" : subtitleLayer(1).getText().toString().replace('\u00a0', ' ').trim();
	}

	@Test
	public void settingsPagesApplyToThePlayingVideoAndClosingResumes() throws Exception {
		play();
		PlayerSettings data = player.activityData;
		Dialog text = settings(4);
		// Opening any settings page pauses playback until the page is closed.
		assertFalse(player.videoSurface.isPlaying());
		((CheckBox) view(text, R.id.subtitle_setting_bold)).performClick();
		((CheckBox) view(text, R.id.subtitle_setting_shadow)).performClick();
		((Spinner) view(text, R.id.subtitle_setting_border_spinner)).setSelection(1);
		((SeekBar) view(text, R.id.subtitle_setting_size_progress)).setProgress(30);
		((Spinner) view(text, R.id.subtitle_setting_font_spinner)).setSelection(4);
		// Spinner selections are delivered through posted callbacks, so the looper must run before
		// the checks.
		idle();
		TextView fill = subtitleLayer(1);
		assertTrue(fill.getTypeface().isBold());
		// The shadow box starts checked, so one click turns it off and leaves a radius of 0.
		assertEquals(0f, fill.getShadowRadius(), 0f);
		// A size progress of 30 gives a text size of 40.
		assertEquals(40f, fill.getTextSize(), 0f);
		// Layer 0 becomes visible once a border is chosen with index 1.
		assertEquals(View.VISIBLE, subtitleLayer(0).getVisibility());
		// Font spinner index 4 is stored as "Monospace".
		assertEquals("Monospace", data.getSubtitleFont());
		view(text, R.id.subtitle_setting_color_colorpanelview).performClick();
		idle();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// The picker's custom view holds a group of sliders; slider 3 set to 0 turns the colour
		// into 0xffffff00, opaque yellow.
		ViewGroup sliders = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
		((SeekBar) sliders.getChildAt(3)).setProgress(0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0xffffff00, fill.getCurrentTextColor());
		close(text);

		Dialog display = settings(1);
		((Spinner) view(display, R.id.display_rotation_spinner)).setSelection(3);
		((Spinner) view(display, R.id.display_size_spinner)).setSelection(4);
		idle();
		((SeekBar) view(display, R.id.display_brightness_progress)).setProgress(225);
		// Rotation index 3 maps to the full-sensor orientation, and size index 4 is stored as it
		// is.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, player.getRequestedOrientation());
		assertEquals(4, data.getScreenSizeSetting());
		// Brightness progress 225 gives a window brightness of 1.0.
		assertEquals(1f, player.getWindow().getAttributes().screenBrightness, 0.01f);
		close(display);

		Dialog audio = settings(2);
		((Spinner) view(audio, R.id.audio_volume_boost_spinner)).setSelection(2);
		idle();
		((CheckBox) view(audio, R.id.audio_latency_checkbox)).performClick();
		((SeekBar) view(audio, R.id.audio_latency_progress)).setProgress(25);
		// Boost index 2 gives a factor of 3. After the latency box is checked, progress 25 gives
		// 0.5.
		assertEquals(3f, data.getVolumeBoost(), 0f);
		assertEquals(0.5f, data.getAudioLatency(), 0f);
		close(audio);

		Dialog seek = settings(6);
		((SeekBar) view(seek, R.id.seek_button_time_progress)).setProgress(25);
		((Spinner) view(seek, R.id.gestureseek_range_spinner)).setSelection(5);
		idle();
		// Seek-button progress 25 gives an interval of 30, and gesture-range index 5 is stored as
		// -1.
		assertEquals(30, data.getSeekInterval());
		assertEquals(-1, data.getGestureSeekRange());
		close(seek);
		Dialog gesture = settings(5);
		((CheckBox) view(gesture, R.id.display_gestureseek_checkbox)).performClick();
		// Gesture seeking starts enabled, so one click turns it off.
		assertFalse(data.isGestureEnabled());
		close(gesture);
	}

	@Test
	public void subtitleChangesRestartPlaybackWhenClosed() throws Exception {
		// The colour is written before the player starts, so it is read at start-up: opaque green.
		app.getSharedPreferences("DICE_SETTINGS", 0).edit().putInt("subtitle_color", 0xff00ff00).commit();
		play();
		assertEquals(0xff00ff00, subtitleLayer(1).getCurrentTextColor());
		// With the default border, layer 0 stays hidden.
		assertEquals(View.INVISIBLE, subtitleLayer(0).getVisibility());
		// Waiting past one second makes the check of the position after the restart meaningful.
		EngineTest.waitFor(() -> player.videoSurface.getCurrentPosition() > 1000);
		Dialog page = settings(3);
		CheckBox show = view(page, R.id.subtitle_use_checkbox);
		show.performClick();
		// Unchecking the subtitle drops the subtitle loader and clears the shown text; checking it
		// again brings them back.
		assertNull(player.subtitleLoader);
		assertEquals("", subtitle());
		show.performClick();
		((Spinner) view(page, R.id.subtitle_gravity_spinner)).setSelection(1);
		idle();
		assertEquals(android.view.Gravity.LEFT | android.view.Gravity.BOTTOM,
				((android.widget.FrameLayout.LayoutParams) player.subtitleView.getLayoutParams()).gravity);
		// The player is still ready here; closing a subtitle page restarts playback, which clears
		// ready until the video opens again.
		assertTrue(player.ready);
		int position = player.videoSurface.getCurrentPosition();
		close(page);
		assertFalse(player.ready);
		EngineTest.waitFor(() -> "Hello".equals(subtitle()));
		// the restart goes on from where the video was
		assertTrue(player.videoSurface.getCurrentPosition() >= position);
		// The colour comes from the preferences, so it is still there after the restart.
		assertEquals(0xff00ff00, subtitleLayer(1).getCurrentTextColor());
	}

	@Test
	public void subtitleFileFromTheBrowserReplacesTheShownSubtitle() throws Exception {
		play();
		File other = folder.newFile("other.srt");
		// A single cue spans 0 to 5 minutes, so it shows at any position of the five-minute video.
		Files.write(other.toPath(), "1\n00:00:00,000 --> 00:05:00,000\nBonjour\n".getBytes());
		AlertDialog browser = (AlertDialog) settings(0);
		assertFalse(player.videoSurface.isPlaying());
		// A path that does not exist only brings up the cannot-access toast; the player stays
		// paused.
		SettingsScreenTest.typePath(browser, folder.getRoot() + "/missing.srt");
		assertEquals(app.getString(R.string.error_cannot_access), ShadowToast.getTextOfLatestToast());
		assertFalse(player.videoSurface.isPlaying());

		SettingsScreenTest.typePath((AlertDialog) settings(0), other.getPath());
		// A readable path replaces the subtitle and resumes playback.
		EngineTest.waitFor(() -> player.videoSurface.isPlaying() && "Bonjour".equals(subtitle()));
	}

	@Test
	public void helpShowsItsImageUntilATouch() throws Exception {
		play();
		menu(R.id.video_player_popup_help);
		HelpDialog help = (HelpDialog) ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		ImageView image = help.findViewById(R.id.dialog_help_iView);
		// The help image is created from the dice_help drawable.
		assertEquals(R.drawable.dice_help, shadowOf(image.getDrawable()).getCreatedFromResId());
		long now = SystemClock.uptimeMillis();
		// One ACTION_DOWN on the dialog's decor view is enough to close it.
		help.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle();
		assertFalse(help.isShowing());
	}
}
