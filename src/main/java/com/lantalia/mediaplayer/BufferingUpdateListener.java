/*
 * Callback that gets the buffering progress, as a percent, from the player wrapper.
 */
package com.lantalia.mediaplayer;

public interface BufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
