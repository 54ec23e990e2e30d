/*
 * Stops the owning IntelWidiService when its player finishes, and the service's onDestroy then
 * stops and releases that player.
 */
package com.lantalia.mediaplayer.service;

import android.media.MediaPlayer;

/**
 * WidiCompletionListener class 
 */
final class IntelWidiCompletionListener implements MediaPlayer.OnCompletionListener {
	final IntelWidiService service;

	IntelWidiCompletionListener(IntelWidiService service) {
		this.service = service;
	}
	
	@Override
	public final void onCompletion(MediaPlayer player) {
		service.stopSelf();
	}
}
