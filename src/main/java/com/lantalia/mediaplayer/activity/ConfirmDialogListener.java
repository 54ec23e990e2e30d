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
		// Item 0 modifies the selected source and item 1 deletes it; other indexes do nothing.
		switch (which)
		{
			case 0:
			{
				// Local folders and remote sources are edited through separate dialogs.
				if (activity.selectedItem.media.type == MediaSourceType.Local)
				{
					MainActivity.showEditFolderDialog(activity);
				}
				else
				{
					MainActivity.showEditSourceDialog(activity);
				}
			}
			break;
			case 1:
			{
				MainActivity.deleteSelectedSource(activity);
			}
			break;
		}
	}
}
