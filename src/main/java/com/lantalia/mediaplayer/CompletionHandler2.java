/*
 * Tears down playback when the media ends. It stops the subtitle index timer and the player
 * message timer, clears the saved position, resets the video surface, stops and drops the subtitle
 * loader, stores an onCompletion flag, dismisses the loading dialog and finishes the activity. All
 * of this state belongs to the PlayerActivity it was built with.
 */
package com.lantalia.mediaplayer;

import android.content.SharedPreferences;

final class CompletionHandler2 implements CompletionListener {
	final PlayerActivity activity;
	
	CompletionHandler2(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion() {
		this.activity.stopSubtitleIndexControlTimer();
		this.activity.stopPlayerMessageDelayTimer();
		PlayerActivity.clearLastPosition(this.activity);
		if (this.activity.videoSurface != null) {
			this.activity.videoSurface.reset();
		}
		
		if (this.activity.subtitleLoader != null) {
			this.activity.subtitleLoader.stop();
			this.activity.subtitleLoader = null;
		}
        
		SharedPreferences prefs = this.activity.getSharedPreferences("DICE_SETTINGS", 0);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, so the flag is stored before finish runs below.
		editor.putBoolean("onCompletion", true);
		editor.commit();

		// The dialog is dismissed before the activity's reference is cleared, so the dialog is not
		// left showing.
		if (this.activity.loadingDialog != null) {
			this.activity.loadingDialog.dismiss();
			PlayerActivity.clearLoadingDialog(this.activity);
		}
		
		this.activity.finish();
	}
}
