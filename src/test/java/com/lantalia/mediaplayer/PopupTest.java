/*
 * Robolectric tests of the floating player, driven end to end through the app's own activities and
 * its PopupService. play() opens a file from SplashActivity with a VIEW intent and builds the
 * PlayerActivity that the splash starts. On the first call it also creates one PopupService and
 * registers its binder, so that the app's bindService call reaches that instance. popup() and
 * popupStarted() then hand playback to the service's player: they destroy the finishing
 * full-screen activity and create the popup surface. The fields service, fullPlayer and players
 * are shared across these helpers in one test, and endProcess stops and destroys whatever is still
 * running.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import com.lantalia.mediaplayer.activity.MainActivity;
import com.lantalia.mediaplayer.launcher.DicePlayerApplication;
import com.lantalia.mediaplayer.launcher.SplashActivity;
import com.ygjh.ytuhbj.R;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The floating (popup) player: start from the full-screen player, controls, window, end and hand-back. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
	/**
	 * The test application, which records every started activity, bound service and sent broadcast
	 * that the assertions inspect.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<PlayerActivity> fullPlayerController;
	PlayerActivity fullPlayer;
	PopupService service;

	/**
	 * Every PlayerActivity controller a test builds, so that endProcess can destroy the ones still
	 * alive; a hand-back test appends a second one and reads it at index 1.
	 */
	final List<ActivityController<PlayerActivity>> players = new ArrayList<>();

	/** The process ends with the test: its players stop (their threads would touch the next test's views). */
	@After
	public void endProcess() {
		// The controller is already null when a test has closed the popup itself, so it is only
		// stopped when present.
		if (service != null && service.controller != null) {
			service.controller.stop();
		}
		// Full-screen players that popupStarted already destroyed are skipped, so the lifecycle is
		// not driven a second time.
		for (ActivityController<PlayerActivity> player : players) {
			if (!player.get().isDestroyed()) {
				player.pause().stop().destroy();
			}
		}
		// The engine is a static on the application class and outlives the test, so it is cleared
		// to give the next test a fresh start.
		DicePlayerApplication.engine = null;
	}

	/** The window system's part: a shown surface view gets its surface. */
	static void createSurface(VideoPlayer video) {
		// The cast relies on each VideoPlayer used here being backed by a SurfaceView.
		SurfaceView surface = (SurfaceView) video.getView();
		// Robolectric's fake holder keeps the callbacks the player registered; calling
		// surfaceCreated on each of them is what lets playback begin.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
	}

	/**
	 * Runs the work posted to the main looper, such as started services, broadcasts and view
	 * updates, before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the file from the splash screen the way a VIEW intent does, and plays it full screen. */
	PlayerActivity play(String file) throws Exception {
		// The service is created only once per test, so a second play() in the same test reuses it
		// and its binder registration.
		if (service == null) {
			// A sticky battery broadcast, level 50 of scale 100, so that any receiver registered
			// for it gets a value at once.
			app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
			// The system's part of binding: PopupClient gets the running PopupService's binder.
			service = Robolectric.buildService(PopupService.class).create().get();
			// After this, a bindService call for this component delivers the real service's binder
			// to the caller's connection.
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PopupService.class), service.onBind(new Intent()));
		}
		// The splash activity is only set up to handle the VIEW intent and start the player; its
		// controller is not kept.
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file).getAbsoluteFile()))).setup();
		// next() waits for the intent the splash started, checks that it targets PlayerActivity,
		// and that intent builds the player.
		fullPlayerController = Robolectric.buildActivity(PlayerActivity.class, next(PlayerActivity.class)).setup();
		players.add(fullPlayerController);
		fullPlayer = fullPlayerController.get();
		// The surface can only be created after setup, because that is when the player has
		// registered its holder callbacks.
		createSurface(fullPlayer.videoSurface);
		idle();
		EngineTest.waitFor(() -> fullPlayer.videoSurface.isPlaying());
		return fullPlayer;
	}

	/** The next activity the app starts, which must be of the given class. */
	Intent next(Class<?> expected) throws Exception {
		// A one-element array lets the lambda store the intent it read, so it can be returned
		// after the wait ends.
		Intent[] started = new Intent[1];
		// Each poll consumes one started intent, so intents without a component, such as the
		// home-screen one, are dropped and the wait goes on to the next.
		EngineTest.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
				&& started[0].getComponent() != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Taps the controller's popup button and waits until the popup plays. */
	PopupPlayer popup() throws Exception {
		// The button finishes the full-screen player and starts the popup; popupStarted then
		// completes what the system would do.
		fullPlayer.findViewById(R.id.video_controller_popup_btn).performClick();
		return popupStarted();
	}

	PopupPlayer popupStarted() throws Exception {
		// Runs the posted work that finishes the full-screen activity and starts the popup in the
		// service.
		idle();
		// The system destroys the finished player.
		assertTrue(fullPlayer.isFinishing());
		// Robolectric does not destroy a finishing activity by itself, so its lifecycle is driven
		// here before the popup surface is created.
		fullPlayerController.pause().stop().destroy();
		// service.player is the popup's own VideoPlayer and needs its surface just like the
		// full-screen one.
		createSurface(service.player);
		idle();
		EngineTest.waitFor(() -> service.player.isPlaying());
		return service.controller;
	}

	/**
	 * xy holds one x,y pair per pointer, and pointer i gets id i; for example, (100, 100, 300,
	 * 100) sends two pointers 200 px apart. An odd trailing value is dropped by the integer
	 * division.
	 */
	static void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time and event time are both now, so each call looks like a fresh event with no
		// history.
		long now = SystemClock.uptimeMillis();
		// The remaining arguments set metaState and buttonState to 0, x and y precision to 1, and
		// deviceId, edgeFlags, source and flags to 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void popupButtonContinuesTheVideoInAFloatingWindow() throws Exception {
		// A yellow colour and a borders flag are stored before playback, so the popup's subtitle
		// fill and outline can be checked against them.
		app.getSharedPreferences("DICE_SETTINGS", 0).edit().putInt("subtitle_color", 0xFFFFFF00).putInt("subtitle_borders", 1).commit();
		play(EngineTest.MEDIA + "tracks.mkv");
		// The time spent inside popup() bounds how far playback can move on while the popup
		// starts, which the position check allows for.
		long clicked = System.currentTimeMillis();
		PopupPlayer popup = popup();
		long elapsed = System.currentTimeMillis() - clicked;
		// The position the full-screen player saved when it handed over.
		int saved = (int) fullPlayer.activityData.getMediaSource().getLastPosition();
		int position = service.player.getCurrentPosition();

		assertTrue(shadowOf(service).getLastForegroundNotification() != null);
		// Besides starting the popup, the click sends the user to the home screen.
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		ViewGroup window = popup.layout;
		assertTrue(window.isAttachedToWindow());
		// The popup is an overlay window added as a system alert, not an activity.
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, ((WindowManager.LayoutParams) window.getLayoutParams()).type);
		// Resumes up to 3 s before the position the full-screen player had.
		int start = saved >= 3000 ? saved - 3000 : saved;
		assertTrue(position + " from " + start, position >= start && position <= start + elapsed);
		// Each subtitle cell holds an outline text at child 0 and a fill text at child 1; the wait
		// ends once the fill shows the first cue.
		EngineTest.waitFor(() -> popup.subtitleView.getChildCount() > 0
				&& ((TextView) ((ViewGroup) popup.subtitleView.getChildAt(0)).getChildAt(1)).getText().toString().startsWith("Hello"));
		ViewGroup cell = (ViewGroup) popup.subtitleView.getChildAt(0);
		TextView outline = (TextView) cell.getChildAt(0);
		TextView fill = (TextView) cell.getChildAt(1);
		assertEquals(0xFFFFFF00, fill.getCurrentTextColor());
		assertEquals(View.VISIBLE, outline.getVisibility());
		// The clip is 10 s long, so the time text ends with its formatted duration.
		assertTrue(popup.controlsView.timeText.getText().toString().endsWith("/ 00:10"));
	}

	@Test
	public void popupControlsPauseSeekShowHideAndExit() throws Exception {
		play(EngineTest.MEDIA + "tracks.mkv");
		PopupPlayer popup = popup();
		View pause = popup.layout.findViewById(R.id.popup_pauseAndResume);
		// The same button toggles: the first click pauses and the second resumes.
		pause.performClick();
		assertFalse(service.player.isPlaying());
		pause.performClick();
		assertTrue(service.player.isPlaying());

		SeekBar bar = popup.layout.findViewById(R.id.popup_seekbar);
		// The bar's listener is fetched from the shadow and called in the order of a real drag:
		// start, change, stop.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		bar.setProgress(800);
		seek.onProgressChanged(bar, 800, true);
		seek.onStopTrackingTouch(bar);
		// 300 ms of tolerance, so any position from 7800 to 8400 passes.
		assertEquals(8100, service.player.getCurrentPosition(), 300);
		assertEquals("00:08 / 00:10", popup.controlsView.timeText.getText().toString());

		// A tap hides the shown controls, the next tap shows them.
		touch(popup.layout, MotionEvent.ACTION_DOWN, 10, 10);
		touch(popup.layout, MotionEvent.ACTION_UP, 10, 10);
		// Advances the main-looper clock so that delayed work posted by the tap runs before the
		// controls' visibility is checked.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertFalse(popup.controlsView.isShown());
		touch(popup.layout, MotionEvent.ACTION_DOWN, 10, 10);
		touch(popup.layout, MotionEvent.ACTION_UP, 10, 10);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(popup.controlsView.isShown());

		popup.layout.findViewById(R.id.popup_exit).performClick();
		idle();
		// The layout may already be null after the popup is closed, so either state counts as
		// detached.
		assertFalse(popup.layout != null && popup.layout.isAttachedToWindow());
		assertNull(service.controller);
		assertTrue(shadowOf(service).isForegroundStopped());
		assertNull(DicePlayerApplication.getEngine());
		// Exactly one service connection was unbound, so closing the popup released its binding.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void popupWindowStartsAtTheRatioAndIsDraggedAndPinchedWithinItsLimits() throws Exception {
		// A 960 by 540 dp screen, so that the window's size limits can be checked against a known
		// width.
		RuntimeEnvironment.setQualifiers("w960dp-h540dp");
		app.getSharedPreferences("DICE_SETTINGS", 0).edit().putString("popup_ratio", "1").commit();
		play(EngineTest.MEDIA + "tracks.mkv");
		PopupPlayer popup = popup();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.layout.getLayoutParams();
		// With ratio setting "1" on this screen, the window starts 480 px wide.
		assertEquals(480, params.width);

		touch(popup.layout, MotionEvent.ACTION_DOWN, 10, 10);
		// The window moves by the pointer's delta, (60 − 10, 90 − 10) = (50, 80), from its start
		// at the origin.
		touch(popup.layout, MotionEvent.ACTION_MOVE, 60, 90);
		touch(popup.layout, MotionEvent.ACTION_UP, 60, 90);
		params = (WindowManager.LayoutParams) popup.layout.getLayoutParams();
		assertEquals(50, params.x);
		assertEquals(80, params.y);

		touch(popup.layout, MotionEvent.ACTION_DOWN, 100, 100);
		// ACTION_POINTER_DOWN with pointer index 1 encoded in the upper bits, meaning a second
		// finger goes down at (200, 100).
		touch(popup.layout, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		// The two pointers move from 100 px apart to 200 px apart, and the width grows from 480 to
		// 580.
		touch(popup.layout, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
		assertEquals(580, ((WindowManager.LayoutParams) popup.layout.getLayoutParams()).width);
		// Wider than the screen, then narrower than 320: both are dropped.
		touch(popup.layout, MotionEvent.ACTION_MOVE, 100, 100, 800, 100);
		assertEquals(580, ((WindowManager.LayoutParams) popup.layout.getLayoutParams()).width);
		touch(popup.layout, MotionEvent.ACTION_MOVE, 100, 100, 120, 100);
		assertEquals(580, ((WindowManager.LayoutParams) popup.layout.getLayoutParams()).width);
		// Pinching changes only the size; x keeps the value from the drag.
		assertEquals(50, ((WindowManager.LayoutParams) popup.layout.getLayoutParams()).x);
	}

	@Test
	public void popupEndAndErrorReturnToTheMainScreen() throws Exception {
		play(EngineTest.MEDIA + "sample.mp4");
		popup();
		// Drops the home-screen intent the popup click started, so next() sees what the app starts
		// when playback ends.
		shadowOf(app).getNextStartedActivity();
		Intent main = next(MainActivity.class);
		// The default is true, so this passes only if the extra is present and false for a normal
		// end.
		assertFalse(main.getBooleanExtra("FFMPEG_ERROR", true));
		assertNull(service.controller);
		assertTrue(shadowOf(service).isForegroundStopped());
		// The main screen is set up with the popup's intent, after which the engine must be
		// released.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		idle();
		assertNull(DicePlayerApplication.getEngine());

		// The file is gone by the time the popup opens it.
		File copy = File.createTempFile("gone", ".mkv");
		// A copy of a playable file, which play() can open before it is deleted.
		Files.copy(new File(EngineTest.MEDIA + "tracks.mkv").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		play(copy.getPath());
		// The file is deleted after the full-screen player has it open but before the popup opens
		// it again.
		copy.delete();
		fullPlayer.findViewById(R.id.video_controller_popup_btn).performClick();
		idle();
		// The home intent is still sent, because the failure only shows up when the popup player
		// starts.
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		fullPlayerController.pause().stop().destroy();
		createSurface(service.player);
		idle();
		main = next(MainActivity.class);
		// This time the flag is set, and the main screen turns it into an error dialog with the
		// unknown-error text.
		assertTrue(main.getBooleanExtra("FFMPEG_ERROR", false));
		Robolectric.buildActivity(MainActivity.class, main).setup();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.VideoView_error_text_unknown), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void returningToTheMainScreenHandsTheVideoBackToTheFullScreenPlayer() throws Exception {
		play(EngineTest.MEDIA + "tracks.mkv");
		fullPlayer.findViewById(R.id.video_controller_audio_track_btn).performClick();
		idle();
		// Picks the second entry in the audio-track dialog, which the hand-back later carries as
		// index 1.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		idle();
		// Two speed-up taps give speed step 2, which must survive the round trip through the
		// popup.
		fullPlayer.findViewById(R.id.video_controller_speed_control_popup_speed_up_btn).performClick();
		fullPlayer.findViewById(R.id.video_controller_speed_control_popup_speed_up_btn).performClick();
		int screenSize = fullPlayer.activityData.getScreenSizeSetting();
		PopupPlayer popup = popup();
		// Drops the home-screen intent so that next() sees the hand-back intent.
		shadowOf(app).getNextStartedActivity();
		SeekBar bar = popup.layout.findViewById(R.id.popup_seekbar);
		// Only onProgressChanged is called, with no tracking start or stop, to move the popup to
		// the 6 s mark.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 600, true);
		popup.layout.findViewById(R.id.popup_pauseAndResume).performClick();

		// Opening the main screen with no intent while the popup plays makes the app close the
		// popup and start PlayerActivity again.
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		Intent back = next(PlayerActivity.class);
		assertNull(service.controller);
		// The hand-back intent carries the popup's state as extras, and the new player reads its
		// track, speed and screen size from them.
		assertTrue(back.getBooleanExtra("POPUP_PLAYED", false));
		assertEquals(1, back.getIntExtra("SELECTED_AUDIOTRACK_INDEX", -1));
		assertEquals(2, back.getIntExtra("FORCE_SPEED", -10));
		assertEquals(screenSize, back.getIntExtra("SCREEN_SIZE", -1));

		// Added to players so that endProcess destroys it; players.get(1) is this second
		// full-screen player.
		players.add(Robolectric.buildActivity(PlayerActivity.class, back).setup());
		PlayerActivity player = players.get(1).get();
		createSurface(player.videoSurface);
		idle();
		EngineTest.waitFor(() -> player.videoSurface.isPlaying());
		assertEquals(1, player.activityData.getAudioTrackIndex());
		assertEquals(2, player.activityData.getSpeedStep());
		// The popup was paused at 6 s; the player resumes 3 s before.
		long position = player.activityData.getMediaSource().getLastPosition();
		assertTrue(position >= 6000);
		// 3100 allows the 3 s rewind plus 100 ms of slack in the position.
		assertTrue(player.videoSurface.getCurrentPosition() >= position - 3100);
	}

	/**
	 * Sends one CONTROL broadcast with a single extra: an Integer or a String is passed through,
	 * and anything else, including null, becomes a boolean true flag. It then idles so the
	 * receivers run before any assertion.
	 */
	void control(String extra, Object value) {
		Intent intent = new Intent("com.lantalia.mediaplayer.CONTROL");
		if (value instanceof Integer) {
			intent.putExtra(extra, (Integer) value);
		} else if (value instanceof String) {
			intent.putExtra(extra, (String) value);
		} else {
			intent.putExtra(extra, true);
		}
		app.sendBroadcast(intent);
		idle();
	}

	@Test
	public void broadcastsControlTheFullScreenPlayerAndThePopup() throws Exception {
		// Most commands use names under this prefix, while PAUSE, SEEK, FF, PLAY and SPEEDUP are
		// sent without it.
		String x = "com.lantalia.mediaplayer.extra.";
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		play(EngineTest.MEDIA + "tracks.mkv");
		VideoPlayer video = fullPlayer.videoSurface;
		control("PAUSE", null);
		assertFalse(video.isPlaying());
		control("SEEK", 20);
		// On the 10 s clip, SEEK 20 lands at 2 s, and FF then moves forward to 7 s.
		assertEquals(2000, video.getCurrentPosition(), 50);
		control("FF", null);
		assertEquals(7000, video.getCurrentPosition(), 50);
		// SEEK 150 leaves the position at 7 s.
		control("SEEK", 150);
		assertEquals(7000, video.getCurrentPosition(), 50);
		control("PLAY", null);
		assertTrue(video.isPlaying());
		control("SPEEDUP", null);
		assertEquals(1, fullPlayer.activityData.getSpeedStep());
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		control(x + "VOLUME_UP", null);
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		control(x + "VOLUME_MUTE_ON", null);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		control(x + "VOLUME_MUTE_OFF", null);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		File srt = File.createTempFile("other", ".srt");
		// A one-cue SRT file; SET_SUBTITLE must record its path on the current media source.
		Files.write(srt.toPath(), "1\n00:00:00,000 --> 00:00:09,000\nOther\n".getBytes());
		control(x + "SET_SUBTITLE", srt.getPath());
		assertEquals(srt.getPath(), fullPlayer.activityData.getMediaSource().getSubtitlePath());
		float offset = SubtitleController.timeOffset;
		control(x + "SUBTITLE_SYNC_UP", null);
		assertTrue(SubtitleController.timeOffset > offset);

		// The broadcast starts the popup without the button, so only the steps after the click are
		// run.
		control(x + "POPUP_PLAY_ON", null);
		PopupPlayer popup = popupStarted();
		video = service.player;
		control("PAUSE", null);
		assertFalse(video.isPlaying());
		control("PLAY", null);
		assertTrue(video.isPlaying());
		// The popup takes these while it plays.
		control("SEEK", 20);
		// The popup gets a wider tolerance (2000–3000 ms) than the full-screen player did for the
		// same SEEK.
		assertEquals(2500, video.getCurrentPosition(), 500);
		control("FF", null);
		assertTrue(video.getCurrentPosition() >= 7000);
		control("SPEEDUP", null);
		// The step reaches 2 because the step of 1 set on the full-screen player carried over into
		// the popup.
		assertEquals(2, popup.settings.getSpeedStep());
		volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		control(x + "VOLUME_DOWN", null);
		assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		control(x + "VOLUME_MUTE_ON", null);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		// Turning the popup off by broadcast closes its window and releases the engine, just like
		// the exit button.
		control(x + "POPUP_PLAY_OFF", null);
		assertNull(service.controller);
		assertFalse(popup.layout != null && popup.layout.isAttachedToWindow());
		assertNull(DicePlayerApplication.getEngine());
	}
}
