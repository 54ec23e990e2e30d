/*
 * Is registered on the player of IntelWidiService for video size changes and ignores the new width
 * and height.
 */
package com.lantalia.mediaplayer.service;

import android.media.MediaPlayer;

/**
 * WidiVideoSizeListener class 
 */
final class IntelWidiVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final IntelWidiService service;

	IntelWidiVideoSizeListener(IntelWidiService service) {
		this.service = service;
	}
	
	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}
}
