/*
 * Dialog button handler that only finishes the splash activity; the unsupported-device alert uses
 * it.
 */
package com.lantalia.mediaplayer.launcher;

import android.content.DialogInterface;

final class SplashExitListener implements android.content.DialogInterface.OnClickListener {
	final SplashActivity splashActivity;

	SplashExitListener(SplashActivity activity) {
		this.splashActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		splashActivity.finish();
	}
}
