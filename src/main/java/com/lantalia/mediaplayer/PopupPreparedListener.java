/*
 * Reacts to the video view finishing preparation by applying the speed and volume settings. On the
 * first preparation after start() it also reads the track list, picks the audio track and starts
 * playback. Later preparations only re-select the audio track and show the controls.
 */
package com.lantalia.mediaplayer;

import android.util.Log;

final class PopupPreparedListener implements PreparedListener {
	PopupPreparedListener(PopupPlayer popupplayer) {
		owner = popupplayer;
	}

	/**
	 * Runs each time playback is prepared; the first call after start() also loads the track list
	 * from data.
	 */
	@Override
	public final void onPrepared(FrameData frame, int i, byte[] data) {
		if (owner.settings != null) {
			if (owner.videoSurface != null) {
				int count = owner.settings.getSpeedStep();
				// Each speed step moves the speed 10 away from 100: step 3 gives 130 and step -2
				// gives 80.
				int speed = count * 10 + 100;
				owner.videoSurface.setSpeed(speed);
				float volumeBoost = owner.settings.getVolumeBoost();
				owner.videoSurface.setVolumeBooster(volumeBoost);
				Log.d("PopupPlayActivity", "SPEED : " + speed);
			}

			// These three views are redrawn without null checks, so they must already exist from
			// showVideo.
			owner.subtitleView.postInvalidate();
			owner.frameLayout.postInvalidate();
			owner.layout.postInvalidate();
		}

		if (!owner.starting) {
			owner.settings.setShowSubtitle(true);
			int mediaTime = owner.settings.getAudioTrackIndex();

			// Index 0 is never applied, and an index at or beyond the counted audio tracks is
			// ignored.
			if ((mediaTime > 0) && (mediaTime < owner.settings.getAudioTrackCount())) {
				if (owner.videoSurface != null) {
					owner.videoSurface.setAudioTrack(mediaTime);

				}
			}

			if (owner.controlsView != null) {
				owner.controlsView.show();

			}
		} else {
			owner.sendMessage(21, 0, 0);
			owner.starting = false;
			// The old list is cleared first, so a failed or skipped parse leaves null and the
			// audio count becomes 0.
			owner.settings.setSubtitleTrack(null);

			if ((data != null) && (data.length > 0)) {
				try {
					PopupPlayer.parseTrackList(owner, data);
				} catch (Exception e) {
				}

			}

			TrackList trackList = owner.settings.getSubtitleTrack();

			if (trackList != null) {
				int audioCount = trackList.countByName("Audio");
				owner.settings.setAudioTrackCount(audioCount);
			} else {
				owner.settings.setAudioTrackCount(0);
			}

			owner.settings.setShowSubtitle(true);
			int mediaTime = owner.settings.getAudioTrackIndex();

			if ((mediaTime > 0) && (mediaTime < owner.settings.getAudioTrackCount())) {
				if (owner.videoSurface != null) {
					owner.videoSurface.setAudioTrack(mediaTime);
				}
			}

			if (owner.videoSurface != null) {
				// Playback starts only on this first preparation.
				owner.videoSurface.start();
			}

			if (owner.controlsView != null) {
				owner.controlsView.show();
			}

		}

	}

	final PopupPlayer owner;
}
