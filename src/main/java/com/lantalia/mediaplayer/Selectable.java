package com.lantalia.mediaplayer;

/**
 * Something the user may pick from a list.
 */
public interface Selectable {
	/**
	 * Entries that return false cannot be picked.
	 */
	boolean isSelectable();
}
