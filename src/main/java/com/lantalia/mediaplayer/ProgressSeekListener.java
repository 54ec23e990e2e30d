/*
 * Connects the PopupView seek bar to its controller: user drags seek the media, and userSeeking
 * stays set for the length of a drag.
 */
package com.lantalia.mediaplayer;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	ProgressSeekListener(PopupView popupview) {
		owner = popupview;
	}

	@Override
	public final void onProgressChanged(SeekBar pbar, int progress, boolean fromuser) {
		if (fromuser) {
			// progress is in thousandths of the full length
			long targetPosition = ((long) owner.controller.getDuration() * progress) / 1000L;
			int position = (int) targetPosition;
			owner.controller.seekTo(position);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar pbar) {
		owner.show();
		owner.userSeeking = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar pbar) {
		// After a drag, the progress and pause button are refreshed and the controls are shown
		// again.
		owner.userSeeking = false;
		owner.updateProgress();
		owner.updatePauseButton();
		owner.show();
	}

	final PopupView owner;
}
