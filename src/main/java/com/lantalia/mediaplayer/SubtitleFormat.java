package com.lantalia.mediaplayer;

/**
 * Subtitle formats the parser knows. NONE means not recognised; IMAGE is an embedded VobSub
 * track drawn as a bitmap. toString() is the name stored as a track's codec.
 */
public enum SubtitleFormat {
	/**
	 * toString() gives each constant's name, e.g. "SRT", which is stored as the codec.
	 */
	NONE,
	SMI,
	SRT,
	ASS,
	WEBVTT,
	IMAGE;
}
