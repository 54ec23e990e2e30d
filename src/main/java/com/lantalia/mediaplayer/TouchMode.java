/*
 * Five touch modes: NONE, VOLUME, BRIGHT, SEEK and ZOOM.
 */
package com.lantalia.mediaplayer;

public enum TouchMode {
	NONE,
	VOLUME,
	BRIGHT,
	SEEK,
	ZOOM;
}
