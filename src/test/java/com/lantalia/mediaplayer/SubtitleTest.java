/*
 * Checks subtitles from finding the file to what the player's subtitle view shows. Some tests open
 * a full PlayerActivity on a copy of long.mkv with play(), which waits until a subtitle is
 * selected; they then use seek() and compare the visible text through shown(). Others build a bare
 * SubtitleController with load() and read the parsed tracks and cues through tracks(). prefs()
 * writes DICE_SETTINGS before loading, because the loader reads them at that point. close() tears
 * down the last player.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import com.ygjh.ytuhbj.R;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Subtitles: finding and fetching the file, its encoding, timed display, the dialogs, embedded and VobSub tracks. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {
	/**
	 * Two cues with CRLF line ends: Hello from 100 to 400 ms and World from 500 to 800 ms, so 900
	 * ms is after both.
	 */
	static final String SRT = "1\r\n00:00:00,100 --> 00:00:00,400\r\nHello\r\n\r\n2\r\n00:00:00,500 --> 00:00:00,800\r\nWorld\r\n";
	/**
	 * Each SYNC time carries two classes, KRCC and ENCC, so the file parses into two tracks; the
	 * Korean lines add a font colour and face and a ruby annotation.
	 */
	static final String SMI = "<SAMI><BODY>\n<SYNC Start=100><P Class=\"KRCC\"><font color=\"red\" face=\"arial\">안녕하세요, 여러분.</font>\n"
			+ "<SYNC Start=100><P Class=\"ENCC\">Hi\n<SYNC Start=500><P Class=\"KRCC\"><ruby>漢<rt>한</rt></ruby>자를 읽습니다\n"
			+ "<SYNC Start=500><P Class=\"ENCC\">Kanji\n</BODY></SAMI>";
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private File file(String name, byte[] data) throws Exception {
		// Writes into the per-test temporary folder, replacing any file of the same name.
		File file = new File(dir.getRoot(), name);
		Files.write(file.toPath(), data);
		return file;
	}

	/** A copy of long.mkv: H.264 16x16, 20 s long, with an SRT track "Hello" 100-400 ms, "World" 500-800 ms. */
	private File video(String name) throws Exception {
		return file(name, Files.readAllBytes(new File(EngineTest.MEDIA + "long.mkv").toPath()));
	}

	/**
	 * Takes key/value pairs: Boolean and Integer values get typed puts and anything else is cast
	 * to String. commit() is synchronous, so the next load sees the values.
	 */
	private void prefs(Object... pairs) {
		SharedPreferences.Editor editor = app.getSharedPreferences("DICE_SETTINGS", 0).edit();
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			if (value instanceof Boolean) {
				editor.putBoolean((String) pairs[i], (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt((String) pairs[i], (Integer) value);
			} else {
				editor.putString((String) pairs[i], (String) value);
			}
		}
		editor.commit();
	}

	/**
	 * The one player alive at a time; play() destroys the previous player before building a new
	 * one, so a test can open two in turn.
	 */
	private ActivityController<PlayerActivity> running;

	@After
	public void close() {
		if (running != null) {
			running.pause().stop().destroy();
		}
	}

	/** Opens the player as the splash screen does and waits until the loaded subtitle is selected. */
	private PlayerActivity play(String path) throws Exception {
		// The battery broadcast is sticky, so the player's clock finds the level whenever it
		// registers.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
		Intent intent = new Intent(app, PlayerActivity.class).putExtra("START_FROM_SPLASH", true).putExtra("FILE_PATH", path)
				.putExtra("ROADPLAY_TYPE", -1).putExtra("FIRST_PLAY", false);
		if (running != null) {
			running.pause().stop().destroy();
		}
		running = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		PlayerActivity player = running.get();
		SurfaceView surface = (SurfaceView) player.videoSurface.getView();
		// The fake surface never creates itself, so the callbacks are run by hand to give the
		// engine a surface.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// The first start in a fresh sandbox loads many classes on the main thread, so it gets longer.
		long end = System.currentTimeMillis() + 30000;
		// Polls the main looper every 5 ms until a subtitle is selected or 30 s have passed.
		while (player.activityData.getSubtitleSelection() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertNotNull("no subtitle selected", player.activityData.getSubtitleSelection());
		return player;
	}

	/** Pauses and seeks, then waits for the subtitle view to show the text. */
	private static void seek(PlayerActivity player, int ms, String expected) throws Exception {
		// Pausing first keeps the position at ms, so the expected text stays up while the view is
		// polled.
		player.videoSurface.pause();
		player.videoSurface.seekTo(ms);
		EngineTest.waitFor(() -> shown(player.subtitleView).equals(expected));
	}

	/** The texts the subtitle view shows (the outline layer left out), ruby cells joined by "|". */
	static String shown(View view) {
		// Hidden views and the OutlinedTextView layer count as "". Runs of whitespace, including
		// non-breaking spaces, collapse to a single space. Non-empty children are joined with "|",
		// so the ruby line reads 한|漢|자를 읽습니다.
		if (view == null || view.getVisibility() != View.VISIBLE || view instanceof OutlinedTextView) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().replaceAll("[\\s\u00a0]+", " ").trim();
		}
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String child = shown(((ViewGroup) view).getChildAt(i));
			text += (text.isEmpty() || child.isEmpty() ? "" : "|") + child;
		}
		return text;
	}

	/**
	 * Set by load() and used by tracks() to install the loaded track list.
	 */
	private PlayerSettings settings;

	private SubtitleController load(String videoPath) {
		// An activity that is built but not set up serves only as a context. run() executes on
		// this thread, so the track list is ready when load() returns.
		settings = new PlayerSettings(Robolectric.buildActivity(PlayerActivity.class).get());
		settings.setMediaSource(videoPath);
		SubtitleController loader = new SubtitleController(settings.getActivity(), null, new RubyTextView(settings.getActivity()), settings);
		loader.run();
		return loader;
	}

	/** The loaded tracks as "name(FORMAT)", and the cues of the first as "time=text;". */
	private String tracks(SubtitleController loader) {
		// null when nothing loaded. Otherwise each track gives "language(codec) ", then track 0 is
		// selected at position 0 and its primaryLines are listed. A cue with empty text marks
		// where the previous one clears, as in "1000=Hi;2000=;".
		if (loader.getTrackList() == null) {
			return null;
		}
		String text = "";
		for (int i = 0; i < loader.getTrackList().tracks.size(); i++) {
			text += loader.getTrackList().getTrack(i).language + "(" + loader.getTrackList().getTrack(i).codec + ") ";
		}
		settings.setSubtitleTrack(loader.getTrackList());
		loader.selectTrack(new MediaPosition(false, 0, -1));
		for (Object cue : loader.primaryLines) {
			text += ((SubtitleCue) cue).getTime() + "=" + ((SubtitleCue) cue).getText() + ";";
		}
		// The controller is stopped once its cues have been read.
		loader.stop();
		return text;
	}

	@Test
	public void subtitleBesideTheVideoIsFoundInTheSetOrderAndShown() throws Exception {
		File video = video("clip.mkv");
		file("clip.smi", SMI.getBytes("UTF-8"));
		file("clip.srt", SRT.getBytes("UTF-8"));
		// Order 102 makes SRT win here although clip.smi is also present.
		prefs("subtitle_order", 102);
		PlayerActivity player = play(Uri.fromFile(video).toString());
		assertEquals("SRT", player.subtitleLoader.getTrackList().getTrack(0).codec);
		seek(player, 200, "Hello");
		seek(player, 600, "World");
		seek(player, 900, "");
	}

	@Test
	public void loaderTriesTheExtensionsInOrderAndFetchesFromServers() throws Exception {
		String root = dir.getRoot() + "/";
		file("a.smi", SMI.getBytes("UTF-8"));
		file("a.srt", SRT.getBytes("UTF-8"));
		file("a.ass", "[Script Info]\n[Events]\nFormat: Layer, Start, End, Style, Text\nDialogue: 0,0:00:01.00,0:00:02.00,Default,Hi\n".getBytes("UTF-8"));
		// With no order set, SMI wins among .smi, .srt and .ass.
		assertEquals("SMI", load(root + "a.mp4").getTrackList().getTrack(0).codec);
		// Order 210 prefers ASS; once a.ass is deleted the loader falls back to SRT.
		prefs("subtitle_order", 210);
		assertEquals("ASS", load(root + "a.mp4").getTrackList().getTrack(0).codec);
		new File(root + "a.ass").delete();
		assertEquals("SRT", load(root + "a.mp4").getTrackList().getTrack(0).codec);
		// The extension is matched whatever its case, so b.SMI is found.
		file("b.SMI", SMI.getBytes("UTF-8"));
		assertEquals("SMI", load(root + "b.mp4").getTrackList().getTrack(0).codec);
		// A .srt file that begins with WEBVTT is parsed as WebVTT.
		file("c.srt", "WEBVTT\n\n1\n00:00:01.000 --> 00:00:02.000\nHi\n".getBytes("UTF-8"));
		assertEquals("WEBVTT", load(root + "c.mp4").getTrackList().getTrack(0).codec);
		// No file at all, or an ASS file with no events, leaves the track list null.
		assertNull(load(root + "d.mp4").getTrackList());
		file("e.ass", "[Script Info]\nTitle: no events\n".getBytes("UTF-8"));
		assertNull(load(root + "e.mp4").getTrackList());

		Map<String, byte[]> files = new HashMap<>();
		Vector<String> asked = new Vector<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves the files in the map by request path, 404 for anything else, and records every
		// path that was asked for.
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			asked.add(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		try {
			String url = "127.0.0.1:" + server.getAddress().getPort() + "/v/";
			files.put("/v/h.srt", SRT.getBytes("UTF-8"));
			// A hundred cues in UTF-16LE with a BOM; cue i, "줄 i", starts at i * 1000 ms.
			String utf16 = "\uFEFF<SAMI><BODY>\n";
			for (int i = 0; i < 100; i++) {
				utf16 += "<SYNC Start=" + i * 1000 + "><P Class=KRCC>줄 " + i + "\n";
			}
			files.put("/v/i.smi", utf16.getBytes("UTF-16LE"));
			// 5000 'x' characters match no subtitle format, so no track list results.
			files.put("/v/j.ass", new String(new char[5000]).replace('\0', 'x').getBytes("UTF-8"));
			assertEquals("SRT", load("http://" + url + "h.mp4").getTrackList().getTrack(0).codec);
			// Order 210 is still set, so the loader asks for h.ass first, gets a 404, and stops at
			// h.srt once it is found.
			assertEquals("[/v/h.ass, /v/h.srt]", asked.toString());
			assertEquals("SRT", load("webdav://" + url + "h.mp4").getTrackList().getTrack(0).codec);
			assertTrue(tracks(load("http://" + url + "i.mp4")).startsWith("krcc(SMI) 0=줄 0;1000=줄 1;"));
			assertNull(load("http://" + url + "j.mp4").getTrackList());
			// The server has no file at all for k, so every request gets a 404.
			assertNull(load("http://" + url + "k.mp4").getTrackList());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void parserFindsTheFormatWithNoEncodingAndParsesAfterAnAssHeader() throws Exception {
		// no encoding given: decoded as UTF-8, as the cues are
		SubtitleParser parser = new SubtitleParser(SubtitleFormat.NONE, null);
		// With SubtitleFormat.NONE and no encoding, the parser detects SRT on its own.
		assertTrue(parser.parse(SRT.getBytes("UTF-8")));
		assertEquals(SubtitleFormat.SRT, parser.getFormat());
		String ass = "[Script Info]\n[Events]\nFormat: Layer, Start, End, Style, Text\n";
		// The ASS header is passed separately and also repeated at the start of the data; the
		// Dialogue line still comes out as the first cue.
		parser = new SubtitleParser(SubtitleFormat.ASS, ass, "UTF-8");
		assertTrue(parser.parse((ass + "Dialogue: 0,0:00:01.00,0:00:02.00,Default,Hi\n").getBytes("UTF-8")));
		assertEquals("Hi", ((SubtitleCue) parser.getTrack(0).get(0)).getText());
	}

	@Test
	public void encodingIsDetectedUnlessOneIsSet() throws Exception {
		String root = dir.getRoot() + "/";
		String srt = "1\n00:00:01,000 --> 00:00:02,000\nGrüße, 안녕하세요\n";
		file("u8.srt", srt.getBytes("UTF-8"));
		file("le.srt", ("\uFEFF" + srt).getBytes("UTF-16LE"));
		file("be.srt", ("\uFEFF" + srt).getBytes("UTF-16BE"));
		file("kr.smi", "<SAMI><BODY>\n<SYNC Start=1000><P Class=KRCC>안녕하세요, 여러분. 오늘은 자막을 시험합니다.\n</BODY></SAMI>".getBytes("EUC-KR"));
		// UTF-8 without a BOM and UTF-16 in either byte order with a BOM all decode to the same
		// cue.
		for (String name : new String[] {"u8", "le", "be"}) {
			assertEquals(name, "default(SRT) 1000=Grüße, 안녕하세요;2000=;", tracks(load(root + name + ".mp4")));
		}
		// EUC-KR without a BOM is recognised from its bytes alone.
		assertEquals("krcc(SMI) 1000=안녕하세요, 여러분. 오늘은 자막을 시험합니다.;", tracks(load(root + "kr.mp4")));
		// A set encoding overrides detection: the UTF-8 bytes are read as ISO-8859-1, and the
		// expected text is built the same way.
		prefs("subtitle_encodings", "ISO-8859-1");
		assertEquals("default(SRT) 1000=" + new String("Grüße, 안녕하세요".getBytes("UTF-8"), "ISO-8859-1") + ";2000=;", tracks(load(root + "u8.mp4")));
	}

	@Test
	public void parserKeepsClassesColoursAndLineBreaks() throws Exception {
		String root = dir.getRoot() + "/";
		file("a.smi", SMI.getBytes("UTF-8"));
		file("b.smi", "<SAMI><BODY>\n<SYNC Start=1000><P>\nA<br>B</P>\n<SYNC Start=9000><P>\nC\n<SYNC Start=9500><P>D\n</BODY></SAMI>".getBytes("UTF-8"));
		// the last two cues out of order: the earlier one's end does not clear the later one
		file("c.srt", ("1\n00:00:01,000 --> 00:00:02,000\nA\nB\n\n2\n00:00:01,000 --> 00:00:03,000\nC\n\n"
				+ "3\n00:00:05,000 --> 00:00:06,000\nE\n\n4\n00:00:03,000 --> 00:00:05,000\nF\n").getBytes("UTF-8"));
		file("d.srt", "WEBVTT\n\n1\n00:00:01.000 --> 00:00:02.000\nA\nB\n".getBytes("UTF-8"));
		file("e.ass", ("[Script Info]\n\n[Events]\nFormat: Layer, Start, End, Style, Text\n"
				+ "Dialogue: 0,0:00:01.00,0:00:02.50,Default,{\\b1}A\\NB,C\nDialogue: 0,0:00:01.00,0:00:02.00,Default,D\n"
				// a line out of order, one that starts as another ends, and a drawing
				+ "Dialogue: 0,0:00:05.00,0:00:06.00,Default,F\nDialogue: 0,0:00:02.50,0:00:05.00,Default,E\n"
				+ "Dialogue: 0,0:00:07.00,0:00:08.00,Default,{\\p1}m 0 0 l 100 0 100 100 0 100 0 0{\\p0}\n").getBytes("UTF-8"));
		String smi = tracks(load(root + "a.mp4"));
		// Colours come out normalised (red becomes #ff0000, quotes are dropped) and ruby markup is
		// kept as is.
		assertTrue(smi, smi.startsWith("krcc(SMI) encc(SMI) 100=<font color=#ff0000 face=arial>안녕하세요, 여러분.</font>;500=<ruby>漢<rt>한</rt></ruby>자를 읽습니다"));
		// The SMI line break is kept as <br>; the first cue clears at 8000, before the next sync
		// at 9000.
		assertEquals("default(SMI) 1000=A<br>B<br>;8000=;9000=C;9500=D;", tracks(load(root + "b.mp4")));
		// Cues starting together at 1000 are merged with <br>; cue 4 (3000–5000) comes before cue
		// 3 (5000–6000) because they are ordered by time.
		assertEquals("default(SRT) 1000=A<br>B<br>C;2000=;3000=F;5000=E;6000=;", tracks(load(root + "c.mp4")));
		assertEquals("default(WEBVTT) 1000=A<br>B;2000=;", tracks(load(root + "d.mp4")));
		// a NOTE block before the cues, and cues without an identifier line
		file("f.srt", "WEBVTT\n\nNOTE\nmade in 2024\n\n1\n00:00:01.000 --> 00:00:02.000\nA\n\n2\n00:00:03.000 --> 00:00:04.000\nB\n".getBytes("UTF-8"));
		// The NOTE block is skipped, and the cue texts match f.srt's.
		assertEquals("default(WEBVTT) 1000=A;2000=;3000=B;4000=;", tracks(load(root + "f.mp4")));
		file("g.srt", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nA\n\n00:00:03.000 --> 00:00:04.000\nB\n".getBytes("UTF-8"));
		// Cues with no identifier line parse the same as numbered ones.
		assertEquals("default(WEBVTT) 1000=A;2000=;3000=B;4000=;", tracks(load(root + "g.mp4")));
		// \N becomes <br> and override tags such as {\b1} are dropped; the drawing between {\p1}
		// and {\p0} leaves empty cues at 7000 and 8000.
		assertEquals("default(ASS) 1000=A<br>B, C<br>D;2000=;2500=E;5000=F;6000=;7000=;8000=;", tracks(load(root + "e.mp4")));
	}

	@Test
	public void cuesOfAnEucKrFileShowAtTheirTimeInTwoTracksWithColoursAndRuby() throws Exception {
		File video = video("clip.mkv");
		file("clip.smi", SMI.getBytes("EUC-KR"));
		// subtitle_modes shows both classes at once, and support_ruby draws the rt text above its
		// base.
		prefs("subtitle_modes", true, "support_ruby", true);
		PlayerActivity player = play(Uri.fromFile(video).toString());
		seek(player, 200, "안녕하세요, 여러분. Hi");
		// The coloured Korean text sits in the second child of the first line; the red font gives
		// a span of 0xFFFF0000.
		Spanned text = (Spanned) ((TextView) ((ViewGroup) player.subtitleView.getChildAt(0)).getChildAt(1)).getText();
		assertEquals(0xFFFF0000, text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		// The ruby line reads reading|base|rest, and the English track follows.
		seek(player, 600, "한|漢|자를 읽습니다|Kanji");
		// drawn: the ruby "한" above its base "漢", each cell with a size
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		ViewGroup line = (ViewGroup) ((ViewGroup) player.subtitleView.getChildAt(0)).getChildAt(0);
		View ruby = ((ViewGroup) line.getChildAt(0)).getChildAt(1), base = ((ViewGroup) line.getChildAt(1)).getChildAt(1);
		assertTrue(ruby.getWidth() > 0 && ruby.getHeight() > 0 && base.getWidth() > 0 && base.getHeight() > 0);
		// The ruby cell ends at or above the top of the base cell.
		assertTrue(line.getChildAt(0).getBottom() <= line.getChildAt(1).getTop());
		seek(player, 50, "");
	}

	@Test
	public void subtitleButtonDialogsChooseTheTrackShiftTheCuesAndMoveTheText() throws Exception {
		File video = video("clip.mkv");
		file("clip.smi", SMI.getBytes("UTF-8"));
		PlayerActivity player = play(Uri.fromFile(video).toString());
		seek(player, 200, "안녕하세요, 여러분.");
		// The subtitle button opens a popup; its select button lists "UnKnown ( TEXT )" and then
		// the two SMI classes, with krcc checked.
		VideoController controls = player.controller.controlsView;
		controls.findViewById(R.id.video_controller_subtitle_select_btn).performClick();
		controls.subtitlePopup.getContentView().findViewById(R.id.video_controller_subtitle_popup_select_btn).performClick();
		AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
		String items = "";
		for (int i = 0; i < select.getListView().getAdapter().getCount(); i++) {
			items += select.getListView().getAdapter().getItem(i) + "; ";
		}
		assertEquals("UnKnown ( TEXT ); krcc ( SMI ); encc ( SMI ); ", items);
		assertEquals(1, select.getListView().getCheckedItemPosition());
		// Choosing encc makes 600 ms show Kanji.
		shadowOf(select).clickOnItem(2);
		seek(player, 600, "Kanji");

		controls.findViewById(R.id.video_controller_subtitle_select_btn).performClick();
		controls.subtitlePopup.getContentView().findViewById(R.id.video_controller_subtitle_popup_sync_btn).performClick();
		TextView label = controls.syncDialogSeconds.findViewById(R.id.dialog_subtitle_sync_tView);
		assertEquals("0.0 sec", label.getText().toString());
		// Each press adds 0.5 s: Hi, which starts at 100 ms, now shows from 600 ms, so 700 ms
		// shows Hi.
		controls.syncDialogSeconds.findViewById(R.id.dialog_subtitle_right_btn).performClick();
		assertEquals("0.5 sec", label.getText().toString());
		seek(player, 700, "Hi");
		// Two left presses bring the shift to -0.5 s, so Kanji (from 500 ms) already shows at 50
		// ms.
		controls.syncDialogSeconds.findViewById(R.id.dialog_subtitle_left_btn).performClick();
		controls.syncDialogSeconds.findViewById(R.id.dialog_subtitle_left_btn).performClick();
		assertEquals("-0.5 sec", label.getText().toString());
		seek(player, 50, "Kanji");

		controls.findViewById(R.id.video_controller_subtitle_select_btn).performClick();
		controls.subtitlePopup.getContentView().findViewById(R.id.video_controller_subtitle_popup_pos_btn).performClick();
		label = controls.positionDialog.findViewById(R.id.dialog_subtitle_sync_tView);
		// The label shows the bottom padding. A right press adds 5, and the 20 px upward drag
		// brings it to bottom + 10.
		int bottom = Integer.parseInt(label.getText().toString());
		controls.positionDialog.findViewById(R.id.dialog_subtitle_right_btn).performClick();
		assertEquals(String.valueOf(bottom + 5), label.getText().toString());
		assertEquals(bottom + 5, player.subtitleView.getPaddingBottom());
		long now = SystemClock.uptimeMillis();
		player.subtitleView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
		player.subtitleView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 80, 0));
		assertEquals(bottom + 10, player.subtitleView.getPaddingBottom());
		assertTrue(player.hasSubtitleOverride);
		// border is private, so it is read by reflection. During the drag it holds the drag
		// outline, and 600 ms later the override ends and the set borders return.
		java.lang.reflect.Field outline = RubyTextView.class.getDeclaredField("border");
		outline.setAccessible(true);
		assertEquals(-256, outline.getInt(player.subtitleView));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(player.hasSubtitleOverride);
		// the yellow outline of the drag gives way to the set borders again
		assertEquals(player.activityData.getSubtitleBorders(), outline.getInt(player.subtitleView));
		SharedPreferences prefs = app.getSharedPreferences("DICE_SETTINGS", 0);
		// The test accepts the offset under SubtitleOffset_Y, falling back to SubtitleOffset_X.
		assertEquals(bottom + 10, prefs.getInt("SubtitleOffset_Y", prefs.getInt("SubtitleOffset_X", 0)));
	}

	@Test
	public void embeddedTextAndVobSubPairReachTheScreen() throws Exception {
		PlayerActivity player = play(Uri.fromFile(video("clip.mkv")).toString());
		// Playback keeps running after the seek to 0, so the embedded SRT track comes up showing
		// World.
		player.videoSurface.seekTo(0);
		EngineTest.waitFor(() -> shown(player.subtitleView).equals("World"));

		// With vobSubtitle on, the vob.idx/vob.sub pair beside vob.mkv is loaded as a VOBSUB track
		// and draws a bitmap at 200 ms.
		prefs("vobSubtitle", true);
		file("vob.idx", Files.readAllBytes(new File(EngineTest.MEDIA + "sample.idx").toPath()));
		file("vob.sub", Files.readAllBytes(new File(EngineTest.MEDIA + "sample.sub").toPath()));
		PlayerActivity vob = play(Uri.fromFile(video("vob.mkv")).toString());
		assertEquals("VOBSUB", vob.subtitleLoader.getTrackList().getTrack(0).codec);
		vob.videoSurface.pause();
		vob.videoSurface.seekTo(200);
		EngineTest.waitFor(() -> image(vob.subtitleView) != null);
	}

	static Bitmap image(View view) {
		// A depth-first search for the first visible ImageView that holds a BitmapDrawable; null
		// if there is none.
		if (view instanceof ImageView && view.getVisibility() == View.VISIBLE && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Bitmap bitmap = image(((ViewGroup) view).getChildAt(i));
			if (bitmap != null) {
				return bitmap;
			}
		}
		return null;
	}

	@Test
	public void embeddedPacketsShowForTheirTimeAndImagesAreDrawn() throws Exception {
		// A missing video leaves the controller with no track. Its view is placed in an activity
		// so that it lays out.
		SubtitleController loader = load(dir.getRoot() + "/none.mp4");
		Robolectric.setupActivity(Activity.class).setContentView(loader.subtitleView);
		TrackList tracks = new TrackList();
		tracks.addTrack(new TrackEntry(true, "Subtitle", "SSA", "eng", "[Script Info]\n[Events]\nFormat: Layer, Start, End, Style, Text\n"));
		tracks.addTrack(new TrackEntry(true, "Subtitle", "VOBSUB", "eng", ""));
		settings.setSubtitleTrack(tracks);
		// true selects track 0 as an embedded track, which is the SSA one.
		loader.selectTrack(new MediaPosition(true, 0, -1));
		// The packet is a Dialogue line; the italic tag is dropped and the line break reads as a
		// space through shown().
		loader.onEmbeddedSubtitle("Dialogue: 0,0:00:01.00,0:00:01.30,Default,{\\i1}Hi\\Nthere".getBytes("UTF-8"));
		assertEquals("Hi there", shown(loader.subtitleView));
		// The cue spans 1.00 to 1.30, so the view empties by itself after about 300 ms.
		EngineTest.waitFor(() -> shown(loader.subtitleView).isEmpty());

		loader.onEmbeddedSubtitle("Dialogue: 0,0:00:01.00,0:00:01.30,Default,Again".getBytes("UTF-8"));
		// A new text cue is shown, then track 1 is selected to check that it does not stay up.
		loader.selectTrack(new MediaPosition(true, 1, -1));
		// an image track hides the text layers, so the last text does not stay over the images
		assertEquals("", shown(loader.subtitleView));
		// An image packet built from "@"-separated fields and raw colour bytes; the bitmap drawn
		// from it is checked at two pixels.
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		packet.write("2@0@0@10@20@2@1@1@".getBytes());
		packet.write(new byte[] {0, 0, (byte) 255, (byte) 255, 0, 0, 0});
		packet.write("30@40@1@1@1@".getBytes());
		packet.write(new byte[] {(byte) 255, 0, 0, (byte) 255, 0, 0});
		loader.onEmbeddedSubtitle(packet.toByteArray());
		Bitmap bitmap = image(loader.subtitleView);
		assertEquals(0xFFFF0000, bitmap.getPixel(11, 20));
		assertEquals(0xFF0000FF, bitmap.getPixel(30, 40));
		loader.stop();
	}

	@Test
	public void tvOutFindsNoServiceAndDoesNothing() throws Exception {
		// With sec_hdmi on, the loader looks for the TV-out service, logs under MoviePlayer that
		// it is not running, and still loads a.srt.
		prefs("sec_hdmi", true);
		file("a.srt", SRT.getBytes("UTF-8"));
		assertNotNull(tracks(load(dir.getRoot() + "/a.mp4")));
		assertTrue(ShadowLog.getLogsForTag("MoviePlayer").stream().anyMatch(log -> log.msg.contains("TvOutService Not running")));
	}
}
