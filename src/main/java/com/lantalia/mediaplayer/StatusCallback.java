package com.lantalia.mediaplayer;

/**
 * What the subtitle loader reports to its host (the activity or the popup player).
 */
public interface StatusCallback {
	/** New subtitle text has been shown. */
	void onSubtitleText(String text);

	/** A track was selected; true for an external text track. */
	void onTrackSelected(boolean external);

	/** The loader thread finished; true only if it was stopped while loading. */
	void onLoadFinished(boolean stopped);
}
