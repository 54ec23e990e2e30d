/*
 * Callbacks through which the connection dialog reports a cancel, an edit or a new source.
 */
package com.lantalia.mediaplayer;

public abstract interface MediaListener
{
	void onCancelled();
	void onSourceChanged(MediaSource source);
	void onSourceAdded(MediaSource source, boolean reportDuplicate);
}
