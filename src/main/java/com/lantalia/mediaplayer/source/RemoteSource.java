package com.lantalia.mediaplayer.source;

/**
 * A media location addressed by path; isRemote is always true.
 */
public final class RemoteSource implements Source {

	private final String path;
	private SourceType type;

	/**
	 * With no type given, the type defaults to UNKOWN rather than null.
	 */
	public RemoteSource(String path) {
		this.path = path;
		type = SourceType.UNKOWN;
	}	
	public RemoteSource(String path, SourceType type) {
		this.path = path;
		this.type = type;
	}
	@Override
	public final boolean isRemote() {
		return true;
	}

	public final String getPath() {
		return path;
	}

	public final SourceType getType() {
		return type;
	}
}
