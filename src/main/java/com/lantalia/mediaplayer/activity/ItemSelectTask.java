/*
 * Also shows the source URL as the action bar title.
 */
package com.lantalia.mediaplayer.activity;

import com.lantalia.mediaplayer.source.SourceEntry;

/**
 * Connects the content view to the chosen source, then closes the drawer.
 */
final class ItemSelectTask implements Runnable
{
	final MainActivity activity;
	private final SourceEntry item;

	ItemSelectTask(MainActivity mainActivity, SourceEntry entry)
	{
		activity = mainActivity;
		item = entry;
	}

	@Override
	public final void run()
	{
		// Without a content fragment the title is left unchanged too; the drawer is still closed
		// if both drawer views exist.
		if (activity.contentFragment != null)
		{
			activity.contentFragment.connect(item.media, item.index, MainActivity.getMediaDatabase());
			activity.getActionBar().setTitle(item.media.url);
		}

		if (activity.drawerLayout != null && activity.drawerList != null)
		{
			activity.drawerLayout.closeDrawer(activity.drawerList);
		}
	}
}
