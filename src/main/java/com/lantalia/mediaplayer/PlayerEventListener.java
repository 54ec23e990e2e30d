package com.lantalia.mediaplayer;

final class PlayerEventListener implements SubtitleListener {
	PlayerEventListener(PopupPlayer popupplayer) {
		owner = popupplayer;
	}

	@Override
	public final void onSubtitleData(byte[] data) {
		// Embedded subtitle data is dropped when subtitles are disabled or no subtitle thread
		// runs.
		if ((owner.settings.isSubtitleEnabled()) && (owner.subtitleLoader != null)) {
			owner.subtitleLoader.onEmbeddedSubtitle(data);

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
		if (owner.subtitleLoader != null) {
			owner.subtitleLoader.setTrackIndex(index);

		}
	}

	@Override
	public final void onSubtitleFinished() {
		if (owner.subtitleLoader != null) {
			owner.subtitleLoader.clearText();

		}
	}

	@Override
	public final void onSubtitleClear() {
	}

	final PopupPlayer owner;
}
