/*
 * Kinds of drawer sources and actions, each with an integer code: UNKOWN is -1 and the others run
 * 0 to 12 in declaration order.
 */
package com.lantalia.mediaplayer.source;

public enum SourceType {
	UNKOWN(-1),
	SDCARD_ALL(0),
	SDCARD(1),
	FOLDER(2),
	SAMBA(3),
	FTP(4),
	HTTP(5),
	WEBDAV(6),
	ADD_FOLDER(7),
	ADD_SAMBA(8),
	ADD_FTP(9),
	ADD_HTTP(10),
	SCAN_SAMBA(11),
	ADD_WEBDAV(12);
	
    private final int code; 
    
    private SourceType(int code) { 
        this.code = code; 
    } 
}
