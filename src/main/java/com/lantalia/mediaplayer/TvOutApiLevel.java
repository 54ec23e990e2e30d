/*
 * Ordinal plus one gives the case TvOutSubtitleController switches on; EMPTYAPI matches none.
 */
package com.lantalia.mediaplayer;

enum TvOutApiLevel {
	API1,
	API2,
	API3,
	API4,
	EMPTYAPI;
}
