/*
 * Notifications from the list fragment about load completion, load failure and edits to a source
 * at a position.
 */
package com.lantalia.mediaplayer.browser2;

import com.lantalia.mediaplayer.MediaSource;

public interface LoadListener{
	
	public void onLoadFinished();
	
	public void onSourceUpdated(int position, MediaSource item);
	
	public void onLoadFailed();
}
