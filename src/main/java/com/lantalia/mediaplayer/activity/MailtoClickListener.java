/*
 * Whichever button is pressed, shows the mail dialog from AppInfo for the activity, then dismisses
 * the current dialog.
 */
package com.lantalia.mediaplayer.activity;

import android.content.DialogInterface;

import com.lantalia.mediaplayer.AppInfo;

final class MailtoClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	MailtoClickListener(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		AppInfo.showMailtoDialog(activity);
		dialog.dismiss();
	}
}
