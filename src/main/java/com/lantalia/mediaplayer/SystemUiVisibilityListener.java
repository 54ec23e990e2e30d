/*
 * Shows the player controls when bit 2 of the system UI visibility goes from set to clear,
 * choosing locked or unlocked display from the session.
 */
package com.lantalia.mediaplayer;

final class SystemUiVisibilityListener implements android.view.View.OnSystemUiVisibilityChangeListener {
	final PlayerControls controls;

	SystemUiVisibilityListener(PlayerControls controls2) {
		controls = controls2;
	}

	public final void onSystemUiVisibilityChange(int visibility) {
		// xor keeps only the changed bits. Example: last 2 and new 0 give xor 2, so the controls
		// show; last 0 and new 0 give xor 0, so nothing happens.
		int xor = controls.lastSystemUiVisibility ^ visibility;
		controls.lastSystemUiVisibility = visibility;
		// the navigation bar has just come back
		if ((xor & 2) != 0
				&& (visibility & 2) == 0) {
			ShowType type = controls.session.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW;
			controls.showWithType(type);
		}
	}
}
