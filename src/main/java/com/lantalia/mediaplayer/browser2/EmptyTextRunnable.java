/*
 * Shows the given text in the fragment's empty view when fileList is null or has no entries, and
 * hides the view otherwise.
 */
package com.lantalia.mediaplayer.browser2;

import android.view.View;

final class EmptyTextRunnable implements Runnable {
    final MediaListFragment fragment;

    private final String text;

    EmptyTextRunnable(MediaListFragment mediaListFragment, String text) {
    	fragment = mediaListFragment;
		this.text = text;
    }
    
    public final void run() {
        if (fragment.fileList == null || fragment.fileList.size() <= 0) {
            fragment.emptyView.setText(text);
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the empty view's space in the layout.
            fragment.emptyView.setVisibility(View.INVISIBLE);
        }
    }
}
