package com.lantalia.mediaplayer.activity;

import android.content.DialogInterface;

import com.lantalia.mediaplayer.MediaSourceType;

final class ConfirmDialogListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;

	ConfirmDialogListener(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Button index 0 confirms the delete and index 1 cancels it; other indexes do nothing.
		switch (which)
		{
			case 0:
			{
				// Local folders and remote sources are deleted through separate paths.
				if (activity.selectedItem.media.type == MediaSourceType.Local)
				{
					MainActivity.deleteLocal(activity);
				}
				else
				{
					MainActivity.deleteRemote(activity);
				}
			}
			break;
			case 1:
			{
				MainActivity.cancelDelete(activity);
			}
			break;
		}
	}
}
