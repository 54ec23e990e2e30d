/*
 * Dialog key listener for MainActivity. The back key stops a running loader thread by interrupting
 * it and then clearing the activity's reference through MainActivity.clearLoaderThread.
 */
package com.lantalia.mediaplayer.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDismissListener implements DialogInterface.OnKeyListener {

	final MainActivity activity;
	
	BackKeyDismissListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			if( activity.loaderThread != null ) {
				activity.loaderThread.interrupt();
				MainActivity.clearLoaderThread(activity);
			}
		}
		// The dialog is dismissed for any key, and false is returned, so the event still counts as
		// unhandled.
		dialog.dismiss();
		return false;
	}
	
}
