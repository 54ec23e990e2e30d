/*
 * Notifies the fragment's adapter of changed data so the list redraws. listAdapter must be
 * non-null when this runs.
 */
package com.lantalia.mediaplayer.browser2;

final class ListRefreshRunnable implements Runnable {
	final MediaListFragment fragment;

    ListRefreshRunnable(MediaListFragment frag) {
    	fragment = frag;
    }

	public final void run() {
		fragment.listAdapter.notifyDataSetChanged();
	}
}
