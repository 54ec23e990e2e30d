/*
 * Closes the dialog whichever button is pressed; the stored activity is never read by onClick.
 */
package com.lantalia.mediaplayer.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	DismissDialogListener(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
