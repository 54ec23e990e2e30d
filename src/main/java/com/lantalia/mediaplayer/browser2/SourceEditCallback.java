/*
 * Reacts to a source being edited. The load listener receives the new settings at initialPosition,
 * and the fragment reconnects to the source using the app's media database. Additions and
 * cancellations are ignored.
 */
package com.lantalia.mediaplayer.browser2;

import com.lantalia.mediaplayer.MediaListener;
import com.lantalia.mediaplayer.MediaSource;
import com.lantalia.mediaplayer.activity.MainActivity;

final class SourceEditCallback implements MediaListener {
	final MediaListFragment fragment;

    SourceEditCallback(MediaListFragment frag) {
    	fragment = frag;
    }

    @Override
    public final void onSourceAdded(MediaSource source, boolean reportDuplicate) {
        // Do nothing
    }

    @Override
    public final void onSourceChanged(MediaSource source) {
        fragment.getActivity();

        // A negative initialPosition skips the listener, but connect below still runs with that
        // position.
        if (fragment.loadListener != null && fragment.initialPosition >= 0) {
        	fragment.loadListener.onSourceUpdated(fragment.initialPosition, source);
        }
        fragment.connect(source, fragment.initialPosition, MainActivity.getMediaDatabase());
    }

    @Override
    public final void onCancelled() {
        // Do nothing
    }
}
