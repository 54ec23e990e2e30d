/*
 * Runnable that makes the main activity call supportInvalidateOptionsMenu, so the options menu is
 * prepared again before it is next shown.
 */
package com.lantalia.mediaplayer.browser2;

import com.lantalia.mediaplayer.activity.MainActivity;

final class InvalidateMenuRunnable implements Runnable {
    final MediaListFragment fragment;

    private final MainActivity activity;
	
    InvalidateMenuRunnable(MediaListFragment frag, MainActivity activity) {
    	fragment = frag;
		this.activity = activity;
    }

	public final void run() {
		activity.supportInvalidateOptionsMenu();
	}
}
