package com.lantalia.mediaplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on the popup window. PopupTouchListener returns what the detector returns, so the
 * down event must be taken or the window gets no moves to drag with.
 */
final class PopupGestureListener extends GestureDetector.SimpleOnGestureListener {
	PopupGestureListener(PopupPlayer popupplayer) {
		owner = popupplayer;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		return true;
	}

	/**
	 * A tap shows or hides the controls.
	 */
	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		// controlsView may be null before the controls exist. The tap is consumed either way.
		if (owner.controlsView != null) {
			owner.controlsView.postToggle();
		}

		return true;
	}

	final PopupPlayer owner;
}
