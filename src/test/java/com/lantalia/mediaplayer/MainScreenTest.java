/*
 * Exercises the main screen over a small external-storage tree that is rebuilt before each test.
 * It covers the drawer and the what's-new dialog at launch, media-store buckets, browsing a local
 * folder with thumbnails and durations, sorting, the stored-folder list and the options menu.
 * launch follows the splash screen to MainActivity and waits for the list's adapter; names, rows
 * and onScreen read row texts, and latest, shown, click and pickFolder drive the most recent
 * dialog. Settings go through the same preferences file the app reads. A content provider in the
 * test supplies media-store rows, and the last tests call the thumbnail loader and the bucket
 * scanner directly.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.lantalia.mediaplayer.activity.MainActivity;
import com.lantalia.mediaplayer.activity.SettingsActivity;
import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.browser2.MediaListFragment;
import com.lantalia.mediaplayer.launcher.SplashActivity;
import com.ygjh.ytuhbj.R;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: launch, the media-store view, local folders, sort, stored folders, the options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The app's own preferences file, so tests can seed settings before a launch and inspect them
	 * after.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("DICE_SETTINGS", 0);
	private File root;

	/** Storage: Movies/{a.mp4, b.mp4 (older), song.mp3, Sub/d.mp4} and Clips/c.mp4. */
	@Before
	public void storage() throws Exception {
		// Each test is a new process: the thumbnail loader MainActivity keeps in a static starts empty.
		Field loader = MainActivity.class.getDeclaredField("mediaDatabase");
		loader.setAccessible(true);
		// The field is static, so it is set with a null target.
		loader.set(null, null);
		root = Environment.getExternalStorageDirectory();
		new File(root, "Movies/Sub").mkdirs();
		new File(root, "Clips").mkdirs();
		for (String name : new String[] {"Movies/a.mp4", "Movies/b.mp4", "Movies/Sub/d.mp4", "Clips/c.mp4"}) {
			video(name);
		}
		// Only b.mp4 gets this fixed time of 10^12 ms since the epoch; the other files keep their
		// copy time, so b.mp4 is the older one.
		new File(root, "Movies/b.mp4").setLastModified(1000000000000L);
		// An empty file, listed only when showAudioFile is on.
		new File(root, "Movies/song.mp3").createNewFile();
	}

	@After
	public void stopThumbnails() {
		// Stops the loader and joins its thread, so it has finished before the next test rebuilds
		// storage.
		if (MainActivity.getMediaDatabase() != null) {
			MainActivity.getMediaDatabase().stopAndJoin();
		}
	}

	/**
	 * Each video is a byte copy of sample.mp4 and so has its one-second length. Files.copy throws
	 * if the target already exists.
	 */
	private void video(String name) throws Exception {
		new File(root, name).getParentFile().mkdirs();
		Files.copy(new File(EngineTest.MEDIA + "sample.mp4").toPath(), new File(root, name).toPath());
	}

	/** Starts the app from the launcher and follows the splash screen to the main screen's first list. */
	private MainActivity launch() throws Exception {
		// Clears the recorded dialogs so that latest, shown and whatsNew see only this launch's
		// dialogs.
		ShadowDialog.reset();
		Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		// A one-element array lets the lambda hand the polled intent back to the enclosing method.
		Intent[] started = new Intent[1];
		EngineTest.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
		// The list is filled asynchronously, so this returns only once an adapter is set.
		EngineTest.waitFor(() -> list(main).getAdapter() != null);
		return main;
	}

	private static ListView list(Activity main) {
		return main.findViewById(R.id.media_list);
	}

	/** The names the rows of a media list show. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// The adapter builds each row afresh, so every row is listed, including rows not on
		// screen.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.toptext)).getText().toString());
		}
		return names;
	}

	/** The texts of each row of a list, as its adapter draws them. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list), new StringBuilder()).toString().trim());
		}
		return rows;
	}

	/** The texts of each row the list shows on screen. */
	private static List<String> onScreen(ListView list) {
		List<String> rows = new ArrayList<>();
		// Only attached children are read, so rows scrolled off or not yet laid out are absent.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(texts(list.getChildAt(i), new StringBuilder()).toString().trim());
		}
		return rows;
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		// Visibility is checked for each view on its own, not for its ancestors, so a visible
		// TextView inside a hidden group still counts. Texts are joined with spaces in depth-first
		// order.
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(' ');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns an empty string when no dialog is showing, so a dismissed dialog never matches
		// its former text.
		return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView(), new StringBuilder()).toString().trim() : "";
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs what the click posted, such as a dialog opened in response.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void longClick(ListView list, int position) {
		// The listener is called directly, with a null view and an id equal to the position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	/** Types a path into the folder picker ("Type a path") and confirms it. */
	private static void pickFolder(String path) {
		// The positive button of the current dialog opens a text dialog; the path goes into that
		// dialog's first EditText and is confirmed with its positive button.
		click(latest(), AlertDialog.BUTTON_POSITIVE);
		AlertDialog typing = latest();
		find(typing.getWindow().getDecorView(), EditText.class).setText(path);
		click(typing, AlertDialog.BUTTON_POSITIVE);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first search that returns the first match in child order, or null if there is
		// none.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** How many "what's new" dialogs (a page in a web view) are showing. */
	private static long whatsNew() {
		// Counts every dialog shown since the last reset that is still showing and contains a
		// WebView.
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.isShowing() && find(d.getWindow().getDecorView(), WebView.class) != null).count();
	}

	@Test
	public void launchShowsTheDrawerWhatsNewOnceAndReopensTheLastFolder() throws Exception {
		MainActivity main = launch();
		List<String> drawer = rows(main.findViewById(R.id.left_drawer));
		// The drawer opens with the Local group and the storage root. From index 4, each remote
		// group is a heading followed by its add entries.
		assertEquals(List.of("Local", "Scanned videos", root.getPath()), drawer.subList(0, 3));
		assertEquals(List.of("Add folder", "Samba (SMB)", "Add SMB server", "Find SMB servers", "FTP", "Add FTP server",
				"WebDAV", "Add WebDAV server", "HTTP", "Add HTTP address"), drawer.subList(4, 14));
		// With no theme preference, the light theme is applied.
		assertEquals(R.style.Theme_Base_AppCompat_Light, (int) shadowOf(main).callGetThemeResId());
		assertEquals(1, whatsNew());

		prefs.edit().putString("theme", "Dark").putString(root + "@last_folder", root + "/Movies").commit();
		new FolderStore(app).add(new MediaSource(MediaSourceType.Samba, "smb://127.0.0.1/share"));
		main = launch();
		drawer = rows(main.findViewById(R.id.left_drawer));
		// A stored Samba source is listed right after its group heading.
		assertEquals("smb://127.0.0.1/share", drawer.get(drawer.indexOf("Samba (SMB)") + 1));
		assertEquals(R.style.Theme_Base_AppCompat, (int) shadowOf(main).callGetThemeResId());
		assertEquals(root + "/Movies", main.getActionBar().getTitle());
		// The reopened folder lists its subfolder first, then its videos. song.mp3 is absent
		// because showAudioFile is not set.
		assertEquals(List.of("Sub", "a.mp4", "b.mp4"), names(list(main)));
		// A relaunch of the same version does not show what's new again.
		assertEquals(0, whatsNew());

		// a newer version shows it again; with "lastfolder" off the stored folder is not reopened
		prefs.edit().putInt("dice_version", 0).putBoolean("lastfolder", false).putString(root + "@last_folder", root + "/Movies").commit();
		main = launch();
		assertEquals(1, whatsNew());
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, main.getActionBar().getNavigationMode());
	}

	@Test
	public void mediaStoreViewFiltersByBucketAndRefreshRescans() throws Exception {
		// a stored position past the end of the bucket list is reset
		prefs.edit().putString("DICE_BUCKETLIST", root + "/Clips@#@" + root + "/Movies").putInt("BUCKET_POSITION", 3).commit();
		MainActivity main = launch();
		ActionBar bar = main.getActionBar();
		// The bar holds three items, and the out-of-range position is written back as 0.
		assertEquals(3, bar.getNavigationItemCount());
		assertEquals(0, bar.getSelectedNavigationIndex());
		assertEquals(0, prefs.getInt("BUCKET_POSITION", -1));
		// d.mp4 under Movies/Sub is not part of item 0.
		assertEquals(List.of("a.mp4", "b.mp4", "c.mp4"), names(list(main)));

		// Index 2 is the Movies bucket, so Clips/c.mp4 drops out, and the choice is saved as
		// BUCKET_POSITION.
		bar.setSelectedNavigationItem(2);
		EngineTest.waitFor(() -> names(list(main)).equals(List.of("a.mp4", "b.mp4")));
		assertEquals(2, prefs.getInt("BUCKET_POSITION", -1));

		// A video in a new folder makes the refresh rescan, which raises the item count to 5 while
		// the selection stays on index 2.
		video("New/e.mp4");
		shadowOf(main).clickMenuItem(R.id.main_option_menu_refresh);
		EngineTest.waitFor(() -> bar.getNavigationItemCount() == 5);
		assertEquals(2, bar.getSelectedNavigationIndex());
	}

	@Test
	public void localFolderListsItsVideosOpensFoldersGoesUpAndPlays() throws Exception {
		// a.mp4 gets a stored duration and a last position of 500, so its row shows the progress
		// view; the other files have no record.
		MediaFileInfo watched = new MediaFileInfo(root + "/Movies/a.mp4", app);
		watched.setDuration(1000, false);
		watched.setLastPosition(500, true);
		// a file URI (a VIEW intent's FILE_PATH) names the same file
		assertEquals(new File(root, "Movies/a.mp4").length(), new MediaFileInfo("file://" + root + "/Movies/a.mp4", app).getFileSize());
		// Lists song.mp3 as well.
		prefs.edit().putBoolean("showAudioFile", true).commit();
		MainActivity main = launch();
		// two videos of different lengths that nothing has seen yet
		Files.copy(new File(EngineTest.MEDIA + "tracks.mkv").toPath(), new File(root, "Movies/e.mkv").toPath());
		Files.copy(new File(EngineTest.MEDIA + "fiveminutes.mp4").toPath(), new File(root, "Movies/f.mp4").toPath());
		ListView drawer = main.findViewById(R.id.left_drawer);
		// Opens the storage root from the drawer.
		shadowOf(drawer).performItemClick(rows(drawer).indexOf(root.getPath()));
		EngineTest.waitFor(() -> names(list(main)).equals(List.of("Clips", "Movies")));
		// Waits until no ProgressDialog2 is showing before tapping row 1, which is Movies.
		EngineTest.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog2 && d.isShowing()));
		shadowOf(list(main)).performItemClick(1);
		// a row whose thumbnail and record the loader stores after it read the record and before it reaches the icon
		Field listed = MediaListFragment.class.getDeclaredField("listAdapter");
		listed.setAccessible(true);
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListAdapter movies = null;
		// Reads the fragment's adapter by reflection, polling about 5000 times at 1 ms until it
		// holds the six Movies rows: Sub, a, b, e, f and song.
		for (int i = 0; i < 5000 && ((movies = (ListAdapter) listed.get(fragment)) == null || movies.getCount() != 6); i++) {
			Thread.sleep(1);
		}
		// Row 0's view is built outside the list so it can later be rebound to row 3, which is
		// e.mkv.
		View late = movies.getView(0, null, list(main));
		// attached like the list's rows, so that what the loader posts to it runs
		main.addContentView(late, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		((TextView) late.findViewById(R.id.toptext)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				for (int i = 0; i < 1000 && new MediaFileInfo(root + "/Movies/e.mkv", app).getThumbnail() == null; i++) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
				}
			}
		});
		// Rebinds the row-0 view to row 3, which fires the watcher.
		movies.getView(3, late, list(main));
		// a busy main thread: the rows are bound only after the loader has put the engine's frames into thumbnail.db
		for (int i = 0; i < 1000 && new MediaFileInfo(root + "/Movies/f.mp4", app).getThumbnail() == null; i++) {
			Thread.sleep(10);
		}
		// each row on screen shows its frame, the size, the duration and the watched part
		EngineTest.waitFor(() -> onScreen(list(main)).equals(List.of("Sub", "00:01 a.mp4 4KB, 00:00/00:01",
				"00:01 b.mp4 4KB, 00:00/00:01", "00:10 e.mkv 6KB, 00:00/00:10, SUB", "05:00 f.mp4 2KB, 00:00/05:00", "song.mp3")));
		assertEquals(root + "/Movies", main.getActionBar().getTitle());
		// The rebound view ends up with e.mkv's texts, not those of row 0.
		EngineTest.waitFor(() -> texts(late, new StringBuilder()).toString().trim().equals("00:10 e.mkv 6KB, 00:00/00:10, SUB"));
		// Row 2 is b.mp4: its icon is 180 pixels wide, and since it was never watched its progress
		// view is gone. Row 1, a.mp4, has a last position of 500 and shows its progress view.
		View row = list(main).getChildAt(2);
		assertEquals(180, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, row.findViewById(R.id.progressview).getVisibility());
		assertEquals(View.VISIBLE, list(main).getChildAt(1).findViewById(R.id.progressview).getVisibility());

		// Tapping b.mp4 starts the player with its path in FILE_PATH.
		shadowOf(list(main)).performItemClick(2);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(root + "/Movies/b.mp4", play.getStringExtra("FILE_PATH"));

		// The first back goes up from Movies to the root; the second, at the root, asks whether to
		// exit.
		main.onBackPressed();
		EngineTest.waitFor(() -> names(list(main)).equals(List.of("Clips", "Movies")));
		main.onBackPressed();
		AlertDialog exit = latest();
		assertEquals("Exit the player? Do not ask again Cancel OK", shown());
		// Ticking "Do not ask again" before OK stores checkforexit as false.
		find(exit.getWindow().getDecorView(), CheckBox.class).setChecked(true);
		click(exit, AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertFalse(prefs.getBoolean("checkforexit", true));
		// Leaving saves the current folder, the root, as the last folder.
		assertEquals(root.getPath(), prefs.getString(root + "@last_folder", null));
	}

	@Test
	public void aListingThatArrivesAfterTheListLeftTheScreenIsDropped() throws Exception {
		MainActivity main = launch();
		FragmentManager fragments = main.getSupportFragmentManager();
		Fragment list = fragments.findFragmentById(R.id.content_frame);
		fragments.beginTransaction().remove(list).commit();
		fragments.executePendingTransactions();
		// a remote listing's "loaded" (1) and "login failed" (2) results come after the list was removed
		Field handler = list.getClass().getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(list)).sendEmptyMessage(1);
		((Handler) handler.get(list)).sendEmptyMessage(2);
		// Both messages are handled now, after the fragment was removed; the test requires that
		// this throws nothing and leaves the activity running.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
	}

	@Test
	public void sortReordersTheListAndIsKept() throws Exception {
		prefs.edit().putString(root + "@last_folder", root + "/Movies").commit();
		MainActivity main = launch();
		assertEquals(List.of("Sub", "a.mp4", "b.mp4"), names(list(main)));
		shadowOf(main).clickMenuItem(R.id.main_option_menu_sort);
		AlertDialog sort = latest();
		// Sort choice 1, with folders hidden, puts b.mp4 before a.mp4 and drops Sub.
		shadowOf(sort.getListView()).performItemClick(1);
		sort.<CheckBox>findViewById(R.id.showfolder_checkbox).setChecked(false);
		click(sort, AlertDialog.BUTTON_POSITIVE);
		EngineTest.waitFor(() -> names(list(main)).equals(List.of("b.mp4", "a.mp4")));

		// a cancelled choice changes nothing
		shadowOf(main).clickMenuItem(R.id.main_option_menu_sort);
		// Choice 0 followed by cancel leaves Sort_Type at 1.
		shadowOf(latest().getListView()).performItemClick(0);
		latest().cancel();
		assertEquals(1, prefs.getInt("Sort_Type", -1));

		prefs.edit().putString(root + "@last_folder", root + "/Movies").commit();
		MainActivity again = launch();
		// The new launch reopens Movies and keeps both the sort and the hidden folders.
		assertEquals(List.of("b.mp4", "a.mp4"), names(list(again)));
	}

	@Test
	public void addModifyAndDeleteAStoredFolder() throws Exception {
		MainActivity main = launch();
		ListView drawer = main.findViewById(R.id.left_drawer);
		String movies = root + "/Movies";
		// the picker's ".." entry sorts before any name, whichever side of the comparison it is on
		assertTrue(new DirectoryFirstComparator().compare("..", "Movies") < 0);
		shadowOf(drawer).performItemClick(rows(drawer).indexOf("Add folder"));
		pickFolder(movies);
		// The new folder takes index 4, right after the local rows.
		assertEquals(movies, rows(drawer).get(4));

		// the same path again, and a path that does not exist, are refused
		shadowOf(drawer).performItemClick(rows(drawer).indexOf("Add folder"));
		pickFolder(movies);
		// A path already in the list gets an information dialog, and a path that does not exist
		// gets the cannot-access toast.
		assertEquals("Information This location is already in the list. OK", shown());
		shadowOf(drawer).performItemClick(rows(drawer).indexOf("Add folder"));
		pickFolder(root + "/Nothing");
		assertEquals(app.getString(R.string.error_cannot_access), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// Neither refused path is stored; the count stays at 3.
		assertEquals(3, prefs.getInt("DiceConnectionInfoCount", 0));

		// A long press on the stored folder opens a menu titled with its path; item 0 edits the
		// folder through the picker.
		longClick(drawer, 4);
		assertEquals(movies, shown().split(" ")[0]);
		shadowOf(latest().getListView()).performItemClick(0);
		pickFolder(root + "/Clips");
		assertEquals(root + "/Clips", rows(drawer).get(4));

		longClick(drawer, 4);
		// Item 1 deletes the folder: index 4 is "Add folder" again and the count drops from 3 to
		// 2.
		shadowOf(latest().getListView()).performItemClick(1);
		assertEquals("Add folder", rows(drawer).get(4));
		assertEquals(2, prefs.getInt("DiceConnectionInfoCount", 0));
	}

	@Test
	public void optionsMenuOpensSettingsAboutHelpAndExit() throws Exception {
		// With .nomedia in Clips, that folder is left out while the exclusion list is on, giving
		// three navigation items.
		new File(root, "Clips/.nomedia").createNewFile();
		MainActivity main = launch();
		assertEquals(3, main.getActionBar().getNavigationItemCount());
		shadowOf(main).clickMenuItem(R.id.main_option_menu_setting);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), request.intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
		((CheckBoxPreference) settings.findPreference("exclusion_list")).setChecked(false);
		settings.finish();
		// the exclusion list changed: the media store is scanned again, now with the folder holding .nomedia
		assertEquals(1, shadowOf(settings).getResultCode());
		shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
		EngineTest.waitFor(() -> main.getActionBar().getNavigationItemCount() == 4);

		shadowOf(main).clickMenuItem(R.id.main_option_menu_about);
		// The first positive click opens the feedback dialog; the second starts a chooser that
		// wraps an ACTION_SEND mail whose text contains the device info.
		assertEquals("Information Send feedback", shown());
		click(latest(), AlertDialog.BUTTON_POSITIVE);
		click(latest(), AlertDialog.BUTTON_POSITIVE);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("-- Device Info --"));

		shadowOf(main).clickMenuItem(R.id.main_option_menu_help);
		Intent help = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		// When the model is the one named by this string, help shows a HelpDialog instead of
		// starting a VIEW intent.
		org.robolectric.shadows.ShadowBuild.setModel(app.getString(R.string.device_model_skb_settopbox));
		shadowOf(main).clickMenuItem(R.id.main_option_menu_help);
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.lantalia.mediaplayer.audio.HelpDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(main).clickMenuItem(R.id.main_option_menu_exit);
		assertEquals("Exit the player? Do not ask again Cancel OK", shown());
		// The negative button keeps the activity running.
		click(latest(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
	}

	/** The device's media provider: the video rows the media scanner inserted; it has no thumbnails yet. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Rows in insertion order, one ContentValues per inserted video, used as given.
		 */
		private final List<ContentValues> videos = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			videos.add(values);
			// The row id becomes the last segment of the returned URI, so insert needs an _id
			// value.
			return ContentUris.withAppendedId(uri, values.getAsLong("_id"));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues video : videos) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					row[i] = video.get(projection[i]);
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		/** The device's provider makes each video's thumbnail; this one serves a plain picture. */
		@Override
		public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle options) throws FileNotFoundException {
			try {
				// Each call writes a new 2x2 red PNG to a temp file and returns a read-only
				// descriptor over its whole length.
				File png = File.createTempFile("thumb", ".png");
				try (FileOutputStream out = new FileOutputStream(png)) {
					Bitmap.createBitmap(new int[] {Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888)
							.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				return new AssetFileDescriptor(ParcelFileDescriptor.open(png, ParcelFileDescriptor.MODE_READ_ONLY), 0, png.length());
			} catch (IOException e) {
				// The IOException is rethrown as FileNotFoundException, the only checked exception
				// the method declares.
				throw new FileNotFoundException(e.toString());
			}
		}
	}

	@Test
	public void mediaListActivityListsTheStoresVideos() throws Exception {
		// "media" is the authority that MediaStore URIs use, so the resolver inserts into and
		// queries this provider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// Sizes are shown rounded down in 1024 units: 4000 bytes gives 3KB (3.9) and 3000000 bytes
		// gives 2MB (2.86).
		String[][] videos = {{"1", "a", root + "/Movies/a.mp4", "4000"}, {"2", "c", root + "/Clips/c.mp4", "3000000"}};
		for (String[] video : videos) {
			ContentValues values = new ContentValues();
			values.put("_id", Long.parseLong(video[0]));
			values.put("title", video[1]);
			values.put("_data", video[2]);
			values.put("_size", video[3]);
			app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		}
		MediaListActivity activity = Robolectric.buildActivity(MediaListActivity.class).setup().get();
		assertEquals(List.of("a 3KB", "c 2MB"), rows(activity.getListView()));
		View row = activity.getListView().getAdapter().getView(0, null, activity.getListView());
		ImageView thumbnail = row.findViewById(R.id.icon);
		// The thumbnail is the provider's red picture, read through openTypedAssetFile.
		assertEquals(Color.RED, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void thumbnailRowsStopWaitingWhenTheLoaderStops() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View row = activity.getLayoutInflater().inflate(R.layout.listmain_row, null);
		List<MediaFileInfo> items = new ArrayList<>();
		for (String name : new String[] {"Movies/a.mp4", "Movies/b.mp4", "Clips/c.mp4"}) {
			items.add(new MediaFileInfo(root + "/" + name, activity));
		}
		// the list's last row waits for its thumbnail when a video is tapped, which stops the loader
		ThumbnailLoader loader = new ThumbnailLoader(activity);
		loader.createThumbnails(items, true);
		// Index 2 is c.mp4, the last item, bound right after thumbnail creation starts.
		loader.bindRow(row, 2);
		loader.stopAndJoin();
		// No ThumbnailBinder thread may outlive stopAndJoin; the wait fails after 5 s if one does.
		EngineTest.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ThumbnailBinder));
	}

	@Test
	public void anInterruptedBucketScanStoresNothing() throws Exception {
		MediaBucketScanner scanner = new MediaBucketScanner(app);
		// With the test thread's interrupt flag set, scanMedia stores no buckets and leaves the
		// flag set. Thread.interrupted reads the flag and clears it.
		Thread.currentThread().interrupt();
		scanner.scanMedia();
		assertTrue(Thread.interrupted());
		assertNull(scanner.getBuckets(true));
		// The second scan runs uninterrupted. With .nomedia now in Clips, the result is only
		// Movies and Movies/Sub.
		new File(root, "Clips/.nomedia").createNewFile();
		scanner.scanMedia();
		assertEquals(List.of(root + "/Movies", root + "/Movies/Sub"), scanner.getBuckets(true));
	}
}
