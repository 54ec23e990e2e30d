/*
 * Forwards playback events from the video view to the PopupPlayer's subtitle loader: embedded
 * subtitle data, seeks and seek completion. The screen-size and dialog callbacks do nothing.
 */
package com.lantalia.mediaplayer;

final class PlayerEventListener implements SubtitleListener {
	PlayerEventListener(PopupPlayer popupplayer) {
		owner = popupplayer;
	}

	@Override
	public final void onSubtitleData(byte[] data) {
		// Embedded subtitle bytes are dropped while subtitles are disabled or no loader exists.
		if ((owner.settings.isSubtitleEnabled()) && (owner.subtitleLoader != null)) {
			owner.subtitleLoader.onEmbeddedSubtitle(data);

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
		if (owner.subtitleLoader != null) {
			owner.subtitleLoader.onSeek(seconds);

		}
	}

	@Override
	public final void onSeekComplete() {
		if (owner.subtitleLoader != null) {
			// Once the seek finishes, text shown before the seek is cleared.
			owner.subtitleLoader.clearText();

		}
	}

	@Override
	public final void onShowSelectSubtitleDialog() {
	}

	final PopupPlayer owner;
}
