package com.lantalia.mediaplayer.source;

/**
 * A media location the browser can list; callers branch on local versus remote.
 */
public interface Source {
	public boolean isRemote();
}
