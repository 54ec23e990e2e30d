/*
 * Drives the main screen and the player through Robolectric against real servers. Each test adds
 * sources through the drawer's connection dialog and waits for the media list to show a folder's
 * entries. It then plays, edits or deletes those entries, or checks the dialogs and errors.
 * start() runs a per-test FTP server on a temporary copy of the shared tree, and stop() ends it;
 * Samba and the WebDAV/HTTP server on port 18580 must already be running. The helpers share main
 * and mainController, and startMain must run before any drawer or list helper. mainStopped tracks
 * whether openPlayer has stopped the main screen, so back() knows to restart it.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.text.InputType;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Spinner;
import com.lantalia.mediaplayer.activity.MainActivity;
import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.browser.StringPair;
import com.lantalia.mediaplayer.source.SourceEntry;
import com.lantalia.mediaplayer.source.LabelEntry;
import com.ygjh.ytuhbj.R;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The browser: SMB, FTP, WebDAV and HTTP sources from the drawer's connection dialog to the player, and a folder's
 * file options and previous/next. Samba and lighttpd (src/test/servers/start) share /tmp/mediaplayer-share:
 * sample.mp4, second.mp4, readme.txt, more/subtitled.mkv; the FTP server runs here in the test, on a copy of that tree.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceBrowsingTest {
	static final String DAV = "127.0.0.1:18580/dav";
	/**
	 * Robolectric's application: it receives the sticky broadcasts, backs the connectivity shadow
	 * and FolderStore, and queues the activities the list starts.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<MainActivity> mainController;
	/**
	 * True from the moment openPlayer pauses and stops the main screen until back() restarts it,
	 * so a second openPlayer does not stop an already stopped controller.
	 */
	boolean mainStopped;
	MainActivity main;
	FtpServer ftp;
	/**
	 * Root of the FTP user; its files mirror the shared folder, so every protocol is expected to
	 * list the same entries.
	 */
	File home;
	/**
	 * The port the FTP listener actually bound to, read back after start because it was asked for
	 * port 0.
	 */
	int ftpPort;

	@Before
	public void start() throws Exception {
		// Rebuilds the shared layout: more/subtitled.mkv, two copies of sample.mp4 and readme.txt.
		// The listings never show readme.txt, because it is not a video.
		home = Files.createTempDirectory("ftp").toFile();
		new File(home, "more").mkdir();
		Files.copy(new File(EngineTest.MEDIA + "sample.mp4").toPath(), new File(home, "sample.mp4").toPath());
		Files.copy(new File(EngineTest.MEDIA + "sample.mp4").toPath(), new File(home, "second.mp4").toPath());
		Files.copy(new File(EngineTest.MEDIA + "subtitled.mkv").toPath(), new File(home, "more/subtitled.mkv").toPath());
		Files.write(new File(home, "readme.txt").toPath(), "not a video".getBytes());
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port, so no fixed FTP port has to be free on the test
		// machine.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("tester");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		// The only account; tests that log in with "wrong" as the password rely on it to get the
		// login-failed dialog.
		factory.getUserManager().save(user);
		ftp = factory.createServer();
		ftp.start();
		// The bound port is reached through DefaultFtpServer's named listener, "default", as
		// registered above.
		ftpPort = ((DefaultFtpServer) ftp).getListener("default").getPort();

		// the host's part: a battery level for the player's clock, a connected Wi-Fi for Samba
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// A connected Wi-Fi state, needed before Samba folders can be opened;
		// wrongPasswordAsksAgainAndDeadServerShowsConnectError later swaps it for a disconnected
		// one.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The main screen, as the splash screen starts it. */
	void startMain() {
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// drawer and the list exist when this returns.
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
	}

	@After
	public void stop() {
		// Frees the listener so the next test's server can start; the temporary trees are not
		// removed here.
		ftp.stop();
	}

	/**
	 * Runs the main-looper tasks that are due now, so work posted by clicks and dialogs has
	 * finished before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The drawer row that shows this text (an add/scan row, or a source's name), or -1. */
	int row(String text) {
		ListView drawer = main.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getCount(); i++) {
			Object row = drawer.getAdapter().getItem(i);
			if (text.equals(row instanceof LabelEntry ? ((LabelEntry) row).getLabel() : ((SourceEntry) row).media.name)) {
				return i;
			}
		}
		return -1;
	}

	void tap(String text) {
		// Checked first so that a missing row fails with its text instead of reaching
		// performItemClick(-1).
		assertTrue("no drawer row " + text, row(text) >= 0);
		shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(row(text));
		idle();
	}

	MediaSource stored(String name) {
		// A fresh FolderStore on each call reads what the dialogs persisted rather than the
		// activity's state; the first source with the name is returned.
		FolderStore store = new FolderStore(app);
		for (int i = 0; i < store.size(); i++) {
			if (store.get(i).name.equals(name)) {
				return store.get(i);
			}
		}
		throw new AssertionError("not stored: " + name);
	}

	static boolean shows(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must also be showing, so an older dismissed alert with the same message does
		// not count.
		return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Fills the open connection dialog; a null user means anonymous. */
	static AlertDialog fill(String name, String address, String user, String password, String port) {
		// The caller must already have opened the dialog. A null user ticks anonymous and leaves
		// the credentials untouched, and a null port keeps whatever the dialog filled in. The
		// dialog is returned so callers can set more fields before ok().
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.dice_connection_dialog_name_eText)).setText(name);
		((EditText) d.findViewById(R.id.pathedittext)).setText(address);
		((CheckBox) d.findViewById(R.id.anonymouscheckbox)).setChecked(user == null);
		if (user != null) {
			((EditText) d.findViewById(R.id.useridedittext)).setText(user);
			((EditText) d.findViewById(R.id.pathwdedittext)).setText(password);
		}
		if (port != null) {
			((EditText) d.findViewById(R.id.portedittext)).setText(port);
		}
		return d;
	}

	static void ok(AlertDialog d) {
		// The positive button submits the dialog; idling lets the validation toast, the store
		// update or the new listing run before the caller checks.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Opens the add row's dialog and submits it at once; with invalid input the app only toasts
	 * and stores nothing, as the validation test asserts.
	 */
	void add(String row, String name, String address, String user, String password, String port) {
		tap(row);
		ok(fill(name, address, user, password, port));
	}

	ListView list() {
		return main.findViewById(R.id.media_list);
	}

	/** Waits until the list shows these entries under this folder URL. */
	void expect(String folder, String... names) throws Exception {
		// Listings arrive on other threads, so the list is polled through EngineTest.waitFor until
		// it equals want exactly, in order; that exactness is how the sort is checked.
		List<String> want = new ArrayList<>();
		for (String name : names) {
			want.add(folder + name);
		}
		List<String> shown = new ArrayList<>();
		try {
			EngineTest.waitFor(() -> {
				shown.clear();
				try {
					for (int i = 0; list().getAdapter() != null && i < list().getCount(); i++) {
						// A trailing slash is stripped, so a folder entry such as .../more/
						// matches folder + "more".
						shown.add(((MediaFileInfo) list().getAdapter().getItem(i)).getPath().replaceAll("/$", ""));
					}
				} catch (IndexOutOfBoundsException listingInProgress) {
				}
				return shown.equals(want);
			});
		} catch (AssertionError e) {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			throw new AssertionError("list " + shown + ", want " + want + (d != null && d.isShowing() ? ", dialog " + shadowOf(d).getMessage() : ""));
		}
	}

	int item(String name) {
		for (int i = 0; i < list().getCount(); i++) {
			// Folder names carry a slash, so every "/" is removed; "more/" then matches "more".
			if (((MediaFileInfo) list().getAdapter().getItem(i)).getFileName().replace("/", "").equals(name)) {
				return i;
			}
		}
		throw new AssertionError("no item " + name);
	}

	void tapItem(String name) {
		shadowOf(list()).performItemClick(item(name));
		idle();
	}

	/** Long-presses a list entry and picks this entry of its options. */
	void option(String name, int which) {
		// Calls the long-click listener directly, with no view and id 0. which indexes the options
		// dialog: in fileOptionsPlayWithTheChoiceDeleteAndShowInfo, 0 chooses the decoder, 1 the
		// start time, 2 the subtitle, 3 deletes and 4 shows info.
		list().getOnItemLongClickListener().onItemLongClick(list(), null, item(name), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle();
	}

	Intent started() {
		// Each call takes the next queued start off Robolectric's list, so one started() is needed
		// per player the app launched; a start that was never made yields null here.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the player the list started (the main screen stops behind it), with its surface. */
	PlayerActivity openPlayer() throws Exception {
		// Only the first call pauses and stops the main screen; after that, back() has to restart
		// it before it is stopped again.
		if (!mainStopped) {
			mainController.pause().stop();
			mainStopped = true;
		}
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started()).setup().get();
		// a network file is opened on a thread before the view is chosen
		EngineTest.waitFor(() -> player.videoSurface != null);
		SurfaceView surface = (SurfaceView) player.videoSurface.getView();
		// The fake surface holder never creates a surface itself, so every registered callback is
		// called by hand, and the engine gets somewhere to render.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		return player;
	}

	/** Opens the player until the engine plays the file (1 s long). */
	PlayerActivity play() throws Exception {
		PlayerActivity player = openPlayer();
		try {
			// A timeout is rethrown with the played path, which is more useful than a bare wait
			// failure.
			EngineTest.waitFor(() -> player.videoSurface.isPlaying());
		} catch (AssertionError e) {
			throw new AssertionError("not playing " + player.getIntent().getStringExtra("FILE_PATH"));
		}
		// Every fixture is a 1 s video, so the duration must be 1000 ms within 50 ms.
		assertEquals(1000, player.videoSurface.getDuration(), 50);
		return player;
	}

	@Test
	public void browsesSmbFtpAndWebDavFolders() throws Exception {
		startMain();
		add("Add SMB server", "share", "127.0.0.1/media", null, null, null);
		add("Add FTP server", "ftp", "127.0.0.1", "tester", "secret", "" + ftpPort);
		tap("Add FTP server");
		// A second FTP source in active mode reaches the same server through localhost, so both
		// transfer modes list the tree.
		AlertDialog active = fill("ftp active", "localhost", "tester", "secret", "" + ftpPort);
		((CheckBox) active.findViewById(R.id.isActiveMode)).setChecked(true);
		ok(active);
		add("Add WebDAV server", "dav", DAV, null, null, null);

		String[][] sources = {{"share", "smb://127.0.0.1/media/"}, {"ftp", "ftp://127.0.0.1/"},
				{"ftp active", "ftp://localhost/"}, {"dav", "http://127.0.0.1/dav/"}};
		// Every source must list the same three entries, open "more" to show subtitled.mkv, and
		// return to the parent on Back.
		for (String[] source : sources) {
			tap(source[0]);
			expect(source[1], "more", "sample.mp4", "second.mp4");
			tapItem("more");
			expect(source[1] + "more/", "subtitled.mkv");
			main.onBackPressed();
			expect(source[1], "more", "sample.mp4", "second.mp4");
		}
		// sort: names descending
		shadowOf(main).clickMenuItem(R.id.main_option_menu_sort);
		// With ascending unchecked, the WebDAV folder that is still open relists with the files
		// descending and the folder still first.
		AlertDialog sort = dialog();
		((CheckBox) sort.findViewById(R.id.ascending_checkbox)).setChecked(false);
		ok(sort);
		expect("http://127.0.0.1/dav/", "more", "second.mp4", "sample.mp4");
	}

	@Test
	public void connectionDialogStoresAndModifiesSources() throws Exception {
		startMain();
		// Counted first so the three rejected dialogs can be shown to have stored nothing.
		int before = new FolderStore(app).size();
		add("Add SMB server", "none", "", null, null, null);
		assertEquals("Enter an address.", ShadowToast.getTextOfLatestToast());
		// An FTP user that is not anonymous but has an empty user ID is rejected.
		add("Add FTP server", "none", "127.0.0.1", "", "", "21");
		assertEquals("Enter a user ID.", ShadowToast.getTextOfLatestToast());
		// "8o" is not all digits, so the port check fails.
		add("Add WebDAV server", "none", DAV, null, null, "8o");
		assertEquals("The port must be a number.", ShadowToast.getTextOfLatestToast());
		assertEquals(before, new FolderStore(app).size());

		tap("Add SMB server");
		AlertDialog smb = fill("nas", "127.0.0.1/private", "tester", "secret", null);
		((CheckBox) smb.findViewById(R.id.hidepasswdcheckbox)).setChecked(true);
		// Ticking hide-password switches the password field to a text-password input type.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				((EditText) smb.findViewById(R.id.pathwdedittext)).getInputType());
		ok(smb);
		tap("Add FTP server");
		AlertDialog ftpDialog = fill("ftp", "127.0.0.1/", "tester", "secret", "2121");
		Spinner encodings = ftpDialog.findViewById(R.id.encodingspinner);
		// The encoding is chosen by its text, not by position, so the test does not depend on
		// where UTF-8 sits in the spinner.
		for (int i = 0; i < encodings.getCount(); i++) {
			if ("UTF-8".equals(encodings.getItemAtPosition(i))) {
				encodings.setSelection(i);
			}
		}
		((Spinner) ftpDialog.findViewById(R.id.ftp_os_spinner)).setSelection(9);
		((CheckBox) ftpDialog.findViewById(R.id.isActiveMode)).setChecked(true);
		// The OS spinner at position 9 is stored as "UNIX" together with the active-mode flag, as
		// asserted below.
		ok(ftpDialog);
		add("Add WebDAV server", "dav", DAV + "/", "tester", "secret", null);
		// An empty name makes the source take its full http URL as its name.
		add("Add HTTP address", "", "127.0.0.1:18580/sample.mp4", null, null, null);

		MediaSource nas = stored("nas");
		assertEquals(Arrays.asList(MediaSourceType.Samba, "smb://127.0.0.1/private/", "tester", "secret"),
				Arrays.asList(nas.type, nas.url, nas.userId, nas.password));
		MediaSource ftpSource = stored("ftp");
		assertEquals(Arrays.asList(MediaSourceType.Ftp, "ftp://127.0.0.1", "2121", "UTF-8", "UNIX", true),
				Arrays.asList(ftpSource.type, ftpSource.url, ftpSource.port, ftpSource.encoding, ftpSource.osName, ftpSource.activeMode));
		MediaSource dav = stored("dav");
		assertEquals(Arrays.asList("http://127.0.0.1:18580/dav", "18580", "tester"), Arrays.asList(dav.url, dav.port, dav.userId));
		assertEquals(MediaSourceType.Http, stored("http://127.0.0.1:18580/sample.mp4").type);
		for (String name : new String[] {"nas", "ftp", "dav", "http://127.0.0.1:18580/sample.mp4"}) {
			assertTrue(name, row(name) >= 0);
		}

		// modify: long-press the drawer row, "Modify", the dialog shows the source; a new name and password
		ListView drawer = main.findViewById(R.id.left_drawer);
		// Item 0 of the long-press menu is Modify; the dialog reopens filled with the stored URL
		// and user.
		drawer.getOnItemLongClickListener().onItemLongClick(drawer, null, row("nas"), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog edit = dialog();
		assertEquals("smb://127.0.0.1/private/", ((EditText) edit.findViewById(R.id.pathedittext)).getText().toString());
		assertEquals("tester", ((EditText) edit.findViewById(R.id.useridedittext)).getText().toString());
		((EditText) edit.findViewById(R.id.dice_connection_dialog_name_eText)).setText("nas 2");
		((EditText) edit.findViewById(R.id.pathwdedittext)).setText("secret2");
		ok(edit);
		assertEquals("secret2", stored("nas 2").password);
		// before + 4, not 5: editing replaced "nas" with "nas 2" instead of adding a source.
		assertEquals(before + 4, new FolderStore(app).size());
		assertTrue(row("nas 2") >= 0);
		// a secure HTTP address keeps its scheme
		add("Add HTTP address", "", "https://127.0.0.1/sample.mp4", null, null, null);
		// Even with a scheme given, the HTTPS address is still stored as an Http source.
		assertEquals(MediaSourceType.Http, stored("https://127.0.0.1/sample.mp4").type);
		// a path with a space keeps the address's port
		add("Add WebDAV server", "films", DAV + "/my films", null, null, null);
		// The space in the path does not cost the source its 18580 port.
		assertEquals("18580", stored("films").port);
	}

	@Test
	public void ftpStreamSizesBeforeAnyReadAndSeeksOnItsConnection() throws Exception {
		// Exercises the FTP stream without any activity: the size is known before the first read,
		// and seek(0) followed by a reread returns the same 100 bytes.
		FtpManager session = new FtpManager(app, "tester", "secret", "Default", ftpPort, false, "Default");
		session.setHost("127.0.0.1");
		FtpFileStream stream = session.newFileEntry("sample.mp4");
		// length() before any read must already equal the file's size on disk.
		assertEquals(new File(home, "sample.mp4").length(), stream.length());
		byte[] head = new byte[100];
		byte[] again = new byte[100];
		assertEquals(100, stream.read(head, 100));
		stream.seek(0);
		assertEquals(100, stream.read(again, 100));
		assertArrayEquals(head, again);
		// the seek went on with the same login
		assertEquals(1, ((DefaultFtpServer) ftp).getServerContext().getFtpStatistics().getTotalLoginNumber());
	}

	@Test
	public void wrongPasswordAsksAgainAndDeadServerShowsConnectError() throws Exception {
		startMain();
		add("Add SMB server", "private", "127.0.0.1/private", "tester", "wrong", null);
		tap("private");
		// The login-failure alert's OK reopens the connection dialog with the stored address, so a
		// corrected password can be saved and the folder relisted.
		EngineTest.waitFor(() -> shows("Login failed. Check the user ID and password."));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		AlertDialog edit = dialog();
		assertEquals("smb://127.0.0.1/private/", ((EditText) edit.findViewById(R.id.pathedittext)).getText().toString());
		((EditText) edit.findViewById(R.id.pathwdedittext)).setText("secret");
		ok(edit);
		expect("smb://127.0.0.1/private/", "more", "sample.mp4", "second.mp4");
		// The corrected password was written back to the stored source.
		assertEquals("secret", stored("private").password);
		// no network: a tap in a Samba folder asks for Wi-Fi
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		// Wi-Fi goes off only after the listing, so it is the tap inside the open Samba folder
		// that is refused.
		tapItem("more");
		assertTrue(shows("Wi-Fi is off. Check the network connection."));

		add("Add FTP server", "ftp", "127.0.0.1", "tester", "wrong", "" + ftpPort);
		tap("ftp");
		EngineTest.waitFor(() -> shows("Login failed. Check the user ID and password."));
		// Binds a free port and closes it at once, so a connection there is refused and the app
		// must show its connect error.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		add("Add WebDAV server", "dead", "127.0.0.1:" + closed.getLocalPort() + "/dav", null, null, null);
		tap("dead");
		EngineTest.waitFor(() -> shows("Cannot connect to the server."));
	}

	@Test
	public void playsRemoteFilesFromTheirServers() throws Exception {
		startMain();
		add("Add SMB server", "share", "127.0.0.1/media", null, null, null);
		add("Add FTP server", "ftp", "127.0.0.1", "tester", "secret", "" + ftpPort);
		add("Add WebDAV server", "dav", DAV, null, null, null);
		add("Add HTTP address", "", "127.0.0.1:18580/sample.mp4", null, null, null);
		String[][] sources = {{"share", "smb://127.0.0.1/media/"}, {"ftp", "ftp://127.0.0.1/"}, {"dav", "http://127.0.0.1/dav/"}};
		// a subtitle beside the video on each server
		byte[] srt = "1\n00:00:00,100 --> 00:00:00,900\nFrom the server\n".getBytes();
		// second.srt goes both into the shared folder (served over Samba and WebDAV) and into home
		// (served over FTP), so each server has a subtitle beside second.mp4.
		Files.write(new File("/tmp/mediaplayer-share/second.srt").toPath(), srt);
		Files.write(new File(home, "second.srt").toPath(), srt);
		// The FILE_PATH each player received, in source order.
		List<String> played = new ArrayList<>();
		for (String[] source : sources) {
			tap(source[0]);
			expect(source[1], "more", "sample.mp4", "second.mp4");
			tapItem("second.mp4");
			PlayerActivity player = play();
			// the engine was prepared from the server's bytes, and the subtitle fetched from the server
			assertEquals(4175, player.streamSource.getTotalLength());
			EngineTest.waitFor(() -> player.subtitleLoader.getTrackList() != null);
			assertEquals("SRT", player.subtitleLoader.getTrackList().getTrack(0).codec);
			played.add(player.getIntent().getStringExtra("FILE_PATH"));
		}
		assertEquals(Arrays.asList("smb://127.0.0.1/media/second.mp4", "ftp://127.0.0.1/second.mp4", "webdav://127.0.0.1/dav/second.mp4"), played);
		// The HTTP source is a single file, so tapping its drawer row starts the player with no
		// listing.
		tap("http://127.0.0.1:18580/sample.mp4");
		play();

		// a file gone from the server since the listing
		tap("ftp");
		expect("ftp://127.0.0.1/", "more", "sample.mp4", "second.mp4");
		// The file is deleted after the listing, so its entry is still shown; opening it then
		// fails with the cannot-play message.
		new File(home, "sample.mp4").delete();
		tapItem("sample.mp4");
		openPlayer();
		EngineTest.waitFor(() -> shows("This video cannot be played."));
	}

	@Test
	public void sambaScanAddsTheServerOfThisMachine() throws Exception {
		startMain();
		tap("Find SMB servers");
		// The scan runs in the background and adds a row named after the server's URL; the waitFor
		// polls until the row appears.
		EngineTest.waitFor(() -> row("smb://MEDIATEST/") >= 0);
		tap("smb://MEDIATEST/");
		expect("smb://MEDIATEST/", "media", "private");
	}

	/** A local folder source: a.mp4, b.mp4, c.mp4 (1 s videos), s.srt, old/x.mp4; the main screen lists it. */
	File openLocalFolder() throws Exception {
		File dir = Files.createTempDirectory("videos").toFile();
		new File(dir, "old").mkdir();
		for (String name : new String[] {"a.mp4", "b.mp4", "c.mp4", "old/x.mp4"}) {
			Files.copy(new File(EngineTest.MEDIA + "sample.mp4").toPath(), new File(dir, name).toPath());
		}
		Files.write(new File(dir, "s.srt").toPath(), "1\n00:00:00,100 --> 00:00:00,400\nHello\n".getBytes());
		// Stored before startMain so that the drawer is built with this folder's row.
		new FolderStore(app).add(new MediaSource(MediaSourceType.Local, dir.getPath()));
		startMain();
		tap(dir.getPath());
		// Only folders and videos are listed; s.srt is left out.
		expect(dir + "/", "old", "a.mp4", "b.mp4", "c.mp4");
		return dir;
	}

	@Test
	public void fileOptionsPlayWithTheChoiceDeleteAndShowInfo() throws Exception {
		File dir = openLocalFolder();
		option("a.mp4", 0);
		// The decoder list is indexed by DecoderType value, and its OK starts the player with that
		// value as SELECTED_FORCECODEC.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(DecoderType.SOFTWARE.getValue());
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(DecoderType.SOFTWARE.getValue(), started().getIntExtra("SELECTED_FORCECODEC", -1));

		option("a.mp4", 1);
		AlertDialog start = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) start.findViewById(R.id.starttime_progress)).setProgress(50);
		assertEquals("00:05:00", ((TextView) start.findViewById(R.id.starttime_textview)).getText().toString());
		ok(start);
		assertEquals(300, started().getLongExtra("SELECTED_FORCEPOSITION", -1));

		option("a.mp4", 2);
		// The subtitle chooser lists file paths; tapping the one ending in s.srt puts its full
		// path into the intent.
		ListView files = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		for (int i = 0; i < files.getCount(); i++) {
			if (files.getAdapter().getItem(i).toString().endsWith("s.srt")) {
				shadowOf(files).performItemClick(i);
			}
		}
		idle();
		assertEquals(dir + "/s.srt", started().getStringExtra("SELECTED_SUBTITLE_PATH"));

		// Info rows are StringPair label/value pairs; the 1 s fixture gives "Duration 00:01".
		option("b.mp4", 4);
		ListView info = ShadowAlertDialog.getLatestAlertDialog().getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < info.getCount(); i++) {
			StringPair row = (StringPair) info.getAdapter().getItem(i);
			rows.add(row.first + " " + row.second);
		}
		assertTrue(rows.toString(), rows.contains("Duration 00:01"));

		// Deleting asks for confirmation; afterwards c.mp4 is gone from both the list and the
		// disk.
		option("c.mp4", 3);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		expect(dir + "/", "old", "a.mp4", "b.mp4");
		assertTrue(!new File(dir, "c.mp4").exists());

		// For a folder, item 0 of its options is the delete; once confirmed, "old" goes from the
		// disk along with x.mp4 inside it.
		list().getOnItemLongClickListener().onItemLongClick(list(), null, item("old"), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		expect(dir + "/", "a.mp4", "b.mp4");
		assertTrue(!new File(dir, "old").exists());
	}

	/** The player's previous or next button (or none: the file plays to its end); the main screen comes back. */
	void back(PlayerActivity player, int button) throws Exception {
		// button 0 means no press: the file plays to its end. Either way the player must finish,
		// and the main screen is then restarted and resumed, with mainStopped cleared so the next
		// openPlayer stops it again.
		if (button != 0) {
			player.findViewById(button).performClick();
		}
		EngineTest.waitFor(player::isFinishing);
		mainController.restart().resume();
		mainStopped = false;
		idle();
	}

	@Test
	public void playerBackPlaysPreviousAndNextFileUpToTheEnds() throws Exception {
		openLocalFolder();
		// Turns on playing the next file after completion, which the last part of the test relies
		// on.
		app.getSharedPreferences("DICE_SETTINGS", 0).edit().putBoolean("playnextfile", true).commit();
		tapItem("b.mp4");
		PlayerActivity player = play();
		// Next from b.mp4 starts c.mp4.
		back(player, R.id.video_controller_next_btn);
		player = play();
		assertTrue(player.getIntent().getStringExtra("FILE_PATH").endsWith("/c.mp4"));
		// Next from the last file only toasts; no player is started.
		back(player, R.id.video_controller_next_btn);
		assertEquals("There is no next file.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		tapItem("a.mp4");
		// Previous from the first file toasts and starts nothing.
		back(play(), R.id.video_controller_prev_btn);
		assertEquals("There is no previous file.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		// play next file after completion, and no more after the last
		tapItem("b.mp4");
		// b.mp4 plays to its end and c.mp4 follows; once c.mp4 ends, nothing more is started.
		back(play(), 0);
		player = play();
		assertTrue(player.getIntent().getStringExtra("FILE_PATH").endsWith("/c.mp4"));
		back(player, 0);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
