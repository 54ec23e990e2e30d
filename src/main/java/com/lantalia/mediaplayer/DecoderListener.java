/*
 * Receives requests to move playback to another decoder type, or to reset the decoder.
 */
package com.lantalia.mediaplayer;

public interface DecoderListener {
    void onDecoderChanged(DecoderType decoderType);
    void onDecoderReset();
}
