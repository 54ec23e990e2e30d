/*
 * Dialog button listener whose onClick does nothing. The dialog's own default handling decides
 * what happens next.
 */
package com.lantalia.mediaplayer.activity;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	NoOpClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
	
}
