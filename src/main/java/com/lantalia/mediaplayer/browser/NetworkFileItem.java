/*
 * Represents an SMB file or directory reached through jcifs as a media source. It uses the same
 * pipe-separated playback record as local items, stored under the SMB path string. The constructor
 * queries the remote file once for directory flag, modification time, name and length, mapping
 * failures to false or 0, and builds a fixed size label that later calls reuse without contacting
 * the server. Setters update fields and call save() only when isLast is true, and getDisplayInfo()
 * reloads the record to build the summary. getThumbnail() returns null and delete() returns false.
 */
package com.lantalia.mediaplayer.browser;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.lantalia.mediaplayer.util.MediaUtils;

public final class NetworkFileItem implements MediaSource
{
	private SmbFile smbFile = null;
	private Context context = null;
	private String path;
	private String name;
	private long length;
	private long lastModified;
	private boolean hasSize = true;
	private boolean isDirectory = false;
	private String sizeText = "";
	/**
	 * Size label fixed at construction; sizeText is rebuilt from it on each getDisplayInfo() call.
	 */
	private String sizeText2;
	/**
	 * Only setExternalSubtitle() sets this; no sibling files on the share are probed.
	 */
	private boolean subtitleFound = false;		
	
	private SourceType type;
		
	private Bitmap thumbnail = null;
	
	private long bookmark;
	private long duration;
	private long elapsed;
	private String subtitlePath;
	private int subtitleOffset;
	private int audioTrackCount;
	private int subtitleCount;
	private int codecId;
	private int speedStep;
	
	public NetworkFileItem(SmbFile _smbFile, SourceType type, Context _context)
	{			
		this.smbFile = _smbFile;
		this.context = _context;
		this.path = smbFile.getPath();
		this.type = type;
		
		try {
			this.isDirectory = this.smbFile.isDirectory();
		}
		catch(SmbException e) {
			this.isDirectory = false;
		}

		try {
			this.lastModified = this.smbFile.getLastModified();
		}
		catch(Exception e) {
			this.lastModified = 0;
		}
		
		// path must already be set, since load() uses it as the preference key.
		load();

		this.name = this.smbFile.getName();
		
		// Strips one trailing '/', so a directory name such as "Movies/" shows as "Movies".
		if(this.name.endsWith("/"))
			this.name = this.name.substring(0, this.name.length() - 1);		
		
		try {
			this.length = this.smbFile.length();
		}
		catch(SmbException e) {
			this.length = 0;
		}
		// Sizes truncate as for local items: 5242880 bytes gives 5MB and 2048 bytes gives 2KB; a
		// length of zero or less leaves the label empty and marks only files, not directories,
		// unseekable.
		if(this.length > 0 && this.length < 1024 * 1024)
		{
			long size = this.length / 1024;
			this.sizeText2 = size + "KB";
		}
		else if(this.length <= 0)
		{
			if(!this.isDirectory)
				this.hasSize = false;
			this.sizeText2 = "";
		}
		else
		{
			long size = this.length / 1024 / 1024;
			this.sizeText2 = size + "MB";
		}
		
		this.sizeText = this.sizeText2;	
	}

	@Override
	public final Bitmap getThumbnail()
	{
		return null;
	}

	@Override
	public final void setAudioTrackIndex(int trackIndex)
	{
		try {
			SharedPreferences sharedPref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			// The track index key is the SMB path plus "@AudioTrackIndex"; failures are swallowed,
			// and reads default to 0.
			editor.putInt(this.path+"@AudioTrackIndex", trackIndex);
			editor.commit();
		} catch( Exception e ) {
		}
	}
	
	/**
	 * Each setter with isLast writes the full record only when isLast is true.
	 */
	@Override
	public final void setSubtitleOffset(int offset, boolean isLast)
	{
		this.subtitleOffset = offset;
		if(isLast)
			save();
	}

	@Override
	public final void setDuration(long duration, boolean isLast)
	{
		this.duration = duration;
		if(isLast)
			save();
	}

	@Override
	public final void setSubtitlePath(String path, boolean isLast)
	{
		subtitlePath = path;
		if(isLast)
			save();
	}

	@Override
	public final void setExternalSubtitle(boolean isLast)
	{
		subtitleFound = isLast;
	}

	@Override
	public final void setAudioTrackCount(int count, boolean isLast)
	{
		audioTrackCount = count;
		if(isLast)
			save();
	}

	@Override
	public final void setStartPosition(long position, boolean isLast)
	{
		bookmark = position;
		if(isLast)
			save();
	}
	
	@Override
	public final boolean isDirectory() {
		return this.isDirectory;
	}
	
	@Override
	public final String getPath() {
		return this.path;
	}
	
	@Override
	public final void setSubtitleCount(int count, boolean isLast)
	{
		subtitleCount = count;
		if(isLast)
			save();
	}

	@Override
	public final void setLastPosition(long n, boolean isLast)
	{
		elapsed = n;
		if(isLast)
			save();
	}

	@Override
	public final long getLastPosition()
	{
		return elapsed;
	}

	@Override
	public final void setCodecId(int codecId, boolean isLast)
	{
		this.codecId = codecId;
		if(isLast)
			save();
	}

	@Override
	public final String getFileName()
	{
		return name;
	}

	@Override
	public final void setSpeedStep(int speedStep, boolean isLast)
	{
		this.speedStep = speedStep;
		if(isLast)
			save();
	}

	@Override
	public final String getDisplayInfo()
	{
		// Directories return an empty summary without reading the record.
		if(isDirectory) {
			return "";
		}
		else {
			// Reloading picks up values saved under the same path since construction.
			load();
			
			sizeText = sizeText2;									
			
			// Progress of 10 seconds or less shows as 00:00; for example elapsed 5000 ms with
			// duration 60000 ms appends ", 00:00", then the separator and the formatted duration.
			if( duration > 0 ) {				
				if( elapsed > 10*1000) {
					sizeText += ", " + MediaUtils.formatDurationOrUnknown(elapsed);
				}
				else {
					sizeText += ", " + "00:00";
				}
				sizeText += "&#47;" + MediaUtils.formatDurationOrUnknown(duration);
			}
					
			if( subtitleFound ) {
				sizeText += ", <font color=0xF4A460>SUB</font>";
			}
			else if( subtitleCount > 0) {
				sizeText += ", <font color=0x77BB3D>SUB</font>";
			}
			return sizeText;
		}
	}

	@Override
	public final String getSizeLabel()
	{
		return sizeText2;
	}

	@Override
	public final boolean isSeekable() {
		return hasSize;
	}

	@Override
	public final long getStartPosition()
	{
		return bookmark;
	}

	@Override
	public final long getDuration()
	{
		return duration;
	}

	@Override
	public final String getSubtitlePath()
	{
		return subtitlePath;
	}

	@Override
	public final int getSubtitleOffset()
	{
		return subtitleOffset;
	}

	@Override
	public final int getCodecId()
	{
		return codecId;
	}

	@Override
	public final void save()
	{
		SharedPreferences sharedPref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		String value = bookmark + " | " +
						duration + " | " +
						elapsed + " | " +
						subtitlePath + " | " +
						subtitleOffset + " | " +
						audioTrackCount + " | " +
						subtitleCount + " | " +
						codecId + " | " +
						speedStep;
		
		// Keyed by the SMB path string as given, so two URLs naming the same file keep separate
		// records.
		editor.putString(this.path, value);
		editor.commit();
	}
	
	@Override
	public final boolean delete() {
		return false;
	}
	
	@Override
	public final void load()
	{
		SharedPreferences sharedPref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		// An absent record yields "", which fails at the first substring and leaves the defaults
		// set below.
		String sp = sharedPref.getString(this.path, "");
		
		bookmark = 0;
		duration = 0;
		elapsed = 0;
		subtitlePath = "";
		subtitleOffset = 0;
		audioTrackCount = 0;
		subtitleCount = 0;
		codecId = 0;
		speedStep = 0;
		
		try
		{
			String num = "";
			if(sp != null) {
				int start = 0;
				int idx = sp.indexOf(" | ");
				num = sp.substring(start, idx); 
				bookmark = Long.parseLong(num);
				
				start = idx + 3;
				idx = sp.indexOf(" | ", start);
				num = sp.substring(start, idx);
				duration = Long.parseLong(num);
				
				start = idx + 3;
				idx = sp.indexOf(" | ", start);
				num = sp.substring(start, idx);
				elapsed = Long.parseLong(num);
				
				start = idx + 3;
				idx = sp.indexOf(" | ", start);
				// A subtitle path that contains " | " would shift every later field.
				subtitlePath = sp.substring(start, idx);

				start = idx + 3;
				idx = sp.indexOf(" | ", start);
				num = sp.substring(start, idx);	
				subtitleOffset = Integer.parseInt(num);

				start = idx + 3;
				idx = sp.indexOf(" | ", start);
				num = sp.substring(start, idx);				
				audioTrackCount = Integer.parseInt(num);

				start = idx + 3;
				idx = sp.indexOf(" | ", start);
				num = sp.substring(start, idx);
				subtitleCount = Integer.parseInt(num);
				
				start = idx + 3;
				idx = sp.indexOf(" | ", start);
				// the last field is optional
				if(idx == -1)
				{
					// A record without speedStep leaves it at the 0 set by the reset above.
					num = sp.substring(start);
					codecId = Integer.parseInt(num);
				}
				else
				{
					num = sp.substring(start, idx);
					codecId = Integer.parseInt(num);

					start = idx + 3;
					num = sp.substring(start);
					speedStep = Integer.parseInt(num);
				}
			}
		}
		catch(Exception e)
		{	
		}
	}

	@Override
	public final int getSpeedStep()
	{
		return speedStep;
	}

	@Override
	public final int getAudioTrackIndex()
	{
		int audioTrackIndex = 0;
		try {
			SharedPreferences sharedPref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
			audioTrackIndex = sharedPref.getInt(this.path+"@AudioTrackIndex", 0);
		} catch( Exception e ) {
		}
		return audioTrackIndex;
	}

	@Override
	public final long getFileSize() {		
		// Length captured at construction, or 0 if that query failed.
		return this.length;
	}

	@Override
	public final long getModifiedTime() {		
			return this.lastModified;
	}
}
