/*
 * Turns broadcast intents into calls on the PlayerControl passed to the constructor. onReceive
 * chooses a branch from the intent's action. Screen on and off set the player's screen-off state.
 * The CONTROL action carries one playback, volume or subtitle command in its extras. The REQUEST
 * action asks the player to report file details, and any other action is passed whole to
 * handleIntent.
 */
package com.lantalia.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DiceBroadcastReceiver extends BroadcastReceiver {

	private PlayerControl playerControl;
	private static final String logTag = DiceBroadcastReceiver.class.getSimpleName();

	/**
	 * The control may be null, in which case the screen and CONTROL branches do nothing.
	 */
	public DiceBroadcastReceiver(PlayerControl control) {		
		playerControl = control;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			if (playerControl != null) {
				playerControl.setScreenOff(false);
			}
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			if (playerControl != null) {
				playerControl.setScreenOff(true);
			}
		} else if (intent.getAction().equals("com.lantalia.mediaplayer.CONTROL")) {
			if (playerControl != null) {

				// Extras are tested in a fixed order and only the first one found is run, so an
				// intent with both STOP and PLAY set only stops.
				if (intent.getBooleanExtra("STOP", false)) {
					Log.i(logTag, "EXTRA_STOP");
					playerControl.stop();
				} else if (intent.getBooleanExtra("PLAY", false)) {
					Log.i(logTag, "EXTRA_PLAY");					
					playerControl.play();
				} else if (intent.getBooleanExtra("PAUSE", false)) {
					Log.i(logTag, "EXTRA_PAUSE");
					playerControl.pause();
				} else if (intent.getBooleanExtra("REW", false)) {
					Log.i(logTag, "EXTRA_REW");
					playerControl.rewind();
				} else if (intent.getBooleanExtra("FF", false)) {
					Log.i(logTag, "EXTRA_FF");
					playerControl.fastForward();
				} else if (intent.getBooleanExtra("SPEEDUP", false)) {
					Log.i(logTag, "EXTRA_SPEEDUP");
					playerControl.speedUp();
				} else if (intent.getBooleanExtra("SPEEDDOWN", false)) {
					Log.i(logTag, "EXTRA_SPEEDDOWN");
					playerControl.speedDown();
				} else {
					// SEEK defaults to -1 when absent, so any value from 0 up counts as a seek
					// target. A SEEK of 0 seeks to the start, while a negative value falls through
					// to the popup, volume and subtitle checks.
					int seek = intent.getIntExtra("SEEK", -1);
					if (seek >= 0) {
						Log.i(logTag, "EXTRA_SEEK");
						playerControl.seekTo(seek);
					} else if (intent.getBooleanExtra("com.lantalia.mediaplayer.extra.POPUP_PLAY_ON", false)) {
						Log.i(logTag, "EXTRA_POPUP_PLAY_ON");
						playerControl.popupPlayOn();
					} else if (intent.getBooleanExtra("com.lantalia.mediaplayer.extra.POPUP_PLAY_OFF", false)) {
						Log.i(logTag, "EXTRA_POPUP_PLAY_OFF");
						playerControl.popupPlayOff();
					} else if (intent.getBooleanExtra("com.lantalia.mediaplayer.extra.VOLUME_UP", false)) {
						Log.i(logTag, "EXTRA_VOLUME_UP");
						playerControl.volumeUp();
					} else if (intent.getBooleanExtra("com.lantalia.mediaplayer.extra.VOLUME_DOWN", false)) {
						Log.i(logTag, "EXTRA_VOLUME_DOWN");
						playerControl.volumeDown();
					} else if (intent.getBooleanExtra("com.lantalia.mediaplayer.extra.VOLUME_MUTE_ON", false)) {
						Log.i(logTag, "EXTRA_VOLUME_MUTE_ON");
						playerControl.muteOn();
					} else if (intent.getBooleanExtra("com.lantalia.mediaplayer.extra.VOLUME_MUTE_OFF", false)) {
						Log.i(logTag, "EXTRA_VOLUME_MUTE_OFF");
						playerControl.muteOff();
					} else {
						// A missing or empty subtitle string is not applied, and the sync extras
						// are checked instead.
						String subtitle = intent.getStringExtra("com.lantalia.mediaplayer.extra.SET_SUBTITLE");
						if (subtitle != null && subtitle.length() > 0) {							
							Log.i(logTag, "EXTRA_SET_SUBTITLE");
							playerControl.setSubtitle(subtitle);
						} else if (intent.getBooleanExtra("com.lantalia.mediaplayer.extra.SUBTITLE_SYNC_UP", false)) {
							Log.i(logTag, "EXTRA_SUBTITLE_SYNC_UP");
							playerControl.subtitleSyncUp();
						} else if (intent.getBooleanExtra("com.lantalia.mediaplayer.extra.SUBTITLE_SYNC_DOWN", false)) {
							Log.i(logTag, "EXTRA_SUBTITLE_SYNC_DOWN");
							playerControl.subtitleSyncDown();
						}
					}
				}
			}
		} else if (intent.getAction().equals("com.lantalia.mediaplayer.REQUEST")) {			
			if (intent.getBooleanExtra("com.lantalia.mediaplayer.extra.THUMBNAIL", false)) {
			}
			// Unlike CONTROL, each REQUEST flag is checked on its own, so one intent with
			// FILE_NAME and FILE_SIZE both true triggers both requests, in the order shown.
			if (intent.getBooleanExtra("com.lantalia.mediaplayer.extra.FILE_NAME", false)) {
				Log.i(logTag, "EXTRA_FILE_NAME");
				playerControl.requestFileName();
			}
			if (intent.getBooleanExtra("com.lantalia.mediaplayer.extra.FILE_SIZE", false)) {
				Log.i(logTag, "EXTRA_FILE_SIZE");
				playerControl.requestFileSize();
			}
			if (intent.getBooleanExtra("com.lantalia.mediaplayer.extra.CURRENT_TIME", false)) {
				playerControl.requestCurrentTime();
			}
		} else {
			// Any action not matched above is handed to the player unchanged, leaving its meaning
			// to handleIntent.
			playerControl.handleIntent(intent);
		}
	}
}
