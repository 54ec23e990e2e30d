package com.lantalia.mediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lantalia.mediaplayer.launcher.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README). It starts SplashActivity as the launcher does (ACTION_MAIN), or with
 * ACTION_VIEW and the path or URL in -Dstart.uri; runs the main looper (its clock moving with real
 * time) and the app's background tasks for -Dstart.seconds (default 5); follows each activity the
 * app starts; then prints what the screen shows and writes a screenshot to -Dstart.png (default target/start.png). As the device
 * would, it creates the surfaces of surface views and keeps a battery state. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private final List<SurfaceView> createdSurfaces = new ArrayList<>();

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

		String uri = System.getProperty("start.uri", "");
		Intent intent = uri.isEmpty()
				? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, uri.contains("://") ? Uri.parse(uri) : Uri.fromFile(new File(uri)));
		intent.setClass(app, SplashActivity.class);
		Activity top = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		System.out.println("started SplashActivity " + intent);

		long end = System.currentTimeMillis() + 1000 * Long.getLong("start.seconds", 5);
		long last = System.nanoTime();
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			long now = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
			last = now;
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				top = Robolectric.buildActivity(type, next).setup().get();
				System.out.println("started " + type.getSimpleName() + " " + next + " " + next.getExtras());
			}
			createSurfaces(top.getWindow().getDecorView());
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

	/** The window system creates a surface for each shown surface view, once. */
	private void createSurfaces(View view) {
		if (view instanceof SurfaceView && view.isShown() && !createdSurfaces.contains(view)) {
			createdSurfaces.add((SurfaceView) view);
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(holder);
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
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
