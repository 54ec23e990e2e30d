/*
 * Carries out the hide requests that PlayerControls.sendMessage posts: code 1 hides the system UI
 * and idle controls, 5 hides the controls outright, and 6 hides idle controls and the info
 * overlay. Codes 1 and 5 do nothing while controller.locked is true.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ControlsHandler extends Handler {
	final PlayerControls controller;

	ControlsHandler(PlayerControls controller2) {
		super();
		controller = controller2;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// hide the system UI once the controls time out
			if (!controller.locked) {
				Log.d(PlayerControls.TAG, "[hideActionBar]");
				controller.applyUiVisibility(true);
				if (controller.controlsView != null) {
					controller.controlsView.hideIfIdle();
				}
			}
			break;
		}
		case 5:
			Log.d(PlayerControls.TAG, "[hideActionBar]");
			if (!controller.locked) {
				if (controller.controlsView != null)
					controller.controlsView.hide();
			}
			break;
		// Code 6 ignores the lock flag, so the info overlay still clears while locked.
		case 6:
			if (controller.controlsView != null)
				controller.controlsView.hideIfIdle();
			if (controller.infoView != null)
				controller.infoView.hide();
			break;
		}

	}
}
