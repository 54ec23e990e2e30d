/*
 * Runs on a thread started by PopupPlayer.start to open a network media source. It replaces any
 * earlier source and then sends code 30 to the messenger.
 */
package com.lantalia.mediaplayer;

import android.net.Uri;

final class NetworkOpenTask2 implements Runnable {
	NetworkOpenTask2(PopupPlayer player, Uri uri) {
		owner = player;
		this.uri = uri;
	}

	private final Uri uri;

	@Override
	public final void run() {
		if (owner.networkSource != null) {
			try {
				// A failing close is ignored, so the old source is still dropped.
				owner.networkSource.close();
			} catch (Exception e) {
			}

			owner.networkSource = null;
		}

		StreamDataSource source = StreamDataSource.open(owner.context, uri);
		owner.networkSource = source;
		owner.sendMessage(30, 0, 0);
	}

	final PopupPlayer owner;
}
