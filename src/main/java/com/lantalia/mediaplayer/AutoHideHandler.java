/*
 * Runs delayed system-UI actions for PlayerControls on the looper of the thread that created it:
 * code 7000 restores the bars and 7001 hides them.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;

final class AutoHideHandler extends Handler {
	final PlayerControls controls;

	AutoHideHandler(PlayerControls controls2) {
		super();
		controls = controls2;
	}

	public final void handleMessage(Message msg) {
		if (msg != null)
			switch (msg.what) {
			case 7000:
				controls.showActionBar();
				break;
			case 7001:
				controls.applyUiVisibility(true);
				return;
			}

	}
}
