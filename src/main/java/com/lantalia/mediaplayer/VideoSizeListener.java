/*
 * Callback for a video size change; it receives the FrameData, whose getters report the new size.
 */
package com.lantalia.mediaplayer;

public interface VideoSizeListener {
    void onVideoSizeChanged(FrameData frameData);
}
