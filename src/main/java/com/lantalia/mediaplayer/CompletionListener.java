/*
 * Callback run when playback reaches the end of the media.
 */
package com.lantalia.mediaplayer;

public interface CompletionListener {
    void onCompletion();
}
