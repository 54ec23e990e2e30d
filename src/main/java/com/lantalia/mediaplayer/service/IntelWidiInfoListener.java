/*
 * Receives media player info events for IntelWidiService and returns false for each one, so no
 * event is marked as handled.
 */
package com.lantalia.mediaplayer.service;

import android.media.MediaPlayer;

/**
 * WidiInfoListener class 
 */
final class IntelWidiInfoListener implements MediaPlayer.OnInfoListener {

	final IntelWidiService service;

	IntelWidiInfoListener(IntelWidiService service) {
		this.service = service;
	}
	
	@Override
	public final boolean onInfo(MediaPlayer player, int what, int extra) {
		return false;
	}
}
