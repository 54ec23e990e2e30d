/*
 * Posted by LoadTask through runOnUiThread so the main activity rebuilds its options menu on the
 * UI thread when a new source is loaded.
 */
package com.lantalia.mediaplayer.browser2;

import com.lantalia.mediaplayer.activity.MainActivity;

final class LoadMenuRunnable implements Runnable {
    final LoadTask task;

    private final MainActivity activity;
	
    LoadMenuRunnable(LoadTask loadTask, MainActivity activity) {
    	task = loadTask;
		this.activity = activity;
    }

	public final void run() {
		activity.supportInvalidateOptionsMenu();
	}
}
