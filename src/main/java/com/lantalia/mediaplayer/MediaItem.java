package com.lantalia.mediaplayer;

import android.content.Context;

/**
 * One MediaStore video row for MediaListActivity: its id, title and size as the store gives them.
 */
final class MediaItem {
	final String id;
	final String title;
	final String size;

	/**
	 * The values are kept as the store's strings, and size is not parsed.
	 */
	MediaItem(Context context, String album, String id, String title, String data, String size, String date) {
		this.id = id;
		this.title = title;
		this.size = size;
	}
}
