/*
 * Passes code 2 from PlayerControls.scheduleProgressUpdate to the controller view's own progress
 * refresh and ignores every other code.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;

final class ProgressUpdateHandler extends Handler {
	final PlayerControls controls;

	ProgressUpdateHandler(PlayerControls controls2) {
		super();
		controls = controls2;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			if (controls.controlsView != null)
				controls.controlsView.scheduleProgressUpdate();
		default:
			return;
		}
	}
}
