/*
 * Rescans with the activity's existing bucketSource and tells the UI handler the outcome.
 * bucketSource must already be set, for example by InitNavigationRunnable.
 */
package com.lantalia.mediaplayer.activity;

import android.os.Message;

final class LoadNavigationRunnable implements Runnable {

	final MainActivity activity;
	
	LoadNavigationRunnable(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.bucketSource.scanMedia();
		// A null bucket list is reported as message 101 and anything else as 100. Each send first
		// removes pending messages of the same code.
		if (activity.bucketSource.getBuckets(false) == null) {
			Message msg = activity.uiHandler.obtainMessage(101);
			activity.uiHandler.removeMessages(101);
			activity.uiHandler.sendMessage(msg);
		} else {
			Message msg = activity.uiHandler
					.obtainMessage(100);
			activity.uiHandler
					.removeMessages(100);
			activity.uiHandler.sendMessage(msg);
		}
	}
	
}
