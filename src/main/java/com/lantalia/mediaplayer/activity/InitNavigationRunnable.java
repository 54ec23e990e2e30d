/*
 * Runs off the UI thread. It creates the activity's MediaBucketScanner, scans media, and then
 * posts message 100 to the UI handler.
 */
package com.lantalia.mediaplayer.activity;

import android.os.Message;

import com.lantalia.mediaplayer.MediaBucketScanner;

final class InitNavigationRunnable implements Runnable {

	final MainActivity activity;
	
	InitNavigationRunnable(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.bucketSource = new MediaBucketScanner(activity);
		activity.bucketSource.scanMedia();
		Message msg = activity.uiHandler
				.obtainMessage(100);

		// Any pending message 100 is dropped first, so only the new one stays queued. The freshly
		// obtained message is not yet queued and is unaffected.
		activity.uiHandler
				.removeMessages(100);
		activity.uiHandler.sendMessage(msg);
	}
	
}
