/*
 * Runnable that calls the fragment's reloadList, for posting a reload to a thread or handler.
 */
package com.lantalia.mediaplayer.browser2;

final class ReloadRunnable implements Runnable {
	final MediaListFragment fragment;

    ReloadRunnable(MediaListFragment frag) {
    	fragment = frag;
    }

	public final void run() {
		fragment.reloadList();
	}
}
