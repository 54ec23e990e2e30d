/*
 * Keeps one process-wide PopupClient in a static field and a per-instance PlayerSettings;
 * initEngine disconnects any existing client before creating the new one.
 */
package com.lantalia.mediaplayer.launcher;

import android.app.Application;
import android.content.Context;

import com.lantalia.mediaplayer.PlayerSettings;
import com.lantalia.mediaplayer.PopupClient;

public class DicePlayerApplication extends Application {
	public static PopupClient engine = null;
	private PlayerSettings config = null;

	public static void initEngine(Context context) {
		releaseEngine(context);
		engine = new PopupClient(context);
	}

	public static PopupClient getEngine() {
		return engine;
	}

	public static void releaseEngine(Context context) {
		if (engine != null) {
			engine.disconnect(context);
			// Clearing the field makes a repeated release call do nothing.
			engine = null;
		}
	}

	public final PlayerSettings getConfig() {
		return config;
	}

	public final void setConfig(PlayerSettings value) {
		config = value;
	}
}
