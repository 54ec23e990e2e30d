/*
 * Dialog button listener that only dismisses the dialog. onClick never uses the held MainActivity.
 */
package com.lantalia.mediaplayer.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	DismissClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
