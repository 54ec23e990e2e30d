/*
 * Keeps per-URL playback state (start, duration and last position, subtitle path and offset, track
 * and subtitle counts, codec id, speed step) in the private "DICE_SETTINGS" preferences, as one "
 * | " joined string under the URL as key. The constructor stores the context and URL, fills the
 * fields through load(), then takes the file name from the URL. Each setter with a save flag
 * changes its field and, when the flag is true, calls save(), which rewrites the whole record from
 * all current fields. A field set with false is therefore stored only by a later saving call. The
 * audio track index is kept apart under its own key.
 */
package com.lantalia.mediaplayer.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

/**
 * A media item to encapsulate a element in the list
 *
 */
public final class LocalMediaItem implements MediaSource {
	private String url = null;
	private String fileName;
	private Context context = null;
	private String label = "";
	private SourceType protocol;

	private long position; // start position
	private long duration; // movie duration
	private long lastPosition;
	private int subtitleOffset;
	private int audioTrackCount;
	private int subtitleCount;
	private int codecId;
	private int speedStep;
	private String tag; // subtitle path

	/**
	 * Instantiates a new media item.
	 * 
	 * @param url
	 *          the url
	 * @param info
	 *          the source type
	 * @param context
	 *          the context
	 */
	public LocalMediaItem(String url, SourceType info, Context context) {
		// The context and URL must be set before load() below, which reads the preferences through
		// the context and uses the URL as the record key.
		this.context = context;		
		this.url = url;
		this.protocol = info;		
		load();
		if (this.url == null) {
			this.fileName = null;
		} else {
			// Get only file name from the URL
			int i = this.url.lastIndexOf("/");
			// For example, "/sdcard/Movies/a.mkv" gives "a.mkv", a URL with no slash is used
			// whole, and a trailing slash gives an empty name.
			if (i < 0)
				this.fileName = this.url;
			else
				this.fileName = this.url.substring(i + 1, this.url.length());
		}
		// The label stays "0" and is what getDisplayInfo returns, since nothing else here changes
		// it.
		label = "0";
	}

	@Override
	public boolean isSeekable() {
		return true;
	}

	@Override
	public void setStartPosition(long pos, boolean isSaveDB) {
		position = pos;
		if(isSaveDB) save();
	}

	@Override
	public long getStartPosition() {
		return position;
	}

	@Override
	public void setDuration(long dura, boolean isSaveDB) {
		duration = dura;
		if(isSaveDB) save();
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public long getFileSize() {
		return 0;
	}

	@Override
	public void setSubtitlePath(String path, boolean isSaveDB) {
		tag = path;
		if(isSaveDB)save();
	}

	@Override
	public String getSubtitlePath() {
		return tag;
	}

	@Override
	public long getModifiedTime() {
		return 0;
	}

	@Override
	public boolean delete() {
		return false;
	}

	@Override
	public void setExternalSubtitle(boolean hassub) {
		
	}
	
	@Override
	public void setSubtitleOffset(int offset, boolean isSaveDB) {
		subtitleOffset = offset;
		if(isSaveDB)save();
	}

	@Override
	public int getSubtitleOffset() {
		return subtitleOffset;
	}

	@Override
	public void setAudioTrackCount(int count, boolean isSaveDB) {
		audioTrackCount = count;
		if(isSaveDB)save();
	}

	@Override
	public Bitmap getThumbnail() {
		return null;
	}

	@Override
	public int getAudioTrackIndex() {
		int ret = 0;
		try
		{
    	// The index lives under url + "@AudioTrackIndex", outside the record that load() and
    	// save() rewrite; any exception leaves the result at 0.
    	SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
    	ret = prefs.getInt(url+"@AudioTrackIndex", 0);
		}
		catch(Exception e)
		{
			
		}
  	return ret;
	}

	@Override
	public void setAudioTrackIndex(int anAudioTrackIndex) {
		try
		{
    	SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
    	SharedPreferences.Editor ed = prefs.edit();
  		ed.putInt(url+"@AudioTrackIndex", anAudioTrackIndex);
  		// commit() writes synchronously, so a following read sees the new index.
  		ed.commit();
		}
		catch(Exception e)
		{
			
		}
	}

	@Override
	public void setSpeedStep(int speedStep, boolean isSaveDB) {
		this.speedStep = speedStep;
		if(isSaveDB)save();
	}

	@Override
	public int getSpeedStep() {
		return speedStep;
	}

	@Override
	public void setCodecId(int codecId, boolean isSaveDB) {
		this.codecId = codecId;
		if(isSaveDB)save();
	}

	@Override
	public int getCodecId() {
		return codecId;
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public String getPath() {
		return url;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public String getDisplayInfo() {
		return label;
	}

	@Override
	public String getSizeLabel() {
		return "0";
	}

	@Override
	public void setLastPosition(long pos, boolean isSaveDB) {
		this.lastPosition = pos;
		if(isSaveDB)save();
	}

	@Override
	public long getLastPosition() {
		return lastPosition;
	}

	@Override
	public void setSubtitleCount(int subcount, boolean isSaveDB) {
		subtitleCount = subcount;
		if(isSaveDB)save();
	}

	@Override
	public void load() {
		// With no stored record getString returns "", the first indexOf gives -1, substring
		// throws, and the catch leaves every field at the reset values below.
		SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
    String str = prefs.getString(url, "");
    // The reset runs before parsing so that a repeated load() on the same object never keeps
    // values from an earlier record.
    position = 0;
    duration = 0;
    lastPosition = 0;
    tag = "";
    subtitleOffset = 0;
    audioTrackCount = 0;
    subtitleCount = 0;
    codecId = 0;
    speedStep = 0;
    
		// Values are stored as " | " separated fields; a malformed entry keeps the values parsed so far
		try {
			if (str != null) {
				int b = str.indexOf(" | ");
				String s = str.substring(0,b);
				
				// a moves past the three-character separator to the start of the next field.
				int a = b+3; // next
				position = Long.parseLong(s);
				
				b = str.indexOf(" | ", a);
				s = str.substring(a,b);
				a = b+3; // next
				duration = Long.parseLong(s);
				
				b = str.indexOf(" | ", a);
				s = str.substring(a,b);
				a = b+3; // next
				lastPosition = Long.parseLong(s);
			
				b = str.indexOf(" | ", a);
				s = str.substring(a,b);

				a = b+3; // next
				// The subtitle path is taken as the raw text between separators, with no parsing.
				tag = s;

				b = str.indexOf(" | ", a);
				s = str.substring(a, b);
				
				a = b+3; // next
				subtitleOffset = Integer.parseInt(s);

				b = str.indexOf(" | ", a);
				s = str.substring(a, b);
				
				a = b+3; // next
				audioTrackCount = Integer.parseInt(s);
				
				b = str.indexOf(" | ", a);
				s = str.substring(a, b);
				
				a = b+3; // next
				subtitleCount = Integer.parseInt(s);
				
				// For example, "1000 | 5000 | 2000 | s.srt | 0 | 1 | 0 | 3 | 2" gives codecId 3
				// and speedStep 2, while the same record without "| 2" finds no ninth separator
				// and gives codecId 3 only.
				b = str.indexOf(" | ", a);

				// A record of eight fields carries no speed step, and the speed step then keeps its
				// reset value of 0.
				if (b == -1) {
					s = str.substring(a);
					
					codecId = Integer.parseInt(s);
				} else {
					s = str.substring(a, b);
				
					a = b+3; // next
					codecId = Integer.parseInt(s);					
					s = str.substring(a);
					
					speedStep = Integer.parseInt(s);
				}
			}
		} catch(Exception nfe) {

		}
	}

	@Override
	public void save() {
		SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
  	SharedPreferences.Editor ed = prefs.edit();
  	// The field order must match the order in which load() parses them, or values are read into
  	// the wrong fields.
  	String content = position+" | "+duration+" | "+lastPosition+" | "+tag+" | "+subtitleOffset+" | "+audioTrackCount+" | "+subtitleCount+" | "+codecId+" | "+speedStep;
  	
  	// The URL is the key, so items built for the same URL share one record.
  	ed.putString(url, content);
  	ed.commit();
	}

}
