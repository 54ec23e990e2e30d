package com.lantalia.mediaplayer.source;

/**
 * An entry of the drawer menu; callers branch on label versus source.
 */
public interface Source {
	public boolean isLabel();
}
