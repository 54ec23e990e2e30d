/*
 * Handles playback errors for a PopupPlayer by recording an onError flag in the DICE_SETTINGS
 * preferences and sending code 22 to the messenger.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

final class ErrorListener2 implements ErrorListener {
	ErrorListener2(PopupPlayer popupplayer) {
		owner = popupplayer;
	}

	@Override
	public final boolean onError(int i1, int i2) {
		Context context = owner.context;
		String name = "DICE_SETTINGS";
		SharedPreferences preferences = context.getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("onError", true);
		editor.commit();
		// The second error value travels as arg1, and the first is dropped.
		owner.sendMessage(22, i2, 0);
		return false;
	}

	final PopupPlayer owner;
}
