package com.lantalia.mediaplayer;

/**
 * One timed subtitle line: a time in milliseconds and its HTML text. The time is a start time in
 * a parsed file, and a display length for an embedded sample. Empty or null text clears the
 * screen, so getText() gives "" for null.
 */
public final class SubtitleCue {
	private final int time;
	private final String text;

	/**
	 * The time is not checked. SubtitleTask compares it with the player position in milliseconds.
	 */
	public SubtitleCue(int time, String text) {
		this.time = time;
		this.text = text;
	}

	public final int getTime() {
		return time;
	}

	public final String getText() {
		return (text != null) ? text : "";
	}
}
