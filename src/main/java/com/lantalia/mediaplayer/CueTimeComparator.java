package com.lantalia.mediaplayer;

import java.util.Comparator;

/**
 * Orders subtitle cues by time, earliest first.
 */
final class CueTimeComparator implements Comparator {
	@Override
	public final int compare(Object first, Object second) {
		int a = ((SubtitleCue) first).getTime();
		int b = ((SubtitleCue) second).getTime();
		// Compares rather than subtracts, so times far apart cannot overflow.
		return (a < b) ? -1 : ((a == b) ? 0 : 1);
	}
}
