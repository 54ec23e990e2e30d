/*
 * Drives the WiDi playback service under Robolectric, where ShadowMediaPlayer acts as the platform
 * player and the shadow application records broadcasts. The first test starts the service twice,
 * then expects the first player released, the second playing from the given position, the service
 * stopping itself past the file's end, and a final broadcast on destroy. The second test makes
 * opening fail and expects a self-stop and a clean destroy.
 */
package com.lantalia.mediaplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The WiDi service plays a path through the platform media player from a position, and stops at the end. */
@RunWith(RobolectricTestRunner.class)
public class IntelWidiServiceTest {
	/**
	 * Extras are found by exact key, so these strings must match the keys the service reads or it
	 * sees no path or position.
	 */
	static final String PATH = "com.lantalia.mediaplayer.widi.extra.PATH";
	static final String POSITION = "com.lantalia.mediaplayer.widi.extra.CURRENT_POSITION";

	@Test
	public void playsThePathFromThePositionAndStopsItselfAtTheEnd() {
		Application app = RuntimeEnvironment.getApplication();
		String first = "src/test/resources/media/sample.mp4";
		String second = "src/test/resources/media/tracks.mkv";
		// The platform player's part: what it knows of each file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(10000, 0));

		// create() runs onCreate; each startCommand passes flags 0 and a new start id, 1 to 3
		// here.
		ServiceController<IntelWidiService> controller = Robolectric.buildService(IntelWidiService.class).create();
		controller.withIntent(new Intent().putExtra(PATH, first)).startCommand(0, 1);
		MediaPlayer firstPlayer = controller.get().player;
		controller.withIntent(new Intent().putExtra(PATH, second).putExtra(POSITION, 4000)).startCommand(0, 2);
		MediaPlayer player = controller.get().player;
		// END is the shadow state after release(), so the first player must be released when a
		// second path arrives.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPlayer).getState());
		assertEquals(DataSource.toDataSource(second), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		assertEquals(4000, player.getCurrentPosition());
		// Index 1 is the second broadcast recorded, so any broadcast added or removed earlier in
		// this flow changes which intent is read.
		Intent background = shadowOf(app).getBroadcastIntents().get(1);
		assertEquals("android.mds.SET_PLAY_IN_BACKGROUND", background.getAction());
		assertTrue(background.getBooleanExtra("PlayInBackground", false));
		assertEquals(4, background.getIntExtra("NativePlayerId", 0));

		// A start without a path leaves the file playing.
		controller.withIntent(new Intent()).startCommand(0, 3);
		// Reference equality checks that the same player instance is kept, not replaced.
		assertTrue(player == controller.get().player && player.isPlaying());

		// Playback starts at 4000 of 10000 ms, so 6000 ms remain and 6100 ms of idling passes the
		// end with 100 ms to spare.
		ShadowLooper.idleMainLooper(6100, TimeUnit.MILLISECONDS);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		// The system destroys the stopped service.
		controller.destroy();
		assertNull(controller.get().player);
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The last broadcast is the one sent during destroy.
		Intent end = broadcasts.get(broadcasts.size() - 1);
		assertFalse(end.getBooleanExtra("PlayInBackground", true));
		assertEquals(0, end.getIntExtra("NativePlayerId", -1));
	}

	@Test
	public void aPathThatCannotBeOpenedStopsTheServiceWhichIsThenDestroyedCleanly() {
		String missing = "src/test/resources/media/missing.mp4";
		// Setting this data source will now throw FileNotFoundException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new FileNotFoundException(missing));
		// As on a device, a call in a state that does not allow it throws.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));

		ServiceController<IntelWidiService> controller = Robolectric.buildService(IntelWidiService.class).create();
		controller.withIntent(new Intent().putExtra(PATH, missing)).startCommand(0, 1);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		// With ASSERT set, destroy fails the test if it calls the player in a state that does not
		// allow the call.
		controller.destroy();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertFalse(broadcasts.get(broadcasts.size() - 1).getBooleanExtra("PlayInBackground", true));
	}
}
