/*
 * Exercises the native decoder classes directly and through the players: metadata and a frame from
 * a small MP4, VobSub tracks, the playback clock under pause, seek and double speed, embedded
 * subtitle events, and reads from a local HTTP server reached through a WebDAV URI. Each player
 * reports to an event list built by listen, and tests poll that list with waitFor, which drains
 * the Robolectric main looper between checks so posted callbacks get to run. The other test
 * classes reuse waitFor and MEDIA.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The decoder engine: metadata, frames, VobSub, the players' clock and events, and stream reads. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/**
	 * A relative path, resolved against the working directory, so the tests must run from the
	 * project directory.
	 */
	static final String MEDIA = "src/test/resources/media/";

	/**
	 * Checks the condition first, then idles the main looper and sleeps 5 ms before checking
	 * again. The test fails once 5000 ms have passed without the condition holding.
	 */
	static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			// Work posted to the main looper, such as a listener call, runs only when the looper
			// is idled here. Without this step, such events would never appear and the wait would
			// time out.
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(5);
		}
	}

	/**
	 * Records every callback as a string in arrival order, for example "prepared Video,h264,..."
	 * built from the track bytes. The list is synchronized because events can be added from
	 * threads other than the test thread.
	 */
	static List<String> listen(FrameData player) {
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		player.setOnPreparedListener((frameData, count, tracks) -> events.add("prepared " + new String(tracks)));
		player.setOnCompletionListener(() -> events.add("complete"));
		player.setOnErrorListener((what, extra) -> events.add("error " + what + " " + extra));
		player.setOnSubtitleUpdateListener(new SubtitleListener() {
			public void onSeekComplete() { events.add("seek complete"); }
			public void onSeek(int seconds) {}
			public void onSubtitleData(byte[] data) { events.add("subtitle " + new String(data)); }
			public void onScreenSizeChanged() {}
			public void onShowAudioTrackDialog() {}
			public void onShowSelectSubtitleDialog() {}
		});
		return events;
	}

	/**
	 * Streaming over a synchronized list needs its lock held. Without it, a concurrent add could
	 * throw ConcurrentModificationException.
	 */
	static boolean has(List<String> events, String prefix) {
		synchronized (events) {
			return events.stream().anyMatch(e -> e.startsWith(prefix));
		}
	}

	/**
	 * sample.mp4 is a 64x48 H.264 clip of about one second with one audio track and no subtitles.
	 * getTrackInfo counts both of its tracks.
	 */
	@Test
	public void retrieverReadsMetadataTracksAndFrame() {
		assertTrue(MediaMetadataRetriever.checkLoadLibrary());
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(MEDIA + "sample.mp4");
		// The duration is in milliseconds and may differ from 1000 by up to 50.
		assertEquals(1000, Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)), 50);
		assertEquals("1", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_AUDIO_TRACKS));
		assertEquals("0", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_SUBTITLE_TRACKS));
		assertEquals(CodecId.CODEC_ID_H264, CodecId.fromValue(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_CODECID))));
		assertEquals("64", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISPLAY_WIDTH));
		assertEquals("48", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISPLAY_HEIGHT));
		assertEquals(2, retriever.getTrackInfo().size());
		// A frame is requested for time -1 at the full 64x48 size. A non-zero centre pixel at (32,
		// 24) shows the bitmap holds decoded content rather than zeros.
		Bitmap frame = retriever.getFrameAtTime(-1, 64, 48);
		assertNotNull(frame);
		assertNotEquals(0, frame.getPixel(32, 24));
		retriever.release();

		MediaMetadataRetriever missing = new MediaMetadataRetriever();
		// A file that cannot be opened throws IllegalArgumentException. The retriever then answers
		// metadata queries with null instead of throwing.
		try {
			missing.setDataSource(MEDIA + "missing.mp4");
			fail("a missing file opened");
		} catch (IllegalArgumentException expected) {
		}
		assertNull(missing.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		missing.release();
	}

	/**
	 * The VobSub reader is given the base path "sample" with no extension, and setDataSource
	 * returns 0 for it.
	 */
	@Test
	public void vobSubShowsEachTrackAtItsTimes() {
		VobSubtitle vobSub = new VobSubtitle();
		assertEquals(0, vobSub.setDataSource(MEDIA + "sample"));
		assertEquals(2, vobSub.getTrackCount());
		assertEquals("en", vobSub.getTrackID(0));
		vobSub.setTrackIndex(0);
		// Seek positions and frame starts share one unit. At 150 the first track shows the frame
		// that starts at 100; at 450 it shows nothing.
		vobSub.seek(150);
		VobSubtitleFrame frame = vobSub.getFrame();
		assertNotNull(frame);
		assertEquals(100, frame.getStart());
		vobSub.seek(450);
		assertNull(vobSub.getFrame());
		vobSub.release();
	}

	@Test
	public void playerKeepsTheClockAndReportsTracks() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MediaPlayer player = new MediaPlayer();
		List<String> events = listen(player);
		player.setDataSource(context, Uri.fromFile(new File(MEDIA + "sample.mp4")), null);
		player.prepareAsync();
		waitFor(() -> has(events, "prepared"));
		assertTrue(events.toString(), has(events, "prepared Video,h264") && events.toString().contains("Audio,aac,eng"));
		assertEquals(64, player.getVideoWidth());

		player.start();
		// After 300 ms of real time, the position must fall in [200, 700) ms, which allows for
		// start-up delay.
		Thread.sleep(300);
		int position = player.getCurrentPosition();
		assertTrue("position " + position, position >= 200 && position < 700);
		player.pause();
		// The position is sampled right after pause, so the 100 ms sleep shows that the clock
		// stands still.
		position = player.getCurrentPosition();
		Thread.sleep(100);
		assertEquals(position, player.getCurrentPosition());

		// setSpeed(200) is treated as double speed. From 200 ms of a 1000 ms clip, 800 ms of media
		// should take about 400 ms, hence the 300 to 800 ms window.
		player.setSpeed(200);
		player.seekTo(200);
		waitFor(() -> events.contains("seek complete"));
		long started = System.currentTimeMillis();
		player.start();
		waitFor(() -> events.contains("complete"));
		long took = System.currentTimeMillis() - started;
		assertTrue("completed after " + took + " ms at double speed", took >= 300 && took < 800);
		// At completion the position equals the duration exactly.
		assertEquals(player.getDuration(), player.getCurrentPosition());
		player.release();

		MediaPlayer missing = new MediaPlayer();
		List<String> missingEvents = listen(missing);
		missing.setDataSource(context, Uri.fromFile(new File(MEDIA + "missing.mp4")), null);
		missing.prepareAsync();
		waitFor(() -> has(missingEvents, "error"));
		// The first event must be the error with what 1 and extra 0; no prepared event comes
		// before it.
		assertEquals("error 1 0", missingEvents.get(0));
		missing.release();
	}

	/**
	 * The subtitle index is chosen before prepareAsync. The prepared track list must name an
	 * English TEXT subtitle, and both cues must arrive, Hello before World.
	 */
	@Test
	public void softwarePlayerPostsEmbeddedSubtitles() throws Exception {
		SoftwarePlayer player = new SoftwarePlayer();
		List<String> events = listen(player);
		player.setDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(MEDIA + "subtitled.mkv")), null);
		player.setSubtitleIndex(0);
		player.prepareAsync();
		waitFor(() -> has(events, "prepared"));
		assertTrue(events.toString(), events.get(0).contains("Subtitle,TEXT,eng"));
		player.start();
		waitFor(() -> events.contains("complete"));
		assertTrue(events.toString(), events.indexOf("subtitle Hello") >= 0 && events.indexOf("subtitle Hello") < events.indexOf("subtitle World"));
		player.release();
	}

	@Test
	public void streamSourceIsReadFromTheServer() throws Exception {
		byte[] file = Files.readAllBytes(new File(MEDIA + "sample.mp4").toPath());
		List<String> ranges = Collections.synchronizedList(new ArrayList<>());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves sample.mp4 and honours only the start of a Range header. "bytes=4096-" gets a 206
		// with file.length - 4096 bytes from offset 4096, and no header gets a 200 with the whole
		// file. Every header, or "null", is logged in ranges.
		server.createContext("/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(String.valueOf(range));
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			exchange.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
			try {
				exchange.getResponseBody().write(file, from, file.length - from);
			} catch (Exception closedByClient) {
			}
			exchange.close();
		});
		server.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			// The URI carries no port, so the server's bound port is stored under webdav_port
			// before the source is opened.
			context.getSharedPreferences("DICE_SETTINGS", 0).edit().putInt("webdav_port", server.getAddress().getPort()).commit();
			StreamDataSource source = StreamDataSource.open(context, Uri.parse("webdav://127.0.0.1/videos/sample.mp4"));
			assertNotNull(source);
			// The total length reported by the source must equal the served file's size.
			assertEquals(file.length, source.getTotalLength());
			MediaPlayer player = new MediaPlayer();
			List<String> events = listen(player);
			player.setDataSource(source);
			player.prepareAsync();
			waitFor(() -> has(events, "prepared"));
			assertTrue(events.toString(), has(events, "prepared Video,h264"));
			assertEquals(1000, player.getDuration(), 50);
			// At least one request must have reached the server, so the prepared metadata was read
			// over HTTP.
			assertTrue(ranges.toString(), ranges.size() > 0);
			player.release();
		} finally {
			// The server is stopped in finally so that a failed assertion does not leave it
			// running.
			server.stop(0);
		}
	}
}
