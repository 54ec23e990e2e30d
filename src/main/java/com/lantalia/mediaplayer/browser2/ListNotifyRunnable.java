/*
 * Tells the fragment's adapter its data changed so the list redraws. listAdapter must be non-null
 * when this runs.
 */
package com.lantalia.mediaplayer.browser2;

final class ListNotifyRunnable implements Runnable {
	final MediaListFragment fragment;
    
    ListNotifyRunnable(MediaListFragment frag) {
    	fragment = frag;
    }

	public final void run() {
		fragment.listAdapter.notifyDataSetChanged();
	}
}
