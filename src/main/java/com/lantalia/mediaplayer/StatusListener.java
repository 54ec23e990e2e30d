/*
 * Subtitle loader callbacks for PopupPlayer. Only load completion acts, waiting until subtitles
 * are allowed before sending code 40.
 */
package com.lantalia.mediaplayer;

final class StatusListener implements StatusCallback {
	StatusListener(PopupPlayer popupplayer) {
		owner = popupplayer;
	}

	@Override
	public final void onTrackSelected(boolean external) {

	}

	@Override
	public final void onLoadFinished(boolean stopped) {
		if (!stopped) {
			// Blocks the calling thread, checking every 500 ms, until PopupPreparedListener sets
			// show-subtitle.
			while (!owner.settings.isShowSubtitle()) {
			    try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			owner.sendMessage(40, 0, 0);

		}
	}

	@Override
	public final void onSubtitleText(String text) {

	}

	final PopupPlayer owner;
}
