package com.lantalia.mediaplayer;

/**
 * One stream of a media file: its type ("Subtitle", "Audio", ...), codec, language and title.
 * For a subtitle stream of the decoder the title carries the codec data, such as the ASS header.
 * external is true for streams listed by the native decoder and false for subtitle files loaded
 * by SubtitleController.
 */
public final class TrackEntry {
	/**
	 * The fields are public and mutable. The picker checks type against "Subtitle" exactly.
	 */
	public boolean external;
	public String type;
	public String codec;
	public String language;
	public String title;

	public TrackEntry(boolean external, String type, String codec, String language, String title) {
		this.external = external;
		this.type = type;
		this.codec = codec;
		this.language = language;
		this.title = title;
	}
}
