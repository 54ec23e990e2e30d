package com.lantalia.mediaplayer;

final class PlayerEventListener implements SubtitleListener {
	PlayerEventListener(PopupPlayer popupplayer) {
		owner = popupplayer;
	}

	@Override
	public final void onSubtitleData(byte[] data) {
		// Embedded subtitle data is dropped when subtitles are disabled or no subtitle thread
		// runs.
		if ((owner.playerData2.isSubtitleEnabled()) && (owner.playbackThread != null)) {
			owner.playbackThread.onEmbeddedSubtitle(data);

		}
	}

	@Override
	public final void onScreenSizeChanged() {
	}

	@Override
	public final void onShowAudioTrackDialog() {
	}

	@Override
	public final void onSeek(int seconds) {
		if (owner.playbackThread != null) {
			owner.playbackThread.onSeek(seconds);

		}
	}

	@Override
	public final void onSeekComplete() {
		if (owner.playbackThread != null) {
			owner.playbackThread.clearText();

		}
	}

	@Override
	public final void onShowSelectSubtitleDialog() {
	}

	final PopupPlayer owner;
}
