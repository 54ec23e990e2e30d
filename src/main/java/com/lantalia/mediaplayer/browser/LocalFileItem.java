/*
 * Represents one local file or directory as a media source, pairing live File queries with
 * per-file playback state kept in the DICE_SETTINGS shared preferences. The constructor resolves a
 * canonical path, which keys that state. It then calls load() to parse the stored record and
 * initDetails() to build the size label. Playback code changes state through setters whose isLast
 * flag decides whether save() writes the whole record back. getDisplayInfo() reloads the record on
 * each call and builds an HTML-tagged summary of size, progress and subtitle presence, and
 * delete() removes the file or tree along with same-named subtitle files and its cached thumbnail.
 */
package com.lantalia.mediaplayer.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.lantalia.mediaplayer.db.ThumbnailCache;
import com.lantalia.mediaplayer.util.MediaUtils;

import java.io.File;
import java.io.IOException;

public class LocalFileItem implements MediaSource
{	
	private static final String TAG = LocalFileItem.class.getSimpleName();
	private Context context;
	private File file = null;
	private String name = "";
	private String path = "";
	/**
	 * Key for the stored record and for the audio-track entry; it falls back to the plain path
	 * when canonicalisation fails, so two paths that resolve to the same file share one record.
	 */
	private String canonicalPath = ""; 
	/**
	 * Backs isSeekable(); getSizeLabel() clears it for a length of zero or less, and only the
	 * directory branch of initDetails() sets it back to true.
	 */
	private boolean hasSize = true;
	/**
	 * Set once a sibling subtitle file is seen or by setExternalSubtitle(); while it is true,
	 * getDisplayInfo() skips probing the disk.
	 */
	private boolean subtitleFound = false;
	private String sizeText;
	
	/**
	 * The fields from here to speedStep form the record that save() writes and load() parses, in
	 * this order.
	 */
	private long bookmark = 0;
	private long duration = 0;
	private long elapsed = 0;
	private String subtitlePath = "";
	private int subtitleOffset = 0;
	private int audioTrackCount = 0;
	private int subtitleCount = 0;
	private int codecId = 0;
	private int speedStep = 0;
	
	int pendingAudioTrack = 0;		
	int pendingSubtitle = 0;
		
	/**
	 * Loaded from the thumbnail cache on first use and kept for later calls.
	 */
	Bitmap thumbnail = null;
	
	public LocalFileItem(File _file, Context _context) 
	{
		path = _file.getPath();
		this.context = _context;
		this.name = _file.getName();       
		// canonicalPath must be set before load(), and file before initDetails(), which calls
		// file.isDirectory().
		try{
			this.canonicalPath = _file.getCanonicalPath(); 
		}catch(IOException e) {
			this.canonicalPath = this.path;
		}
		this.file = _file;
		
		load();
		initDetails();
	}
	
	/**
	 * Removes the children depth-first before dir itself, since File.delete() fails on a non-empty
	 * directory; the result reflects only the delete of dir, and a missing dir gives false.
	 */
	private boolean deleteRecursively(File dir) {
        if (dir.exists()) {
            // listFiles() returns null when dir is not a directory or cannot be read; then there
            // are no children to delete.
            File[] files = dir.listFiles();
            int count = files == null ? 0 : files.length;

            for (int i = 0; i < count; i++) {
                File file = files[i];

                if (file.isDirectory()) {
                	deleteRecursively(file);
                } else {
                    file.delete();
                }
            }

            boolean deleted = dir.delete();
            
            return deleted;
        }
        
        return false;
    }
	
	/**
	 * Fills sizeText: the size label for a file, empty for a directory.
	 */
	private void initDetails()
	{
		String size;
		if(file.isDirectory())
		{
			size = ""; 
			sizeText = size;
			hasSize = true;
		}
		else
		{
			size = getSizeLabel();
			sizeText = size;
		}
	}

	@Override
	public final Bitmap getThumbnail()
	{
		// A null result from the cache leaves the field null, so the next call queries the cache
		// again.
		if(thumbnail == null) {
			ThumbnailCache cache = ThumbnailCache.getInstance(context);			
			thumbnail = cache.load(path);
			cache.close();			
		}
		return thumbnail;
	}

	@Override
	public final void setAudioTrackIndex(int trackIndex)
	{
		try {
			// The track index is kept under its own key, canonicalPath plus "@AudioTrackIndex",
			// apart from the pipe-separated record; any failure is swallowed.
			SharedPreferences sharedPref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt(this.canonicalPath+"@AudioTrackIndex", trackIndex);
			editor.commit();
		} catch( Exception e ) {
		}
	}
	
	/**
	 * Like the other setters with isLast, this updates the field and writes the record only when
	 * isLast is true, so a caller can set several values and save once.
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

	/**
	 * Stores the argument as the external-subtitle flag without saving; the value lives only in
	 * this object.
	 */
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
		return file.isDirectory();
	}
	
	@Override
	public final String getPath() {
		return file.getPath();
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
		// Directories show their empty size label; files reload the stored record first so the
		// summary reflects the latest save under this key.
		if(file.isDirectory()) {
			initDetails();
			return sizeText;
		}
		else {
			load();
			
			// Recomputed on every call so a changed file length shows up.
			sizeText = getSizeLabel();
						
			if( duration > 0 ) {				
				// Up to 10 seconds played shows as "00:00". For example, elapsed 65000 ms with
				// duration 3600000 ms gives ", <elapsed>&#47;<duration>" after the size label.
				if( elapsed > 10*1000) {
					sizeText += ", " + MediaUtils.formatDurationOrUnknown(elapsed);
				}
				else {
					sizeText += ", " + "00:00";
				}
				sizeText += "&#47;" + MediaUtils.formatDurationOrUnknown(duration);
			}
			
			// look for an external subtitle file next to the media file
			if( !subtitleFound )  {
				int pos = path.lastIndexOf('.');
				
				if( pos != -1 ) {
					String smiPath = path.substring(0, pos) + ".smi";
					File smiFile = new File(smiPath);
											
					if( smiFile.exists() ) {
						subtitleFound = true;						
					} else {
						smiFile = new File(path.substring(0, pos) + ".SMI");						
						if ( smiFile.exists() ) {
							subtitleFound =true;
						} else{
							smiFile = new File(path.substring(0, pos) + ".srt");						
							if ( smiFile.exists() ){
								subtitleFound =true;
							} else{
								smiFile = new File(path.substring(0, pos) + ".ass");						
								if ( smiFile.exists() )
									subtitleFound =true;
							}
						}
					}					
				}
			}
					
			// A sibling subtitle file takes precedence over embedded subtitle streams counted in
			// subtitleCount, and each case gets its own font colour.
			if( subtitleFound ) {
				sizeText += ", <font color=0xF4A460>SUB</font>";
			}
			else if( subtitleCount > 0 ){
				sizeText += ", <font color=0x77BB3D>SUB</font>";
			}
			return sizeText;
		}
	}

	@Override
	public final String getSizeLabel()
	{
		// Integer division truncates: 500000 bytes gives 488KB, 3000000 bytes gives 2MB, and
		// exactly 1048576 bytes falls to the MB branch as 1MB; a length of zero or less returns an
		// empty label and clears hasSize.
		long size = file.length();
		String sizeText = "";
		if(size > 0 && size < 1024 * 1024) {
			size /= 1024;
			sizeText = size + "KB";
		}
		else if(size <= 0) {
			hasSize = false;
			return sizeText;
		}
		else {
			size /= 1024 * 1024;
			sizeText = size + "MB";
		}
		
		return sizeText;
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
		// Record layout, for example "0 | 3600000 | 65000 | /m/a.srt | 0 | 2 | 1 | 5 | 0";
		// commit() writes synchronously before returning.
		String value = bookmark + " | " +
						duration + " | " +
						elapsed + " | " +
						subtitlePath + " | " +
						subtitleOffset + " | " +
						audioTrackCount + " | " +
						subtitleCount + " | " +
						codecId + " | " +
						speedStep;
		
		editor.putString(this.canonicalPath, value);
		editor.commit();
	}
	
	@Override
	public final boolean delete() {
		Log.d(TAG, "delete");
		String path = file.getPath();
		
		File file = new File(path);		
		boolean deleted = false;
		if(file.isDirectory()) {			
			deleted = deleteRecursively(file);
		}
		else {			
			deleted = file.delete();
			
			// pos > 0 skips a name whose only dot is its first character; the four sibling names
			// match those getDisplayInfo() probes, and their delete results are ignored.
			int pos = path.lastIndexOf('.');
			if( pos > 0 ) {						
				String smiPath = path.substring(0, pos) + ".smi";	
				String srtPath = path.substring(0, pos) + ".srt";
				String assPath = path.substring(0, pos) + ".ass";
				String upperSmiPath = path.substring(0, pos) + ".SMI";
						
				File smiFile = new File(smiPath);
				File srtFile = new File(srtPath);
				File assFile = new File(assPath);
				File upperSmiFile = new File(upperSmiPath);
				
				smiFile.delete();
				srtFile.delete();
				assFile.delete();
				upperSmiFile.delete();				
			}
			
			// Thumbnail removal failures are only logged; the returned result reflects only the
			// media file's delete.
			try{
				ThumbnailCache cache = ThumbnailCache.getInstance(context);
				if( cache.isOpen() )
					cache.close();				
				cache.remove(path);				
				cache.close();
			}catch(Exception e) {
				Log.e(TAG, e.toString());
			}
		}
        return deleted;
	}
	
	@Override
	public final void load()
	{
		SharedPreferences sharedPref = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		// With the empty default, a file with no record fails at the first substring, and the
		// catch leaves the defaults set below.
		String sp = sharedPref.getString(this.canonicalPath, "");
		
		// Reset before parsing, so on a parse failure the fields already parsed keep their values
		// and the rest stay at these defaults.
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
				
				// Each step skips the three-character separator and reads up to the next one.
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
				// A subtitle path that contains " | " would shift every field after it.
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
					// A record without speedStep, such as one ending "| 1 | 5", takes the rest as
					// codecId and leaves speedStep at 0.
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
			audioTrackIndex = sharedPref.getInt(this.canonicalPath+"@AudioTrackIndex", 0);
		} catch( Exception e ) {
		}
		return audioTrackIndex;
	}

	@Override
	public final long getFileSize() {		
		if( file != null)
			return file.length();				
		return 0;
	}

	@Override
	public final long getModifiedTime() {
		if( file != null)
			return file.lastModified();				
		return 0;
	}
}
