package com.lantalia.mediaplayer;

final class PlayerEventListener implements SubtitleListener {
	PlayerEventListener(PopupPlayer popupplayer) {
		owner = popupplayer;
	}

	@Override
	public final void onSubtitleData(byte[] data) {
		// Embedded subtitle data is dropped when subtitles are disabled or no subtitle thread
		// runs.
		if ((owner.settings.isSubtitleEnabled()) && (owner.playbackThread != null)) {
			owner.playbackThread.onEmbeddedSubtitle(data);

		}
	}

	@Override
	public final void onSubtitleShow() {
	}

	@Override
	public final void onSubtitleHide() {
	}

	@Override
	public final void onSubtitleIndexChanged(int index) {
		if (owner.playbackThread != null) {
			owner.playbackThread.setTrackIndex(index);

		}
	}

	@Override
	public final void onSubtitleFinished() {
		if (owner.playbackThread != null) {
			owner.playbackThread.clearText();

		}
	}

	@Override
	public final void onSubtitleClear() {
	}

	final PopupPlayer owner;
}
