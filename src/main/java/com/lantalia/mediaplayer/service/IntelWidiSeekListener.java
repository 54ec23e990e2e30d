/*
 * Is registered on the player of IntelWidiService for seek completion and does nothing when a seek
 * finishes.
 */
package com.lantalia.mediaplayer.service;

import android.media.MediaPlayer;

/**
 * WidiSeekListener class 
 */
final class IntelWidiSeekListener implements MediaPlayer.OnSeekCompleteListener {

	final IntelWidiService service;

	IntelWidiSeekListener(IntelWidiService service) {
		this.service = service;
	}
	
	@Override
	public final void onSeekComplete(MediaPlayer player) {
	}
}
