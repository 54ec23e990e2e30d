/*
 * Maps decoder choices to integer codes. fromValue scans the constants and returns DEFAULT, not
 * UNKNOWN, for any unlisted code: 5 gives DEFAULT, while -1 gives UNKNOWN.
 */
package com.lantalia.mediaplayer;

public enum DecoderType {

	UNKNOWN( -1 ),
	DEFAULT( 0 ),
	STOCK( 1 ),
	SOFTWARE( 2 );

    private final int value;

    private DecoderType( int value ) {
        this.value = value;
    }

    public static DecoderType fromValue( int value ) {
    	for( DecoderType o : DecoderType.values() ) {
            if( o.value == value ) {
                return o;
            }
        }
        return DecoderType.DEFAULT;
    }

    public final int getValue() {
        return value;
    }

}
