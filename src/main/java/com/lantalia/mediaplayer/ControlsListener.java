package com.lantalia.mediaplayer;

/**
 * These are the callbacks through which the controller reaches the player: progress updates, the
 * lock state, the subtitle sync and position, and its shown and hidden states.
 */
public interface ControlsListener {

	void scheduleProgressUpdate(boolean show, int delay);
	void showLocked(boolean locked);

	boolean adjustSubtitleSync(boolean plus);
	boolean moveSubtitle(boolean up);
	void onControlsHidden();
	void onControlsShown();
}
