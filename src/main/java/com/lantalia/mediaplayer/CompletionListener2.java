/*
 * Handles the end of playback for a PopupPlayer. It clears the saved position and speed, releases
 * the video view and subtitle loader, records an onCompletion flag in the DICE_SETTINGS
 * preferences and sends code 23 to the messenger.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

final class CompletionListener2 implements CompletionListener {
	CompletionListener2(PopupPlayer popupplayer) {
		owner = popupplayer;
	}

	@Override
	public final void onCompletion() {
		// Both calls write only while videoSurface is non-null, so they must run before the view
		// is cleared below.
		owner.savePosition(0);
		PopupPlayer.resetPlaybackSpeed(owner);

		if (owner.videoSurface != null) {
			owner.videoSurface.reset();
			PopupPlayer.clearVideoSurface(owner);
		}

		if (owner.subtitleLoader != null) {
			owner.subtitleLoader.stop();
			PopupPlayer.clearSubtitleLoader(owner);
		}

		Context context = owner.context;
		String name = "DICE_SETTINGS";
		SharedPreferences preferences = context.getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("onCompletion", true);
		editor.commit();
		owner.sendMessage(23, 0, 0);
	}

	final PopupPlayer owner;
}
