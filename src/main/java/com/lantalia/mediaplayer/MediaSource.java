/*
 * Holds one saved connection: protocol type, display name, URL, port, credentials, subtitle
 * encoding, FTP active mode and OS name. The typed constructors all go through assign, and parse
 * fills a no-arg instance from the " | "-separated string that FolderStore writes.
 */
package com.lantalia.mediaplayer;

public final class MediaSource
{
	public MediaSourceType type;
	public String name;
	public String url;
	public String port;
	public String userId;
	public String password;
	public String encoding;
	public boolean activeMode;
	public String osName;
	
	/**
	 * Used before parse, so a field the stored string lacks (osName when only eight fields are
	 * present) stays empty rather than null.
	 */
	public MediaSource() 
	{ 
		this.name = "";
		this.url = "";
		this.port = "";
		this.userId = "";
		this.password = "";
		this.encoding = "";
		this.activeMode = false;
		this.osName = "";
	}
	
	/**
	 * The name doubles as the URL, as for the HTTP sources the dialog builds.
	 */
	public MediaSource(MediaSourceType type, String name)
	{
		this.assign(type, name, name, "", "", "", "", false, "");
	}

	public MediaSource(MediaSourceType type, String name, String url, String userId, String password, String encoding)
	{
		this.assign(type, name, url, "", userId, password, encoding, false, "");
	}
	
	public MediaSource(MediaSourceType type, String name, String url, String port, String userId, String password, String encoding)
	{
		this.assign(type, name, url, port, userId, password, encoding, false, "");
	}
	
	public MediaSource(MediaSourceType type, String name, String url, String port, String userId, String password, String encoding, boolean isActiveMode, String osName)
	{
		this.assign(type, name, url, port, userId, password, encoding, isActiveMode, osName);
	}
	
	/**
	 * A null encoding or osName is skipped, leaving that field at its Java default of null for
	 * these constructors; the other arguments are assigned as given.
	 */
	private void assign(MediaSourceType type, String name, String url, String port, String userId, String password, String encoding, boolean isActiveMode, String osName)
	{
		this.type = type;
		this.name = name;
		this.url = url;
		this.port = port;
		this.userId = userId;
		this.password = password;
		if( encoding != null )
			this.encoding = encoding;
		
		this.activeMode = isActiveMode;
		
		if(osName != null)
			this.osName = osName;
	}

	public final boolean parse(String strInfo)
	{
		boolean isOK = true;
		try
		{
			int start = 0;
			int end = 0;

			// Each of the first seven fields needs a following " | "; if one is missing, indexOf
			// gives -1, substring throws, and parse returns false, with earlier fields already
			// assigned.
			end = strInfo.indexOf(" | ", start);
			String aryInfo = strInfo.substring(start, end);
			start = end + 3;
			// Only the type is trimmed; the other fields keep any surrounding spaces.
			this.type = MediaSourceType.fromValue( Integer.parseInt( aryInfo.trim() ) );
			
			end = strInfo.indexOf(" | ", start);
			aryInfo = strInfo.substring(start, end);
			start = end + 3;
			this.name = aryInfo;

			end = strInfo.indexOf(" | ", start);
			aryInfo = strInfo.substring(start, end);
			start = end + 3;
			this.url = aryInfo;

			end = strInfo.indexOf(" | ", start);
			aryInfo = strInfo.substring(start, end);
			start = end + 3;
			this.port = aryInfo;

			end = strInfo.indexOf(" | ", start);
			aryInfo = strInfo.substring(start, end);
			start = end + 3;
			this.userId = aryInfo;

			end = strInfo.indexOf(" | ", start);
			aryInfo = strInfo.substring(start, end);
			start = end + 3;
			this.password = aryInfo;
			
			end = strInfo.indexOf(" | ", start);
			aryInfo = strInfo.substring(start, end);
			start = end + 3;
			this.encoding = aryInfo;
			
			end = strInfo.indexOf(" | ", start);
			// With eight fields, the rest is activeMode and osName keeps its prior value. With
			// nine, e.g. "... | true | Default", activeMode becomes true and osName "Default". Any
			// text other than exactly "true" leaves activeMode as it was.
			if( end == -1 )
			{
				aryInfo = strInfo.substring(start);
				if( aryInfo.equals("true") )
					this.activeMode = true;
			}
			else
			{
				aryInfo = strInfo.substring(start, end);
				start = end + 3;
				if( aryInfo.equals("true") )
					this.activeMode = true;
				
				aryInfo = strInfo.substring(start);
				this.osName = aryInfo;
			}
			
		}
		catch (Exception e)
		{
			isOK = false;
		}
		return isOK;
	}
}
