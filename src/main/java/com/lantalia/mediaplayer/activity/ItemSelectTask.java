package com.lantalia.mediaplayer.activity;

import com.lantalia.mediaplayer.source.LocalSource;

/**
 * Connects the content view to the chosen source, then applies e to the drawer list.
 */
final class ItemSelectTask implements Runnable
{
	final MainActivity activity;
	private final LocalSource item;

	ItemSelectTask(MainActivity mainActivity, LocalSource localSource)
	{
		activity = mainActivity;
		item = localSource;
	}

	@Override
	public final void run()
	{
		// Without a content fragment nothing is connected, but the drawer step still runs.
		if (activity.contentFragment != null)
		{
			activity.contentFragment.connect(item.media, item.type, MainActivity.getMediaDatabase());
			activity.getActionBar().setTitle(item.media.url);
		}

		if (activity.drawerLayout != null && activity.drawerList != null)
		{
			activity.drawerLayout.closeDrawer(activity.drawerList);
		}
	}
}
