/*
 * Runnable run on the UI thread after a folder load finishes. It dismisses the progress dialog,
 * then refreshes the bucket list for a MediaStore source or shows the current source's folder
 * otherwise.
 */
package com.lantalia.mediaplayer.activity;

import com.lantalia.mediaplayer.MediaSourceType;

final class LoadEndTask implements Runnable
{
	final FolderLoadListener owner;

	LoadEndTask(FolderLoadListener loadListener)
	{
		owner = loadListener;
	}

	@Override
	public final void run()
	{
		if (owner.activity.progressDialog != null)
		{
			owner.activity.progressDialog.dismiss();
		}

		if (owner.activity.currentItem != null)
		{
			if (owner.activity.currentItem.media.type == MediaSourceType.MediaStore)
			{
				MainActivity.updateBucketList(owner.activity, true);
			}
			else
			{
				owner.activity.showFolder(owner.activity.currentItem.media.url);
			}
		}

	}
}
