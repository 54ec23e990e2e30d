/*
 * Handles the Back key for a dialog by finishing the given PlayerActivity, ignoring any exception
 * it throws, and then cancelling the dialog. It returns false for every key, so the dialog still
 * handles the key itself.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	private final PlayerActivity activity;
	
	BackKeyListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
            	activity.finish();
            } catch (Exception e) {
            }
            
            dialog.cancel();
        }
    
        return false;
	}
}
