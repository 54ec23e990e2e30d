package com.lantalia.mediaplayer;

/**
 * Told by SettingsTask how the subtitle-track picker was closed.
 */
interface SettingsTaskListener {
	void onSeekCancelled();

	void onSeekFinished(boolean resume);
}
