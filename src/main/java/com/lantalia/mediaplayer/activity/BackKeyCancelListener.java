/*
 * Handles keys pressed while a MainActivity dialog is showing. On the back key it interrupts the
 * activity's loader thread, if one is set, and clears it through MainActivity.clearLoaderThread.
 */
package com.lantalia.mediaplayer.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyCancelListener implements DialogInterface.OnKeyListener {

	final MainActivity activity;

	BackKeyCancelListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (activity.loaderThread != null) {
				activity.loaderThread.interrupt();
				MainActivity.clearLoaderThread(activity);
			}
		}
		// Every key event dismisses the dialog, not only back. Returning false leaves the event
		// unconsumed.
		dialog.dismiss();
		return false;
	}
	
}
