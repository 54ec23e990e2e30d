package com.lantalia.mediaplayer;

/**
 * These are the callbacks through which the controller asks whether it may show or hide, and
 * reports when it has done so.
 */
public interface ControlsListener {

	void showControls(boolean top, int delay);
	void setLocked(boolean lock);

	boolean canHide(boolean locked);
	boolean canShow(boolean locked);
	void onControlsHidden();
	void onControlsShown();
}
