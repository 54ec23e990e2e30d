/*
 * Starts playback once the player of IntelWidiService is prepared. It seeks to the position the
 * service read from its start intent, then broadcasts a request to play in the background with
 * native player id 4. Finally it starts the service's player.
 */
package com.lantalia.mediaplayer.service;

import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * WidiPreparedListener class 
 */
final class IntelWidiPreparedListener implements MediaPlayer.OnPreparedListener {
	final IntelWidiService service;

	IntelWidiPreparedListener(IntelWidiService service) {
		this.service = service;
	}
	
	@Override
	public final void onPrepared(MediaPlayer player) {
		Log.i("IntelWidiService", "onPrepared");

		if (service.player != null) {
			service.player.seekTo(service.seekPosition);
		}

		Intent intent = new Intent("android.mds.SET_PLAY_IN_BACKGROUND");
		intent.putExtra("PlayInBackground", true);
		intent.putExtra("NativePlayerId", 4);
		service.sendBroadcast(intent);
		
		service.player.start();
	}
}
