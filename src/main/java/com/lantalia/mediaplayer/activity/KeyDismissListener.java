/*
 * Closes the dialog on every key event, both down and up, and returns false so the key is not
 * reported as consumed.
 */
package com.lantalia.mediaplayer.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyDismissListener implements DialogInterface.OnKeyListener
{
	final MainActivity activity;

	KeyDismissListener(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		dialog.dismiss();
		return false;
	}
}
