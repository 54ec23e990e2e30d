/*
 * Applies source results to the shared folder store. Edits replace and open the entry at
 * selectedItem.index, and adds append new URLs. selectedItem is cleared after an edit or cancel.
 */
package com.lantalia.mediaplayer.activity;

import com.lantalia.mediaplayer.MediaListener;
import com.lantalia.mediaplayer.MediaSource;

final class SourceListener implements MediaListener
{
	final MainActivity activity;

	SourceListener(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public final void onCancelled()
	{
		activity.selectedItem = null;
	}

	@Override
	public final void onSourceChanged(MediaSource source)
	{
		if (source != null)
		{
			// A non-null edited source needs selectedItem to be set, since its index picks the
			// entry to replace.
			MainActivity.folderStore.set(activity.selectedItem.index, source);
			MainActivity.openSourceFolder(activity, source, activity.selectedItem.index);

			activity.refreshMenu();
		}

		activity.selectedItem = null;
	}

	@Override
	public final void onSourceAdded(MediaSource source, boolean reportDuplicate)
	{
		if (source != null)
		{
			// An add whose URL matches any stored source is not added; reportDuplicate decides
			// whether the error is shown or the add is dropped silently.
			boolean duplicate = false;
			for (int i = 0; i < MainActivity.folderStore.size(); ++i)
			{
				if (MainActivity.folderStore.get(i).url.equals(source.url))
				{
					duplicate = true;
					break;
				}
			}

			if (!duplicate)
			{
				MainActivity.folderStore.add(source);
				activity.refreshMenu();
			}
			else if (reportDuplicate)
			{
				MainActivity.showSamePathError(activity);
			}
		}
	}
}
