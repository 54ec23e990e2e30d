/*
 * Listener for the button on the popup's error alert. Clicking only lets the dialog close itself,
 * and the handler is just kept in a field.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
	final PopupClientHandler handler;

	ErrorDialogClickListener(PopupClientHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
