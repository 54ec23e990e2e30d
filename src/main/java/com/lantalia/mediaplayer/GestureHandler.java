package com.lantalia.mediaplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Player gestures: a tap toggles the controls, a horizontal drag in the seek row seeks, and a
 * vertical drag on the left or right half changes brightness or volume, as the gesture settings
 * say. ACTION_UP in PlayerActivity.onTouchEvent ends the gesture through message 0.
 */
final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
	final PlayerActivity activity;

	GestureHandler(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		if (this.activity.videoSurface != null) {
			this.activity.videoSurface.toggleController();
		}

		return true;
	}

	/**
	 * The direction of the first scroll step decides the gesture until the finger is lifted.
	 * Row 0 seeks only in the top half, 2 only in the bottom half, 1 anywhere; a side option of 1
	 * is brightness, 2 volume and 0 nothing.
	 */
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		PlayerSettings data = this.activity.activityData;

		// Two fingers are the pinch zoom that PlayerActivity.onTouchEvent handles.
		if (e1 == null || e2.getPointerCount() > 1 || data == null || !data.isGestureEnabled()) {
			return false;
		}

		float dragX = e2.getX() - e1.getX();
		float dragY = e2.getY() - e1.getY();

		// The direction is chosen once, by the first move that passes the checks below.
		if (!this.activity.horizontalScrolled && !this.activity.verticalScrolled) {
			if (Math.abs(dragX) > Math.abs(dragY)) {
				int row = data.getGestureSeekRow();
				// This is integer half of the screen, so a start exactly on the midpoint counts as
				// the bottom half.
				boolean topHalf = e1.getY() < this.activity.screenHeight / 2;

				// Rejected without setting a mode, so a later move of the same drag can still
				// start a vertical gesture.
				if ((row == 0 && !topHalf) || (row == 2 && topHalf)) {
					return false;
				}

				this.activity.horizontalScrolled = true;
				data.setTouchMode(TouchMode.SEEK);

				// A playing video pauses during the drag, and resumeNeeded records that it was
				// playing.
				if (this.activity.videoSurface != null && this.activity.videoSurface.isPlaying()) {
					this.activity.videoSurface.pause();
					this.activity.resumeNeeded = true;
				}
			} else {
				int option = e1.getX() < this.activity.screenWidth / 2 ? data.getGestureLeftOption() : data.getGestureRightOption();

				if (option == 1) {
					data.setTouchMode(TouchMode.BRIGHT);
					// For example, an initial brightness of 170 gives a base level of 10.
					this.activity.baseLevel = this.activity.initialBrightness / 17.0f;
					PlayerActivity.showBrightness(this.activity, data.getBrightness());
				} else if (option == 2) {
					data.setTouchMode(TouchMode.VOLUME);
					// For example, volume 5 of a maximum of 10 gives a base level of 7.5.
					this.activity.baseLevel = this.activity.initialVolume * 15.0f / data.getMaxVolume();
					PlayerActivity.showVolume(this.activity, data.getVolume());
				} else {
					return false;
				}

				// Set only when the side has an option, so an unassigned side is decided again on
				// the next move.
				this.activity.verticalScrolled = true;
			}
		}

		if (this.activity.horizontalScrolled) {
			// Once seeking, every later move seeks, whatever its direction.
			return PlayerActivity.seekByDrag(this.activity, dragX);
		}

		int level = PlayerActivity.calculateLevel(this.activity, e1, e2, 0.0f);

		switch (data.getTouchMode()) {
		case BRIGHT:
			PlayerActivity.updateBrightness(this.activity, level);
			break;
		case VOLUME:
			// The inverse of the base level: level 7.5 with a maximum of 10 gives volume 5.
			PlayerActivity.changeVolume(this.activity, level * data.getMaxVolume() / 15.0f);
			break;
		default:
			break;
		}

		return true;
	}
}
