package com.lantalia.mediaplayer;

import android.content.Intent;

/**
 * What DiceBroadcastReceiver calls on the player that registered it: the full-screen player
 * (PlayerControlCallback) or the popup (PopupControlListener). One method per broadcast extra.
 */
public interface PlayerControl {
	/**
	 * A new broadcast extra needs a method here, implemented by both the full-screen player and
	 * the popup.
	 */
	void setScreenOff(boolean screenOff);

	void stop();

	void play();

	void pause();

	void rewind();

	void fastForward();

	void speedUp();

	void speedDown();

	/** Seeks to a percentage (0..100) of the duration. */
	void seekTo(int percent);

	void popupPlayOn();

	void popupPlayOff();

	void volumeUp();

	void volumeDown();

	void muteOn();

	void muteOff();

	void setSubtitle(String path);

	void subtitleSyncUp();

	void subtitleSyncDown();

	void requestFileName();

	void requestFileSize();

	void requestCurrentTime();

	/** Any other action the receiver gets. */
	void handleIntent(Intent intent);
}
