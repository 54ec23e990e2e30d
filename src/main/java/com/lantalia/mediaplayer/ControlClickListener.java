/*
 * Play/pause button handler: it toggles playback on the PopupView, then shows the controls again.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
	ControlClickListener(PopupView popupview) {
		owner = popupview;
	}

	@Override
	public final void onClick(View v) {
		owner.togglePlayPause();
		owner.show();
	}

	final PopupView owner;
}
