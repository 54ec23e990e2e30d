/*
 * Handles the next-item button: it stores nextPlay=true in the DICE_SETTINGS preferences, hides
 * the view's media controller, then fires the view's completion listener. commit writes the flag
 * synchronously, so it is stored before onCompletion runs.
 */
package com.lantalia.mediaplayer;

import android.content.SharedPreferences;
import android.view.View;

final class NextClickListener implements View.OnClickListener {
	final GLVideoView view;

	NextClickListener(GLVideoView view) {
		this.view = view;
	}

	public final void onClick(View view) {
		SharedPreferences settings = this.view.context.getSharedPreferences("DICE_SETTINGS", 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("nextPlay", true);
		ed.commit();
		if(this.view.mediaController != null) {
			this.view.mediaController.showWithType(ShowType.HIDE);
		}

		if(this.view.onCompletionListener != null) {
			this.view.onCompletionListener.onCompletion();
		}
	}

}
