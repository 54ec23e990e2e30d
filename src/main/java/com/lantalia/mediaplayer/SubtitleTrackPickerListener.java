package com.lantalia.mediaplayer;

/**
 * Told by SubtitleTrackPicker how it was closed.
 */
interface SubtitleTrackPickerListener {
	/**
	 * The dialog was cancelled and nothing was stored.
	 */
	void onPickerCancelled();

	/**
	 * resume is the flag given to start().
	 */
	void onTrackPicked(boolean resume);
}
