/*
 * Receives folder-loading callbacks for the activity. Finish and failure are handed to the UI
 * thread as LoadEndTask and DismissTask.
 */
package com.lantalia.mediaplayer.activity;

import com.lantalia.mediaplayer.MediaSource;
import com.lantalia.mediaplayer.browser2.LoadListener;

final class FolderLoadListener implements LoadListener
{
	final MainActivity activity;

	FolderLoadListener(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public final void onLoadFinished()
	{
		activity.runOnUiThread(new LoadEndTask(this));
	}

	@Override
	public final void onSourceUpdated(int id, MediaSource source)
	{
		// A source update is written into the shared folder store at its id, and is skipped while
		// that store is null.
		if (MainActivity.folderStore != null)
		{
			MainActivity.folderStore.set(id, source);
		}
	}

	@Override
	public final void onLoadFailed()
	{
		activity.runOnUiThread(new DismissTask(this));
	}
}
