/*
 * Links the navigation drawer's open and close events to the activity's content. Opening
 * invalidates the menu, calls updateBucketList with false and sets the title to the app name.
 * Closing reloads what the current source shows, or only calls clearLoading while a load is in
 * progress.
 */
package com.lantalia.mediaplayer.activity;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.lantalia.mediaplayer.MediaSourceType;
import com.ygjh.ytuhbj.R;

final class DrawerToggle extends ActionBarDrawerToggle
{
	final MainActivity activity;

	DrawerToggle(MainActivity mainActivity, Activity context, DrawerLayout drawerLayout)
	{
		super(context, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		this.activity = mainActivity;
	}

	@Override
	public final void onDrawerClosed(View drawerView)
	{
		// Unlike onDrawerOpened, the menu invalidation here is queued on the UI thread rather than
		// run directly.
		activity.runOnUiThread(new DrawerClosedTask(this));

		// During a load the content is not reloaded, and with no current item nothing is reloaded
		// either.
		if (activity.loading)
		{
			MainActivity.clearLoading(activity);
		}
		else if (activity.currentItem != null)
		{
			if (activity.currentItem.media.type == MediaSourceType.MediaStore)
			{
				MainActivity.updateBucketList(activity, true);
			}
			else
			{
				activity.showFolder(activity.currentItem.media.url);
			}
		}
	}

	@Override
	public final void onDrawerOpened(View drawerView)
	{
		activity.supportInvalidateOptionsMenu();
		MainActivity.updateBucketList(activity, false);
		activity.getActionBar().setTitle(activity.getString(R.string.app_name));
	}
}
