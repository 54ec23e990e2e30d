/*
 * Handles the previous-item button: it stores prevPlay=true in DICE_SETTINGS, hides the media
 * controller, then fires the view's completion listener. commit writes synchronously, so the flag
 * is stored before onCompletion runs.
 */
package com.lantalia.mediaplayer;

import android.content.SharedPreferences;
import android.view.View;

final class PrevClickListener implements View.OnClickListener {
	final GLVideoView view;

	PrevClickListener(GLVideoView view) {
		this.view = view;
	}

	public final void onClick(View view) {
		SharedPreferences settings = this.view.context.getSharedPreferences("DICE_SETTINGS", 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("prevPlay", true);
		ed.commit();
		if(this.view.mediaController != null) {
			this.view.mediaController.showWithType(ShowType.HIDE);
		}
		if(this.view.onCompletionListener != null) {
			this.view.onCompletionListener.onCompletion();
		}
	}
}
