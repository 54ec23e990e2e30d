/*
 * Folder-picker callback for editing a local source, which also opens the new folder at once and
 * refreshes the menu.
 */
package com.lantalia.mediaplayer.activity;

import com.lantalia.mediaplayer.FileSelectionCallback;
import com.lantalia.mediaplayer.MediaSource;
import com.lantalia.mediaplayer.MediaSourceType;

/**
 * Replaces the selected entry's folder with the picked path; selectedItem.index is used as the list
 * index.
 */
final class PathEditListener implements FileSelectionCallback
{
	final MainActivity activity;

	PathEditListener(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public final void cancel()
	{
		activity.selectedItem = null;
	}

	@Override
	public final void onPathSelected(String path)
	{
		// With no selected entry the picked path is ignored.
		if (activity.selectedItem != null)
		{
			MediaSource media = new MediaSource(MediaSourceType.Local, path);
			MainActivity.folderStore.set(activity.selectedItem.index, media);
			MainActivity.openSourceFolder(activity, media, activity.selectedItem.index);

			activity.refreshMenu();
		}

		// selectedItem is cleared on every outcome, as in cancel, so a later pick cannot reuse the
		// old selection.
		activity.selectedItem = null;
	}
}
