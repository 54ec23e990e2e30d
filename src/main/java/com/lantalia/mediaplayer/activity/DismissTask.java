/*
 * Runnable posted to the UI thread when a folder load fails; it dismisses the activity's progress
 * dialog if one exists.
 */
package com.lantalia.mediaplayer.activity;

final class DismissTask implements Runnable
{
	final FolderLoadListener owner;

	DismissTask(FolderLoadListener loadListener)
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
	}
}
