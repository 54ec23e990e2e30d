package com.lantalia.mediaplayer.source;

import com.lantalia.mediaplayer.MediaSource;

/**
 * A media entry reachable on this device; isRemote is always false.
 */
public final class LocalSource implements Source {

	public boolean enabled;
	public MediaSource media;
	public int type;
	public SourceType sourceType;
	
	/**
	 * Leaves sourceType null; starts disabled like the other constructor.
	 */
	public LocalSource(MediaSource media, int type) {
		enabled = false;
		this.media = media;
		this.type = type;
	}
	public LocalSource(MediaSource media, int type, SourceType sourceType) {
		enabled = false;
		this.media = media;
		this.type = type;
		this.sourceType = sourceType;
	}
	
	@Override
	public final boolean isRemote() {
		return false;
	}
}
