/*
 * Callback run once the player is prepared, given the FrameData, a frame count and metadata bytes.
 */
package com.lantalia.mediaplayer;

public interface PreparedListener {
    void onPrepared(FrameData frameData, int frameCount, byte[] metadata);
}
