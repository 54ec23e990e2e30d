/*
 * Applies size reports to the PopupPlayer's video view, but only under software decoding and only
 * for a positive width and height. resize registers this listener.
 */
package com.lantalia.mediaplayer;

final class SizeChangeListener implements SizeListener {
	SizeChangeListener(PopupPlayer popupplayer) {
		owner = popupplayer;
	}

	@Override
	public final void onSizeChanged(int width, int height) {
		if (owner.settings.getDecoderType() == DecoderType.SOFTWARE) {
			if (owner.videoSurface != null) {
				if ((width > 0) && (height > 0)) {
					owner.videoSurface.setVideoSize(width, height);
				}
			}
		}

	}

	final PopupPlayer owner;
}
