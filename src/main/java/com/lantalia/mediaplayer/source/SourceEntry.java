package com.lantalia.mediaplayer.source;

import com.lantalia.mediaplayer.MediaSource;

/**
 * A stored source in the drawer, with its index in the folder store; isLabel is always false.
 */
public final class SourceEntry implements Source {

	public boolean enabled;
	public MediaSource media;
	/**
	 * index is the source's position in the folder store. enabled starts false and is public for
	 * callers to set.
	 */
	public int index;
	public SourceType sourceType;
	
	/**
	 * Leaves sourceType null; starts disabled like the other constructor.
	 */
	public SourceEntry(MediaSource media, int index) {
		enabled = false;
		this.media = media;
		this.index = index;
	}
	public SourceEntry(MediaSource media, int index, SourceType sourceType) {
		enabled = false;
		this.media = media;
		this.index = index;
		this.sourceType = sourceType;
	}
	
	@Override
	public final boolean isLabel() {
		return false;
	}
}
