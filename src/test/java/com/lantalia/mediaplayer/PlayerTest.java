/*
 * Robolectric tests that start PlayerActivity with intents such as the file list sends. They drive
 * it through clicks, key events, synthetic touches and dialogs, then check which decoder view was
 * chosen, the controller texts, positions, flags in DICE_SETTINGS, and whether the player
 * finishes. The engine plays on the real clock while the main looper runs on Robolectric's, so
 * play advances both in 50 ms steps and until polls those steps for at most 10 seconds. Each step
 * also calls resizeSurface, which does the window system's part once the video size is known. open
 * must come before the other helpers, since they all read player, and it resets sized so the
 * resize happens once per player.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import com.ygjh.ytuhbj.R;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPopupMenu;

/** The full-screen player: opening, the controller, seeking, gestures, tracks, resume, errors and closing. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The player reads and writes this preferences file. Tests write it before open and read flags
	 * such as nextPlay and onCompletion afterwards.
	 */
	private final SharedPreferences settings = app.getSharedPreferences("DICE_SETTINGS", 0);
	private PlayerActivity player;
	/**
	 * Becomes true once the current player's surface has been resized; resizeSurface then does
	 * nothing until the next open.
	 */
	private boolean sized;

	@Before
	public void battery() {
		// Runs before every test, so each player reads 50 out of 100 and its controller shows
		// "50%".
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	/** The intent the file list sends for a file. */
	private Intent fromList(String file) {
		return new Intent(app, PlayerActivity.class).putExtra("FILE_PATH", new File(EngineTest.MEDIA + file).getAbsolutePath());
	}

	/** Starts the player; its surface view gets a surface, as the window system gives it one. */
	private void open(Intent intent) {
		player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		sized = false;
		SurfaceView view = player.findViewById(R.id.player_videoview);
		// Only a SurfaceView that is shown gets a surface, as on a device; a hidden view gets no
		// callbacks.
		if (view.isShown()) {
			for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(view.getHolder());
				// Reports the view's current size right after creation, which is the order a
				// device uses.
				callback.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
			}
		}
	}

	/**
	 * The window system's part once the player has set its surface to the video size: the view is
	 * laid out again, and the GL view's render thread, which has no EGL here, reports the new
	 * surface size to its renderer.
	 */
	private void resizeSurface() throws Exception {
		View view = player == null ? null : player.videoSurface.getView();
		if (sized || view == null) {
			return;
		}
		// sized is assigned inside the condition, so it only turns true once the GL view knows the
		// video width. The renderer is then reached through GLSurfaceView's private mRenderer
		// field and called with no GL object, because no render thread runs here.
		if (view instanceof GLVideoView && (sized = ((GLVideoView) view).videoWidth > 0)) {
			Field renderer = GLSurfaceView.class.getDeclaredField("mRenderer");
			renderer.setAccessible(true);
			((GLSurfaceView.Renderer) renderer.get(view)).onSurfaceChanged(null, ((GLVideoView) view).videoWidth, ((GLVideoView) view).videoHeight);
		}
		// A VideoView only needs the flag; the layout request below is what applies the size.
		if (view instanceof VideoView) {
			sized = ((VideoView) view).videoWidth > 0;
		}
		if (sized) {
			// The view measures again with the video size, which the later height checks rely on.
			view.requestLayout();
		}
	}

	/** Lets playback run: the engine's clock is the real one, the looper's is Robolectric's. */
	private void play(long ms) throws Exception {
		// Steps are 50 ms each, so a duration that is not a multiple of 50 rounds up: play(120)
		// runs three steps, 150 ms.
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			resizeSurface();
		}
	}

	/** Plays until the condition holds (10 s at most). */
	private void until(BooleanSupplier condition) throws Exception {
		// t only counts the budget. Each failed check plays 50 ms, so after 200 failed checks t
		// reaches 10000 and the test fails with "timed out".
		for (int t = 0; !condition.getAsBoolean(); t += 50) {
			assertTrue("timed out", t < 10000);
			play(50);
		}
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private boolean key(int keyCode) {
		// Only ACTION_DOWN is sent; the return value tells whether the activity consumed the key.
		return player.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event whose down time equals its event time. The looper is run after
		// each event so any posted gesture work happens at once.
		player.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Four moves at quarter steps: drag(240, 200, 160, 205) passes x = 220, 200, 180 and 160.
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private int position() {
		return player.videoSurface.getCurrentPosition();
	}

	@Test
	public void listOpensAFileThatPlaysWithItsController() throws Exception {
		open(fromList("long.mp4"));
		assertTrue(player.videoSurface instanceof VideoView);
		until(() -> player.videoSurface.isPlaying() && player.controller.isShowing());
		// An mp4 with no forced choice plays in the VideoView, labelled "HW"; the file is 20
		// seconds long.
		assertEquals("HW", text(R.id.video_controller_info_player_type_tView));
		assertEquals("long.mp4", text(R.id.video_controller_info_title_tView));
		assertEquals("00:20", text(R.id.video_controller_end_time_tView));
		assertEquals("50%", text(R.id.video_controller_info_battery_tView));
		assertTrue(text(R.id.video_controller_info_time_tView).matches("\\d\\d:\\d\\d"));
		assertTrue(player.findViewById(R.id.video_controller_pause_btn).isEnabled());
		String shown = text(R.id.video_controller_current_time_tView);
		play(1500);
		// The current-time text must change after 1.5 s, which shows the controller refreshes
		// while playing.
		assertNotEquals(shown, text(R.id.video_controller_current_time_tView));

		play(3000);
		// After 4.5 s of playing the controller has hidden itself; a down-and-up tap shows it
		// again.
		assertFalse(player.controller.isShowing());
		touch(MotionEvent.ACTION_DOWN, 160, 200);
		touch(MotionEvent.ACTION_UP, 160, 200);
		assertTrue(player.controller.isShowing());
	}

	@Test
	public void decoderFollowsTheCodecTheExtensionAndTheForcedChoice() throws Exception {
		String mkv = new File(EngineTest.MEDIA + "subtitled.mkv").getAbsolutePath();
		ThumbnailLoader.loadThumbnail(app, mkv);
		open(fromList("subtitled.mkv"));
		until(() -> player.findViewById(R.id.video_controller_info_player_type_tView) != null);
		// The mkv gets the GL view and the "SW" label without any setting.
		assertTrue(player.videoSurface instanceof GLVideoView);
		assertEquals("SW", text(R.id.video_controller_info_player_type_tView));
		player.finish();

		// A per-extension preference forces the software decoder for every mp4.
		settings.edit().putInt("FileExtension_mp4", DecoderType.SOFTWARE.getValue()).commit();
		open(fromList("long.mp4"));
		assertTrue(player.videoSurface instanceof GLVideoView);
		until(() -> player.videoSurface.isPlaying() && player.controller.isShowing());
		player.finish();

		// The platform's player (Robolectric's) is told the file's length, as a device's would find it.
		Intent stock = fromList("long.mp4").putExtra("SELECTED_FORCECODEC", DecoderType.STOCK.getValue());
		// The shadow MediaPlayer is given a duration of 20000 ms and no preparation delay for this
		// data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(stock.getStringExtra("FILE_PATH")), null), new ShadowMediaPlayer.MediaInfo(20000, 0));
		open(stock);
		assertTrue(player.videoSurface instanceof VideoView);
		until(() -> player.videoSurface.isPlaying());
		assertEquals("HW", text(R.id.video_controller_info_player_type_tView));
	}

	@Test
	public void playPauseSeekAndTheNeighbours() throws Exception {
		open(fromList("long.mp4"));
		until(() -> player.videoSurface.isPlaying() && player.controller.isShowing());
		player.findViewById(R.id.video_controller_pause_btn).performClick();
		assertFalse(player.videoSurface.isPlaying());
		key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(player.videoSurface.isPlaying());
		key(KeyEvent.KEYCODE_SPACE);
		assertFalse(player.videoSurface.isPlaying());

		SeekBar seekBar = player.findViewById(R.id.video_controller_seekBar);
		// Progress 500 reported as a user change seeks to 10000 ms, half of the 20-second file, so
		// the bar spans 1000 steps.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
		assertEquals(10000, position());
		player.findViewById(R.id.video_controller_ff_btn).performClick();
		// Fast-forward adds 5000 ms: 10000 becomes 15000.
		assertEquals(15000, position());
		// Rewinding takes at least 12 s.
		player.findViewById(R.id.video_controller_rwd_btn).performClick();
		// 15000 − 12000 = 3000.
		assertEquals(3000, position());
		key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
		// Fast-forward by key also adds 5000 ms: 3000 becomes 8000.
		assertEquals(8000, position());
		// A drag over a quarter of the width moves a quarter of the seek range (the whole duration here).
		drag(240, 200, 160, 205);
		// The 80 px leftward drag is a quarter of the default 320 px width, so it moves back 5000
		// ms: 8000 becomes 3000. The 5 px vertical drift does not turn it into a vertical gesture.
		assertEquals(3000, position());
		// The info text shows the new position and then the change: 00:03 and (-00:05).
		assertEquals("00:03\n(-00:05)", text(R.id.video_info_viewer_tView));

		player.findViewById(R.id.video_controller_next_btn).performClick();
		assertTrue(player.isFinishing());
		// The next button finishes the player and leaves nextPlay set for whoever opens the next
		// file.
		assertTrue(settings.getBoolean("nextPlay", false));
	}

	@Test
	public void gesturesZoomScreenSizeLockAndSpeed() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 5 of 15.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		open(fromList("long.mp4"));
		until(() -> player.videoSurface.isPlaying() && player.controller.isShowing());
		// A drag over half the height moves half of the 15 steps: volume on the right, brightness
		// (from the full 255) on the left.
		drag(280, 400, 280, 165);
		// The drag rises 235 of the 470 px height, about half, so it adds 7 steps: 5 + 7 = 12.
		assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(text(R.id.video_info_viewer_tView).endsWith("(12/15)"));
		drag(40, 100, 40, 335);
		// The left-side drag ends at step 7; 7 × 17 / 255 ≈ 0.467 window brightness.
		assertEquals(7 * 17 / 255f, player.getWindow().getAttributes().screenBrightness, 0.001f);
		assertTrue(text(R.id.video_info_viewer_tView).endsWith("(7/15)"));

		// Spreading two fingers from 100 to 160 px apart shows 115%.
		pinch(100, 160);
		assertEquals("115%", text(R.id.video_info_viewer_tView));

		View view = player.videoSurface.getView();
		player.findViewById(R.id.video_controller_resize_btn).performClick();
		// Two clicks step the screen size from 0 to 2, whose height is nine sixteenths of the
		// width.
		player.findViewById(R.id.video_controller_resize_btn).performClick();
		// The layout change is applied during the looper run that play gives it.
		play(100);
		assertEquals(2, player.activityData.getScreenSizeSetting());
		assertEquals(view.getMeasuredWidth() * 9 / 16, view.getMeasuredHeight());

		player.findViewById(R.id.video_controller_lock_btn).performClick();
		assertEquals(View.GONE, player.findViewById(R.id.video_controller_control_bottom_rLayout).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_controller_unlock_btn).getVisibility());
		// While locked, space is consumed but does not pause the video.
		assertTrue(key(KeyEvent.KEYCODE_SPACE));
		assertTrue(player.videoSurface.isPlaying());
		player.findViewById(R.id.video_controller_unlock_btn).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_controller_control_bottom_rLayout).getVisibility());

		// Steps are 0.1, so ten clicks already reach 2.0; the two extra clicks show the speed
		// stays capped at x2.0.
		for (int i = 0; i < 12; i++) {
			player.findViewById(R.id.video_controller_speed_control_popup_speed_up_btn).performClick();
		}
		assertEquals("x2.0", text(R.id.video_controller_speed_control_popup_tView));
		// Measured over 500 ms of real time, within 0.3 of 2.0.
		assertEquals(2.0, rate(), 0.3);
		player.findViewById(R.id.video_controller_speed_control_popup_speed_down_btn).performClick();
		assertEquals("x1.9", text(R.id.video_controller_speed_control_popup_tView));
	}

	/** Playback speed measured on the engine's clock. */
	private double rate() throws Exception {
		long start = System.nanoTime();
		int from = position();
		Thread.sleep(500);
		// Milliseconds of media played per millisecond of real time.
		return (position() - from) / ((System.nanoTime() - start) / 1e6);
	}

	/** Two fingers spread apart from the given span to the wider one. */
	private void pinch(float from, float to) {
		long now = SystemClock.uptimeMillis();
		player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
		// Pointer index 1 shifted into the action marks the second finger going down.
		player.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
		player.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_MOVE, to));
		player.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
		player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 160, 200, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MotionEvent twoFingers(long time, int action, float span) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for (int i = 0; i < 2; i++) {
			properties[i].id = i;
			// The fingers sit on either side of x = 160, so their distance equals span.
			coords[i].x = 160 + (i == 0 ? -span : span) / 2;
			coords[i].y = 200;
		}
		// Two pointers with metaState 0, buttonState 0, precision 1 on both axes, and deviceId,
		// edgeFlags, source and flags all 0.
		return MotionEvent.obtain(time, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void lockedLayoutKeepsTheChosenRatioOfTheWidth() {
		// Both measure specs are exactly 1000, so the view is offered a 1000 × 1000 square.
		int square = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
		for (VideoPlayer surface : new VideoPlayer[] {new VideoView(app), new GLVideoView(app)}) {
			View view = surface.getView();
			view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
			surface.lockLayout();
			if (view instanceof VideoView) {
				((VideoView) view).videoWidth = 1280;
				((VideoView) view).videoHeight = 720;
			} else {
				((GLVideoView) view).videoWidth = 1280;
				((GLVideoView) view).videoHeight = 720;
			}
			// The 16:9 video fits 1000 x 562 in a square; 16:9 and 2.35:1 take their height from the width.
			surface.setScreenSize(2);
			view.measure(square, square);
			// 1000 × 720 / 1280 = 562.5, truncated to 562.
			assertEquals(562, view.getMeasuredHeight());
			surface.setScreenSize(3);
			view.measure(square, square);
			// Size 3 is 2.35:1: 1000 / 2.35 ≈ 425.5, truncated to 425.
			assertEquals(425, view.getMeasuredHeight());
		}
	}

	@Test
	public void audioTrackDialogSwitchesTheTrack() throws Exception {
		open(fromList("long.mp4"));
		until(() -> player.videoSurface.isPlaying() && player.controller.isShowing());
		View view = player.videoSurface.getView();
		int height = view.getMeasuredHeight();
		player.findViewById(R.id.video_controller_audio_track_btn).performClick();
		// Opening the track dialog pauses playback; choosing a track resumes it.
		assertFalse(player.videoSurface.isPlaying());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		assertEquals(2, list.getCount());
		// Each track is listed by its language code in parentheses.
		assertEquals(" ( eng )", list.getItemAtPosition(0));
		assertEquals(" ( ger )", list.getItemAtPosition(1));
		shadowOf(list).performItemClick(1);
		assertEquals(1, player.activityData.getAudioTrackIndex());
		assertTrue(player.videoSurface.isPlaying());
		play(100);
		assertEquals(0, player.activityData.getScreenSizeSetting());
		// Switching tracks keeps screen size 0 and the view's measured height.
		assertEquals(height, view.getMeasuredHeight());
	}

	@Test
	public void positionAndSpeedAreKeptPerFile() throws Exception {
		// With playback_speed on, the speed is saved per file along with the position.
		settings.edit().putBoolean("playback_speed", true).commit();
		open(fromList("long.mp4"));
		until(() -> player.videoSurface.isPlaying() && player.controller.isShowing());
		// The seek happens before three speed-up clicks bring the speed to x1.3.
		player.videoSurface.seekTo(12000);
		for (int i = 0; i < 3; i++) {
			player.findViewById(R.id.video_controller_speed_control_popup_speed_up_btn).performClick();
		}
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(player.isFinishing());

		long opened = System.nanoTime();
		open(fromList("long.mp4"));
		until(() -> player.videoSurface.isPlaying());
		// Resumed 3 s before the saved position, at x1.3 since.
		int position = position();
		// 12000 − 3000 = 9000 is the lowest position allowed. The upper bound adds the real time
		// since opening at x1.3, plus 300 ms of slack.
		assertTrue("resumed at " + position, position >= 9000 && position < 9000 + 1.3 * (System.nanoTime() - opened) / 1e6 + 300);
		assertEquals("x1.3", text(R.id.video_controller_speed_control_popup_tView));
		player.finish();

		opened = System.nanoTime();
		// A forced position of 5 starts at 2000 ms: 5 s less the same 3 s back-off.
		open(fromList("long.mp4").putExtra("SELECTED_FORCEPOSITION", 5L));
		until(() -> player.videoSurface.isPlaying());
		position = position();
		assertTrue("started at " + position, position >= 2000 && position < 2000 + 1.3 * (System.nanoTime() - opened) / 1e6 + 300);
	}

	@Test
	public void backExitAndCompletionClose() throws Exception {
		// With backkeyprotect on, the first back press does not close the player and the second
		// does.
		settings.edit().putBoolean("backkeyprotect", true).commit();
		open(fromList("long.mp4"));
		until(() -> player.videoSurface.isPlaying() && player.controller.isShowing());
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(player.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(player.isFinishing());

		open(fromList("long.mp4"));
		until(() -> player.videoSurface.isPlaying() && player.controller.isShowing());
		player.findViewById(R.id.video_controller_menu_btn).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.video_player_popup_exit));
		assertTrue(player.isFinishing());

		open(fromList("long.mp4"));
		until(() -> player.videoSurface.isPlaying());
		// 500 ms before the end; completion finishes the player and sets onCompletion.
		player.videoSurface.seekTo(19500);
		until(() -> player.isFinishing());
		assertTrue(settings.getBoolean("onCompletion", false));
	}

	@Test
	public void roadPlayKeysSetSpeedOrPlay() throws Exception {
		// Road-play type 0 starts at x0.5, and F jumps to x3.0.
		open(fromList("long.mp4").putExtra("ROADPLAY_TYPE", 0));
		until(() -> player.videoSurface.isPlaying());
		assertEquals("x0.5", text(R.id.video_controller_speed_control_popup_tView));
		key(KeyEvent.KEYCODE_F);
		assertEquals("x3.0", text(R.id.video_controller_speed_control_popup_tView));
		assertEquals(3.0, rate(), 0.4);
		player.finish();

		// In road-play type 1, A pauses and D plays.
		open(fromList("long.mp4").putExtra("ROADPLAY_TYPE", 1));
		until(() -> player.videoSurface.isPlaying());
		key(KeyEvent.KEYCODE_A);
		assertFalse(player.videoSurface.isPlaying());
		key(KeyEvent.KEYCODE_D);
		assertTrue(player.videoSurface.isPlaying());
	}

	@Test
	public void unopenableFilesShowTheErrorAndStreamsBuffer() throws Exception {
		File broken = new File(app.getCacheDir(), "broken.mp4");
		// Only the first 1000 bytes of a valid file are kept, so it cannot be decoded.
		Files.write(broken.toPath(), Arrays.copyOf(Files.readAllBytes(new File(EngineTest.MEDIA + "long.mp4").toPath()), 1000));
		open(new Intent(app, PlayerActivity.class).putExtra("FILE_PATH", broken.getPath()));
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// The default decoder failed first and the software one took over.
		assertTrue(player.videoSurface instanceof GLVideoView);
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.VideoView_error_text_unknown), shadowOf(error).getMessage());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
		// Confirming the error closes the player and sets the same onCompletion flag as a finished
		// video.
		assertTrue(settings.getBoolean("onCompletion", false));

		// With no file at all the error shows, and OK closes the player.
		ActivityController<PlayerActivity> noFile = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class)).setup();
		error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.popup_error_unknown), shadowOf(error).getMessage());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(noFile.get().isFinishing());
		// This player is not held in the player field, so the test finishes its lifecycle itself.
		noFile.pause().stop().destroy();

		// A missing file goes to the error at once.
		open(new Intent(app, PlayerActivity.class).putExtra("FILE_PATH", new File(app.getCacheDir(), "missing.mp4").getPath()));
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// A missing file fails before any fallback, so the VideoView is still in place.
		assertTrue(player.videoSurface instanceof VideoView);

		// Media keys while a network source is still opening (its server never answers) do nothing.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			open(new Intent(app, PlayerActivity.class).putExtra("FILE_PATH", "webdav://127.0.0.1:" + silent.getLocalPort() + "/long.mp4"));
			for (int key : new int[] {KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_ENTER}) {
				key(key);
			}
			assertEquals(null, player.videoSurface);
		}

		// The server answers once the test has seen the buffering dialog.
		byte[] file = Files.readAllBytes(new File(EngineTest.MEDIA + "long.mp4").toPath());
		CountDownLatch seen = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			// "bytes=N-" gives a start of N; with no Range header the whole file is sent with 200,
			// otherwise 206 with the rest from N.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			try {
				// Each request is held for up to 10 s until the test has seen the buffering
				// dialog, which keeps the player buffering until then.
				seen.await(10, TimeUnit.SECONDS);
				exchange.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
				exchange.getResponseBody().write(file, from, file.length - from);
			} catch (Exception closedByClient) {
			}
			exchange.close();
		});
		server.start();
		try {
			open(new Intent(app, PlayerActivity.class).putExtra("START_FROM_SPLASH", true)
					.putExtra("FILE_PATH", "http://127.0.0.1:" + server.getAddress().getPort() + "/long.mp4"));
			// The buffering dialog belongs to the VideoView and only exists once buffering has
			// begun.
			until(() -> ((VideoView) player.videoSurface).bufferingDialog != null);
			Dialog buffering = ((VideoView) player.videoSurface).bufferingDialog;
			assertTrue(buffering.isShowing());
			seen.countDown();
			until(() -> player.videoSurface.isPlaying());
			assertFalse(buffering.isShowing());
		} finally {
			// Stops the server at once, even if the checks failed.
			server.stop(0);
		}
	}
}
