/*
 * Starts the splash activity with a launcher intent or a VIEW intent and follows the activity it
 * launches. That is either the main screen, with a filled drawer and list navigation, or the
 * player, which plays the viewed file once its surface exists. follow waits for the next started
 * intent, checks its target class and builds that activity from the intent.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import com.lantalia.mediaplayer.activity.MainActivity;
import com.lantalia.mediaplayer.launcher.SplashActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the splash screen passes the library check and opens the main screen or the player. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the intent that follow consumed, so a test can read its extras afterwards.
	 */
	private Intent started;

	private <T extends Activity> T follow(Class<T> expected) throws Exception {
		// getNextStartedActivity removes the intent from the queue, so it is kept in started as it
		// is polled.
		EngineTest.waitFor(() -> (started = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(expected, started).setup().get();
	}

	@Test
	public void launcherOpensTheMainScreenWithItsDrawer() throws Exception {
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		MainActivity main = follow(MainActivity.class);
		ListView drawer = main.findViewById(com.ygjh.ytuhbj.R.id.left_drawer);
		assertTrue("drawer rows: " + drawer.getCount(), drawer.getCount() > 0);
		assertEquals(android.app.ActionBar.NAVIGATION_MODE_LIST, main.getActionBar().getNavigationMode());
	}

	@Test
	public void viewIntentPlaysTheFile() throws Exception {
		// The broadcast is sticky, so any battery receiver registered later gets level 50 of scale
		// 100 at once.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
		Uri video = Uri.fromFile(new File(EngineTest.MEDIA + "sample.mp4").getAbsoluteFile());
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, video)).setup();
		PlayerActivity player = follow(PlayerActivity.class);
		assertEquals(video.toString(), started.getStringExtra("FILE_PATH"));

		SurfaceView surface = (SurfaceView) player.videoSurface.getView();
		// The surface is never created here on its own, so the test calls surfaceCreated on every
		// registered callback itself before waiting for playback.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		EngineTest.waitFor(() -> player.videoSurface.isPlaying());
		// The sample clip plays for about 1000 ms, give or take 50.
		assertEquals(1000, player.videoSurface.getDuration(), 50);
	}
}
