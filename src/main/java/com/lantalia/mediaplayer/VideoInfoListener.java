/*
 * Dismisses and clears the view's buffering dialog on info code 702. Code 701 and any other code
 * leave it alone, and every code returns true.
 */
package com.lantalia.mediaplayer;

final class VideoInfoListener implements InfoListener {
	final GLVideoView view;

	VideoInfoListener(GLVideoView view) {
		this.view = view;
	}

	public final boolean onInfo(int infoType) {
		switch(infoType) {
		case 701:
			break;
		case 702:
			if(view.bufferingDialog != null) {
				view.bufferingDialog.dismiss();
			}
			view.bufferingDialog = null;
			break;
		}
		return true;
	}

}
