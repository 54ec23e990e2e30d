/*
 * Plays a video file in a started, unbound service. onStartCommand reads a path and a start
 * position from the intent and swaps in a new MediaPlayer wired to the listener objects. It then
 * prepares that player synchronously. The prepared listener seeks and starts playback, and the
 * completion listener stops the service. onDestroy releases the player and broadcasts that
 * background play is off, with player id 0.
 */
package com.lantalia.mediaplayer.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

/**
 * WidiService class 
 */
public class IntelWidiService extends Service {
	MediaPlayer player = null;
	/**
	 * Start offset in the player's time units, 0 by default, taken from each start intent and
	 * applied by the prepared listener before playback begins.
	 */
	int seekPosition = 0;
	private String path = null;

	MediaPlayer.OnPreparedListener preparedListener = new IntelWidiPreparedListener(this);
	MediaPlayer.OnSeekCompleteListener seekCompleteListener = new IntelWidiSeekListener(this);
	MediaPlayer.OnCompletionListener completionListener = new IntelWidiCompletionListener(this);
	MediaPlayer.OnInfoListener infoListener = new IntelWidiInfoListener(this);
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IntelWidiVideoSizeListener(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
    	Log.i("IntelWidiService", "onDestroy");
    	if (player != null) {
    		player.stop();
    		player.release();
    		player = null;
		}
    	
    	Intent intent = new Intent("android.mds.SET_PLAY_IN_BACKGROUND");
		intent.putExtra("PlayInBackground", false);
		intent.putExtra("NativePlayerId", 0);
		sendBroadcast(intent);
		
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("IntelWidiService", "IntelWidiService Start!");

		seekPosition = intent.getIntExtra("com.lantalia.mediaplayer.widi.extra.CURRENT_POSITION", 0);
    	path = intent.getStringExtra("com.lantalia.mediaplayer.widi.extra.PATH");
    	// A missing or empty path leaves any current player as it is and only updates
    	// seekPosition.
    	if (path != null && path.length() > 0) {
			try {
				Log.i("IntelWidiService", "playVideo");
				// A repeated start command replaces the current video, so the old player is
				// stopped and released first.
				if (player != null) {
					player.stop();
					player.release();
					player = null;
				}
				player = new MediaPlayer();
				
				player.setOnPreparedListener(preparedListener);
				player.setOnSeekCompleteListener(seekCompleteListener);
				player.setOnCompletionListener(completionListener);
				player.setOnInfoListener(infoListener);
				player.setOnVideoSizeChangedListener(videoSizeListener);
				
				player.reset();
				player.setDataSource(path);
				// Blocks until the source is ready, after which the prepared listener seeks to the
				// start position and starts playback.
				player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				// A player that failed to open cannot be stopped later, so it is released here.
				if (player != null) {
					player.release();
					player = null;
				}
				// Nothing is left to play, so the service stops as it does at the end of a video.
				stopSelf();
			}
		}

		// After the system kills the service, it recreates it only if start intents are still
		// pending.
		return START_NOT_STICKY;
	}
}
