/*
 * Touch handler for the popup window. One finger drags the window, and a second finger switches to
 * a pinch that changes the window width. Every event is then also given to the player's gesture
 * detector, whose result is returned. touchMode holds the state: 0 idle, 1 dragging, 2 pinching.
 */
package com.lantalia.mediaplayer;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
	PopupTouchListener(PopupPlayer popupplayer) {
		owner = popupplayer;
		startRawX = 0;
		startRawY = 0;
		startWindowX = 0;
		startWindowY = 0;
		previousSpan = 1.0F;
		currentSpan = 1.0F;
		touchMode = 0;
		accumulatedScale = 0;
		lastScale = 0.0F;
	}

	// distance between the first two pointers
	private static float spacing(MotionEvent motionevent) {
		float dx = motionevent.getX(0) - motionevent.getX(1);
		float dy = motionevent.getY(0) - motionevent.getY(1);
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		boolean istouched = true;
		try {
			// The mask keeps the action code without the pointer index, which is needed for the
			// multi-pointer cases.
			switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					startWindowX = owner.layoutParams.x;
					startWindowY = owner.layoutParams.y;
					startRawX = (int) motionevent.getRawX();
					startRawY = (int) motionevent.getRawY();
					touchMode = 1;
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						int rawX = (int) motionevent.getRawX();
						int rawY = (int) motionevent.getRawY();
						int dx = rawX - startRawX;
						int dy = rawY - startRawY;
						// The window moves by the finger's offset from the down point: a window at
						// (100, 50) with the finger moving from (300, 400) to (320, 390) goes to
						// (120, 40).
						owner.layoutParams.x = dx + startWindowX;
						owner.layoutParams.y = dy + startWindowY;

						if ((owner.windowManager != null) && (owner.layout != null) && (owner.layoutParams != null)) {
							owner.windowManager.updateViewLayout(owner.layout, owner.layoutParams);
						}

						// A move event with no offset from the down point toggles the controls and
						// returns true without consulting the gesture detector.
						if ((owner.controlsView != null) && (startRawX == rawX) && (startRawY == rawY)) {
							owner.controlsView.postToggle();
							return istouched;
						}
						break;
					}

					if (touchMode == 2) {
						currentSpan = spacing(motionevent);
						// delta is measured from the last applied span, and previousSpan is
						// refreshed only when a change is applied. Spans of 5 px or less are
						// skipped.
						float delta = currentSpan - previousSpan;

						if ((currentSpan > 5F) && (touchMode == 2)) {
							accumulatedScale += delta;
							PopupPlayer.resizeBy(owner, delta);
							lastScale = accumulatedScale;
							previousSpan = spacing(motionevent);

							if (owner.controlsView != null) {
								owner.controlsView.hide();

							}
						}
					}
					break;

				// Lifting any finger ends both drag and pinch, so a drag does not resume when one
				// of two fingers lifts.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// Both spans start equal, so the first pinch move measures from where the
					// second finger landed.
					touchMode = 2;
					currentSpan = spacing(motionevent);
					previousSpan = spacing(motionevent);
					accumulatedScale = 0;
					lastScale = 0F;
					break;

				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after every event, including those whose handling threw, except the no-offset
		// move above.
		istouched = owner.gestureDetector.onTouchEvent(motionevent);
		return istouched;
	}

	final PopupPlayer owner;
	private int startRawX;
	private int startRawY;
	private int startWindowX;
	private int startWindowY;
	private float previousSpan;
	private float currentSpan;
	private int touchMode;
	private float accumulatedScale;
	private float lastScale;
}
