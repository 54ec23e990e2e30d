package com.lantalia.mediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lantalia.mediaplayer.launcher.SplashActivity;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start (README). It starts SplashActivity as the launcher does (ACTION_MAIN), or with
 * ACTION_VIEW and the path or URL in -Dstart.uri, or, as its host does, the activity or service
 * named in -Dstart.component with the extras -Dstart.extra.NAME=VALUE (and with -Dstart.media=FOLDER
 * a media store that lists the folder's files as videos); runs the main looper (its clock moving with real
 * time) and the app's background tasks for -Dstart.seconds (default 5); follows each activity the
 * app starts; then prints what the screen shows (for a service: its platform media players and the
 * broadcasts it sent) and writes a screenshot to -Dstart.png (default target/start.png). As the device
 * would, it creates the surfaces of surface views and keeps a battery state. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private final List<SurfaceView> createdSurfaces = new ArrayList<>();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Battery state is sticky and sent before the app starts, so a receiver registered later
		// still gets level 80 of 100.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

		// Broadcasts already sent, including this battery one, are counted so that only the app's
		// own broadcasts are printed at the end.
		int hostBroadcasts = shadowOf(app).getBroadcastIntents().size();

		String uri = System.getProperty("start.uri", "");
		String component = System.getProperty("start.component");
		// A component gets a bare intent that names only its class. Without a URI the start looks
		// like the launcher. A value without "://" is treated as a file path.
		Intent intent = component != null ? new Intent() : uri.isEmpty()
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, uri.contains("://") ? Uri.parse(uri) : Uri.fromFile(new File(uri)));
		Class<?> first = component != null ? Class.forName(component) : SplashActivity.class;
		intent.setClass(app, first);
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("start.extra.")) {
				putExtra(intent, key.substring("start.extra.".length()), System.getProperty(key));
			}
		}
		if (System.getProperty("start.media") != null) {
			mediaStore(new File(System.getProperty("start.media")));
		}
		List<MediaPlayer> platformPlayers = new ArrayList<>();
		// The listener is set before the service is built, so every platform player it creates is
		// recorded.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> platformPlayers.add(player));
		Activity top = null;
		ServiceController<? extends Service> service = null;
		boolean destroyed = false;
		if (Service.class.isAssignableFrom(first)) {
			// Flags 0 and start id 1, as the first start of a started service.
			service = Robolectric.buildService(first.asSubclass(Service.class), intent).create().startCommand(0, 1);
		} else {
			top = Robolectric.buildActivity(first.asSubclass(Activity.class), intent).setup().get();
		}
		System.out.println("started " + first.getSimpleName() + " " + intent + " " + intent.getExtras());

		// For example, start.seconds=5 runs the loop for 5000 ms of wall time.
		long end = System.currentTimeMillis() + 1000 * Long.getLong("start.seconds", 5);
		long last = System.nanoTime();
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			long now = System.nanoTime();
			// Idling by the real time that passed keeps the posted messages and delays of the main
			// looper on the same pace as the device clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
			last = now;
			// One started activity is taken per pass. Each one becomes the screen that is printed,
			// and earlier ones are left as they are.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				// A component that is not an Activity fails here with ClassCastException.
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				top = Robolectric.buildActivity(type, next).setup().get();
				System.out.println("started " + type.getSimpleName() + " " + next + " " + next.getExtras());
			}
			if (top != null) {
				// This runs on every pass, so a surface view that becomes shown later still gets
				// its surface.
				createSurfaces(top.getWindow().getDecorView());
			}
			// the system destroys a started service that stopped itself
			if (service != null && !destroyed && shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				destroyed = true;
			}
		}

		if (service != null) {
			System.out.println("== service: " + first.getSimpleName() + (destroyed ? " (stopped itself, destroyed)" : ""));
			for (MediaPlayer player : platformPlayers) {
				// Media info is null for a data source that had none registered; then only the
				// state is printed.
				System.out.println("platform player: " + shadowOf(player).getState() + (shadowOf(player).getMediaInfo() == null ? ""
						: " at " + shadowOf(player).getCurrentPositionRaw() + " of " + shadowOf(player).getDurationRaw() + " ms"));
			}
			List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
			// Only the broadcasts sent after the start are printed.
			for (Intent broadcast : broadcasts.subList(hostBroadcasts, broadcasts.size())) {
				System.out.println("broadcast: " + broadcast.getAction() + " " + broadcast.getExtras());
			}
			return;
		}

		System.out.println("== screen: " + top.getClass().getSimpleName() + (top.isFinishing() ? " (finishing)" : ""));
		System.out.println("title: " + (top.getActionBar() != null ? top.getActionBar().getTitle() : top.getTitle()));
		printTexts(top.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + dialog.getClass().getSimpleName());
			printTexts(dialog.getWindow().getDecorView(), "  ");
		}
		File png = new File(System.getProperty("start.png", "target/start.png"));
		screenshot(top.getWindow().getDecorView(), png);
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/**
	 * An extra of the start intent: a number as an int, anything else as a string. The platform
	 * media player learns a path's duration as the device's would (here from the decoder engine),
	 * and a path that does not exist fails its setDataSource.
	 */
	private static void putExtra(Intent intent, String name, String value) {
		// "-12" becomes an int. A run of digits beyond int range also matches, and parseInt then
		// throws NumberFormatException.
		if (value.matches("-?\\d+")) {
			intent.putExtra(name, Integer.parseInt(value));
			return;
		}
		intent.putExtra(name, value);
		// Only an absolute path is taken as media for the platform player.
		if (!value.startsWith("/")) {
			return;
		}
		if (!new File(value).exists()) {
			// Registered for this exact data source, so the player's setDataSource for it throws
			// FileNotFoundException.
			ShadowMediaPlayer.addException(DataSource.toDataSource(value), new FileNotFoundException(value));
			return;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(value);
		// The second MediaInfo argument is the preparation delay, here none. parseInt throws if
		// the retriever gives no value.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(value), new ShadowMediaPlayer.MediaInfo(Integer.parseInt(retriever.extractMetadata(1)), 0));
		retriever.release();
	}

	/** The device's media store, as the media scanner fills it: each file of the folder as a video. */
	private static void mediaStore(File folder) {
		// Registered under the authority "media", so inserts to MediaStore URIs reach this
		// provider.
		Robolectric.setupContentProvider(MainScreenTest.MediaProvider.class, "media");
		// A path that is not a folder gives null here, and the sort below then throws.
		File[] files = folder.listFiles(File::isFile);
		// Sorting by name makes the ids follow name order, starting at 1.
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			ContentValues values = new ContentValues();
			values.put("_id", (long) i + 1);
			// Only the last extension is cut: "clip.final.mp4" becomes "clip.final", and a name
			// with no dot stays as it is.
			values.put("title", files[i].getName().replaceFirst("\\.[^.]*$", ""));
			values.put("_data", files[i].getPath());
			values.put("_size", String.valueOf(files[i].length()));
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	/** The window system creates a surface for each shown surface view, once. */
	private void createSurfaces(View view) {
		// Each view gets its surface callbacks once, however many passes see it shown.
		if (view instanceof SurfaceView && view.isShown() && !createdSurfaces.contains(view)) {
			createdSurfaces.add((SurfaceView) view);
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(holder);
				// Format 0 with the view's size at the time it is first seen.
				callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				createSurfaces(group.getChildAt(i));
			}
		}
	}

	private static void printTexts(View view, String indent) {
		// A hidden view is skipped together with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), indent);
			}
		}
	}

	private static void screenshot(View view, File file) throws Exception {
		// createBitmap rejects a width or height of 0, so a view that was never laid out gives a
		// 1x1 picture.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Taken as absolute first, so a bare name such as "start.png" still has a parent folder to
		// create.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
