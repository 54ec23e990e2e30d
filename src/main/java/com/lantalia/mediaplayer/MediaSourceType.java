/*
 * Maps each kind of media source to a fixed integer code and back. fromValue returns null for an
 * unlisted code such as 8, so callers must handle null.
 */
package com.lantalia.mediaplayer;

public enum MediaSourceType {

	UnKnown( -1 ),
    Local( 0 ),
    Samba( 1 ),
    Http( 2 ),
    NetWork( 3 ),
    LocalHome( 4 ),
    Ftp( 5 ),
    MediaStore( 6 ),
    WebDav( 7 );

    private final int value;

    private MediaSourceType( int value ) {
        this.value = value;
    }

    public static MediaSourceType fromValue( int value ) {
    	for( MediaSourceType o : MediaSourceType.values() ) {
            if( o.value == value ) {
                return o;
            }
        }
        return null;
    }

    public final int getValue() {
        return value;
    }
}
