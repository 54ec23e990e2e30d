/*
 * Runnable posted from onDrawerClosed that invalidates the activity's options menu on the UI
 * thread.
 */
package com.lantalia.mediaplayer.activity;

final class DrawerClosedTask implements Runnable
{
	final DrawerToggle owner;

	DrawerClosedTask(DrawerToggle drawerToggle)
	{
		owner = drawerToggle;
	}

	@Override
	public final void run()
	{
		owner.activity.supportInvalidateOptionsMenu();
	}
}
