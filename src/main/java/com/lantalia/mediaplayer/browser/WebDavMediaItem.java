/*
 * Builds an item from one WebDAV multistatus response and keeps its playback state in the same " |
 * " record format, in the same preferences file and keyed by URL, as the local items. The
 * constructor turns the href into an absolute http URL, takes the decoded file name, loads the
 * stored record, then reads the resource type and content length to set the folder flag, size
 * label and playability. getDisplayInfo reloads the record on each call and builds a label with
 * markup from size, progress, duration and subtitle state. Setters with a save flag rewrite the
 * whole record when the flag is true.
 */
package com.lantalia.mediaplayer.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DavPropertySet;

import com.lantalia.mediaplayer.util.MediaUtils;

/**
 * A media item built from a WebDAV server response
 * 
 */
public final class WebDavMediaItem implements MediaSource {
	private Context context = null;
	private String url;
	private String fileName;
	private boolean playable = true;
	private boolean folder = false;
	private long sizeBytes;
	private String sizeText;
	private long timestamp;
	private String label = "";
	private SourceType protocol = SourceType.FTP;

	private long position; // start position
	private long duration; // movie duration
	private long lastPosition;
	private String tag; // subtitle path
	private int codecId;
	private int subtitleOffset;
	private int audioTrackCount;
	private int subtitleCount;
	private int speedStep;
	private boolean hasSubtitle = false;
	
	private Bitmap thumbnail = null;
	
	/**
	 * Instantiates a new WebDAV media item.
	 * 
	 * @param context
	 *          the context
	 * @param host
	 *          connection host
	 * @param resp
	 *          server response
	 */
	public WebDavMediaItem(Context context, String host, MultiStatusResponse resp) {		
		this.context = context;
		String url = resp.getHref();
		if (!url.startsWith("http://"))
			this.url = "http://" + host + url;
		else
			this.url = url;
		// Rebuild the URL from protocol, host and path only
		if(this.url.contains(":")){
			try {
				URL u = new URL(this.url);
				this.url = new URL(u.getProtocol(),u.getHost(),u.getPath()).toExternalForm();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} 
		}
		this.sizeBytes = 0;
		this.sizeText = "";
		this.folder = false;
		String[] urlParts = this.url.split("/");

		if (urlParts.length > 0)
			this.fileName = urlParts[urlParts.length - 1];
		
		this.fileName = Uri.decode(this.fileName);

		// load() runs before the folder check trims a trailing slash, so a folder's record is read
		// under the URL that still ends in a slash.
		load();
		
		// Only the properties of the first status are read; with no status the size stays 0, the
		// label empty, and the item stays a playable non-folder.
		if (resp.getStatus().length > 0) {
			
			DavPropertySet ps = resp.getProperties(resp.getStatus()[0].getStatusCode());
			DavProperty p = ps.get(DavPropertyName.RESOURCETYPE);

			// Any non-null resource type value marks the entry as a folder.
			if ( (p != null) && (p.getValue() != null) ) {
				folder = true;
				if ( this.url.length() == this.url.lastIndexOf("/") + 1 )
					this.url = this.url.substring( 0, this.url.length() - 1 );
			}

			p = ps.get(DavPropertyName.GETCONTENTLENGTH);

			if (p != null) {
				// The value is cast to String and parsed, so a non-numeric length throws out of
				// the constructor.
				sizeBytes = Long.parseLong((String) p.getValue());
			}

			// The label is rounded down to KB or MB, e.g. 5,000,000 bytes gives "4MB"; sizeBytes
			// stays in bytes.
			if (sizeBytes > 0 && sizeBytes < 1024 * 1024) {
				sizeText = String.valueOf(sizeBytes / 1024)+"KB";
			} else if (sizeBytes <=0) {
				// A file with no positive size is marked unplayable, which makes isSeekable return
				// false; folders keep playable true.
				if ( !folder ) playable = false;
				sizeText = "";

			} else {
				// For example, 1,048,576 bytes gives "1MB".
				sizeText = String.valueOf(sizeBytes / 1024 / 1024)+"MB";
			}
			timestamp = 0;
			label = sizeText;
		}
	}

	@Override
	public boolean isSeekable() {
		return playable;
	}

	@Override
	public boolean isDirectory() {
		return folder;
	}

	@Override
	public String getPath() {
		return url;
	}

	@Override
	public long getFileSize() {
		return sizeBytes;
	}

	@Override
	public long getModifiedTime() {
		return timestamp;
	}
	
	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public String getDisplayInfo() {
		// Folders return an empty label without reading the record.
		if (folder)
			return "";
		
		// Reloading picks up progress saved by any other item for the same URL, but it also
		// overwrites in-memory fields that were set without saving.
		load();
		label = sizeText;
		if (duration > 0) {			
			// Last positions up to 10000 are shown as "00:00" rather than formatted.
			if (lastPosition > 10000) {
				label += ", " + MediaUtils.formatDurationOrUnknown(lastPosition);
			} else {
				label += ", 00:00";
			}
			
			// "&#47;" is the entity for "/", so the label reads as size, position / duration
			// inside markup that also carries font tags.
			label += "&#47;" + MediaUtils.formatDurationOrUnknown(duration);
		}

		// An external subtitle takes precedence over a positive subtitle count, and each case gets
		// its own colour.
		if (hasSubtitle) {
			label += ", <font color=0xF4A460>SUB</font>";			
		} else if (subtitleCount > 0) {
			label += ", <font color=0x77BB3D>SUB</font>";
		}
		
		return label;
	}

	@Override
	public String getSizeLabel() {
		return sizeText;
	}

	@Override
	public void setLastPosition(long pos, boolean isSaveDB) {		
		lastPosition = pos;
		if(isSaveDB) save();
	}

	@Override
	public long getLastPosition() {
		return lastPosition;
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
	public boolean delete() {
		return false;
	}

	@Override
	public void setExternalSubtitle(boolean hassub) {
		// The flag is kept only in memory and is not written by save(), so it lasts only as long
		// as this object.
		hasSubtitle = hassub;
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
    	SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
    	// Same key scheme as the record: url + "@AudioTrackIndex", with 0 on absence or any
    	// exception.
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
  		ed.commit();
		}
		catch(Exception e)
		{
			
		}
	}

	@Override
	public long getDuration() {
		return duration;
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
	public void setStartPosition(long pos, boolean isSaveDB) {
		position = pos;
		if(isSaveDB) save();
	}

	@Override
	public void setSpeedStep(int speedStep, boolean isSaveDB) {
		this.speedStep = speedStep;
		if(isSaveDB) save();
	}

	@Override
	public int getSpeedStep() {
		return speedStep;
	}

	@Override
	public void setCodecId(int codecId, boolean isSaveDB) {
		this.codecId = codecId;
		if(isSaveDB) save();
	}

	@Override
	public int getCodecId() {
		return codecId;
	}

	@Override
	public void setSubtitleCount(int subcount, boolean isSaveDB) {
		subtitleCount = subcount;
		if(isSaveDB) save();
	}

	@Override
	public void save() {
		SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS",
        Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = prefs.edit();
    // The same fields in the same order as the records of the other items.
    String content = position+" | "+duration+" | "+lastPosition+" | "+tag+" | "+subtitleOffset+" | "+audioTrackCount+" | "+subtitleCount+" | "+codecId+" | "+speedStep;
    
    // For a folder this is the trimmed URL, not the one used by the load() call in the
    // constructor.
    ed.putString(url, content);
    ed.commit();
	}

	@Override
	public void load() {
		SharedPreferences prefs = context.getSharedPreferences("DICE_SETTINGS",
        Context.MODE_PRIVATE);
    String str = prefs.getString(url, "");
    // Fields are reset first, so a missing record (getString returns "", indexOf gives -1,
    // substring throws) leaves all of them at zero and the tag empty.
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
			
			// a steps over the three characters of " | " to the start of the next field.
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
			
			b = str.indexOf(" | ", a);

			// A record of eight fields carries no speed step, and the speed step then keeps its reset
			// value of 0.
			if (b == -1) {
				s = str.substring(a);
				
				codecId = Integer.parseInt(s);
			} else {
				s = str.substring(a, b);
			
				a = b+3; // next
				codecId = Integer.parseInt(s);					
				s = str.substring(a);
				
				// The rest of the string after the codec id is parsed as the speed step, so any
				// extra separator there makes parseInt throw and leaves the step at 0.
				speedStep = Integer.parseInt(s);
			}
		}
	  } catch(Exception nfe) {

	  }
	}
}
