/*
 * A track that always reports itself selectable and exposes its label.
 */
package com.lantalia.mediaplayer;

public final class TextTrack implements Selectable{
	@Override
	public final boolean isSelectable(){
		return true;
	}
	public final String getLabel(){
		return label;
	}
	private String label;
}
