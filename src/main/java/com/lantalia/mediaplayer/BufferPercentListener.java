/*
 * Stores each buffering percentage the player reports into the video view's bufferedPercent field,
 * replacing the previous value.
 */
package com.lantalia.mediaplayer;

final class BufferPercentListener implements BufferingUpdateListener {
    final VideoView videoView;

    BufferPercentListener(VideoView view) {
        this.videoView = view;
    }

    @Override
    public final void onBufferingUpdate(int percent) {
        videoView.bufferedPercent = percent;
    }
}
