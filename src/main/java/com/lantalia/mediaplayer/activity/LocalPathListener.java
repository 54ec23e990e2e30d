/*
 * Folder-picker callback that adds the picked path as a new local source to the shared folder
 * store and refreshes the menu; cancel does nothing.
 */
package com.lantalia.mediaplayer.activity;

import com.lantalia.mediaplayer.FileSelectionCallback;
import com.lantalia.mediaplayer.MediaSource;
import com.lantalia.mediaplayer.MediaSourceType;

final class LocalPathListener implements FileSelectionCallback
{
	final MainActivity activity;

	LocalPathListener(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public final void cancel()
	{
	}

	@Override
	public final void onPathSelected(String path)
	{
		// A path equal to the URL of any stored source, of any type, shows an error and adds
		// nothing.
		for (int i = 0; i < MainActivity.folderStore.size(); ++i)
		{
			if (MainActivity.folderStore.get(i).url.equals(path))
			{
				MainActivity.showSamePathError(activity);
				return;
			}
		}

		MediaSource media = new MediaSource(MediaSourceType.Local, path);
		MainActivity.folderStore.add(media);

		activity.refreshMenu();
	}
}
