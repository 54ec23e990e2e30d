/*
 * Runs the popup view's timed work on this handler's thread. Code 1 shows the view, 2 refreshes
 * progress and reschedules itself, and 3 flips visibility.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;

final class PopupViewHandler extends Handler {
	final PopupView popupView;

	PopupViewHandler(PopupView popupView) {
		this.popupView = popupView;
	}

	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
		case 1:
			this.popupView.show();
			return;
		case 2:
			int shown = this.popupView.updateProgress();
			// keep refreshing on the next full second while playing
			if(!this.popupView.userSeeking && this.popupView.visible && this.popupView.controller.isPlaying()) {
				Message next = this.obtainMessage(2);
				// Waits until the next whole second of playback, e.g. a shown position of 45300 ms
				// gives 700 ms and 0 gives 1000 ms.
				int delay = 1000 - shown % 1000;
				this.sendMessageDelayed(next, delay);
			}

			return;
		case 3:
			// isShown is true only when this view and all its ancestors are visible and it is
			// attached to a window.
			if(this.popupView.isShown()) {
				this.popupView.hide();
				return;
			}

			this.popupView.show();
		default:
		}
	}
}
