/*
 * Forwards a cancelled connection dialog to the launcher's listener as onCancelled, doing nothing
 * when no listener is set.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class LauncherCancelListener implements DialogInterface.OnCancelListener
{
	final MediaLauncher launcher;
	
	LauncherCancelListener(MediaLauncher launcher)
	{
		this.launcher = launcher;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if (this.launcher.listener != null) this.launcher.listener.onCancelled();
	}
}
