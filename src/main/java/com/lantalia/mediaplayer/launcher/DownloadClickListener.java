/*
 * Dialog button handler that opens a market details page for a fixed package id, then finishes the
 * splash activity.
 */
package com.lantalia.mediaplayer.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DownloadClickListener implements android.content.DialogInterface.OnClickListener {
	final SplashActivity splashActivity;

	DownloadClickListener(SplashActivity activity) {
		this.splashActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Uri targetUri = Uri.parse("market://details?id=com.lantalia.mediaplayer.tegra2");
		Intent targetIntent = new Intent(Intent.ACTION_VIEW, targetUri);
		// Tags the intent with this app's package name under the browser application id extra.
		targetIntent.putExtra("com.android.browser.application_id", splashActivity.getPackageName());
		splashActivity.startActivity(targetIntent);
		splashActivity.finish();
	}
}
