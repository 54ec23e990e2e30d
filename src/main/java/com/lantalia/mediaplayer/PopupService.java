/*
 * Runs popup playback as a bound background service. Clients bind to it and talk to it through a
 * Messenger whose PopupHandler holds this service. A DiceBroadcastReceiver, registered in
 * onCreate, passes screen on/off and the CONTROL and REQUEST actions to a PopupControlListener
 * built on the same service. The package-private fields are the state those helpers share, and the
 * static helpers take the service as an argument. startForegroundCompat must run before
 * stopForegroundCompat, because only it sets the notification manager and the looked-up methods
 * that stopping uses.
 */
package com.lantalia.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.lantalia.mediaplayer.activity.MainActivity;
import com.lantalia.mediaplayer.launcher.DicePlayerApplication;
import com.ygjh.ytuhbj.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PopupService extends Service
{
	private static final Class[] setForegroundArgTypes = new Class[] { boolean.class };
	private static final Class[] startForegroundArgTypes = new Class[] { int.class, Notification.class };
	private static final Class[] stopForegroundArgTypes = new Class[] { boolean.class };

	Context context;
	PopupView controls;
	VideoPlayer player;
	PopupPlayer controller;
	PlayerSettings session;

	/**
	 * Every binder returned by onBind comes from this one Messenger, so messages from all bound
	 * clients reach the same PopupHandler.
	 */
	final Messenger messenger = new Messenger(new PopupHandler(this));

	ProgressDialog2 progressDialog = null;
	BroadcastReceiver screenReceiver = new DiceBroadcastReceiver(new PopupControlListener(this));

	private NotificationManager notificationManager;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	private Method setForegroundMethod;
	/**
	 * The argument arrays are reused between calls; each caller fills them just before invoking.
	 */
	private Object[] setForegroundArgs = new Object[1];
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];

	/**
	 * Errors thrown inside the invoked method and access errors are logged and swallowed, so a
	 * failed foreground switch does not reach the caller.
	 */
	private void invokeMethod(Method method, Object[] args)
	{
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			Log.w("ApiDemos", "Unable to invoke method", e);
		} catch (IllegalAccessException e) {
			Log.w("ApiDemos", "Unable to invoke method", e);
		}
	}

	final void startForegroundCompat()
	{
		// Kept in a field because stopForegroundCompat uses it on the fallback path to cancel the
		// notification.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// startForeground/stopForeground are looked up by reflection
		try {
			// getMethod finds public methods, inherited ones included. If either method of the
			// pair is missing, both are cleared, so starting and stopping always take the same
			// path.
			startForegroundMethod = getClass().getMethod("startForeground", startForegroundArgTypes);
			stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundArgTypes);
		} catch (NoSuchMethodException e) {
			startForegroundMethod = stopForegroundMethod = null;
			try {
				setForegroundMethod = getClass().getMethod("setForeground", setForegroundArgTypes);
			} catch (NoSuchMethodException e2) {
			}
		}

		Notification notification = new Notification();
		if (startForegroundMethod != null) {
			// The same id is passed to notify here and to cancel when stopping, so both calls
			// refer to one notification.
			startForegroundArgs[0] = Integer.valueOf(R.string.ok_title);
			startForegroundArgs[1] = notification;
			invokeMethod(startForegroundMethod, startForegroundArgs);
		} else {
			setForegroundArgs[0] = Boolean.TRUE;
			invokeMethod(setForegroundMethod, setForegroundArgs);
			notificationManager.notify(R.string.ok_title, notification);
		}
	}

	/**
	 * Relies on startForegroundCompat having run first, since the stop method and the notification
	 * manager are set only there.
	 */
	final void stopForegroundCompat()
	{
		if (stopForegroundMethod != null) {
			stopForegroundArgs[0] = Boolean.TRUE;
			invokeMethod(stopForegroundMethod, stopForegroundArgs);
		} else {
			notificationManager.cancel(R.string.ok_title);
			setForegroundArgs[0] = Boolean.FALSE;
			invokeMethod(setForegroundMethod, setForegroundArgs);
		}
	}

	final void launchMainActivity(boolean error)
	{
		Intent intent = new Intent(this, MainActivity.class);
		// A Service has no activity task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// openInPlayerActivity always passes false here.
		intent.putExtra("FFMPEG_ERROR", error);

		startActivity(intent);
	}

	static boolean isPlayerPlaying(PopupService service)
	{
		// False when no player has been set.
		return service.player != null && service.player.isPlaying();
	}

	// Reopens the popup's current file in the full-screen player
	static void openInPlayerActivity(PopupService service)
	{
		// Any failure along the way, a failed cast of the application included, falls back to
		// launching MainActivity without the error flag.
		try {
			DicePlayerApplication application = (DicePlayerApplication) service.getApplication();
			if (application == null) {
				service.launchMainActivity(false);
			} else {
				PlayerSettings settings = application.getConfig();
				if (settings == null) {
					service.launchMainActivity(false);
				} else {
					DecoderType forceCodec = settings.getForcedDecoderType();
					String filePath = settings.getMediaPath();
					// Uses the context field set in onCreate, so this must run after the service
					// has been created.
					Intent intent = new Intent(service.context, PlayerActivity.class);
					intent.putExtra("FILE_PATH", filePath);
					intent.putExtra("SELECTED_AUDIOTRACK_INDEX", settings.getAudioTrackIndex());
					intent.putExtra("FORCE_SPEED", settings.getSpeedStep());
					MediaPosition subtitleInfo = settings.getSubtitleSelection();
					// Subtitle extras are added only when a selection exists, and the forced codec
					// only when it is not UNKNOWN; otherwise the intent carries no such extras.
					if (subtitleInfo != null) {
						intent.putExtra("SUBTITLE_INDEX1", subtitleInfo.startValue);
						intent.putExtra("SUBTITLE_INDEX2", subtitleInfo.endValue);
						intent.putExtra("SUBTITLE_ISEMBEDDED", subtitleInfo.enabled);
					}
					if (forceCodec != DecoderType.UNKNOWN) {
						intent.putExtra("SELECTED_FORCECODEC", forceCodec.getValue());
					}
					intent.putExtra("SCREEN_SIZE", settings.getScreenSizeSetting());
					intent.putExtra("POPUP_PLAYED", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					service.context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			service.launchMainActivity(false);
		}
	}

	static void closePopup(PopupService service)
	{
		// The engine is released only while the service is attached to an application.
		if (service.getApplication() != null) {
			DicePlayerApplication.releaseEngine(service);
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return messenger.getBinder();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// controller stays null until a popup is started.
		if (controller != null) {
			controller.refreshRatio();
		}
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d("PopupPlayActivity", "Service has started");

		context = this;
		controls = null;

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction("com.lantalia.mediaplayer.CONTROL");
		filter.addAction("com.lantalia.mediaplayer.REQUEST");
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d("PopupPlayActivity", "Serice destroyed");

		// The controller is stopped before the receiver is removed, then cleared so a repeated
		// onDestroy skips it.
		if (controller != null) {
			controller.stop();
			controller = null;
		}

		// Nulling the receiver keeps a second pass from unregistering it again, which Android
		// rejects with an IllegalArgumentException.
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
	}

}
