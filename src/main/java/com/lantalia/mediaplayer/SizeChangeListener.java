package com.lantalia.mediaplayer;

final class SizeChangeListener implements SizeListener {
	SizeChangeListener(PopupPlayer popupplayer) {
		owner = popupplayer;
	}

	@Override
	public final void onSizeChanged(int i1, int i2) {
		// Only applies to the software decoder, and sizes with a zero or negative side are
		// ignored.
		if (owner.playerData2.getDecoderType() == DecoderType.SOFTWARE) {
			if (owner.videoSurface != null) {
				if ((i1 > 0) && (i2 > 0)) {
					owner.videoSurface.setVideoSize(i1, i2);
				}
			}
		}

	}

	final PopupPlayer owner;
}
