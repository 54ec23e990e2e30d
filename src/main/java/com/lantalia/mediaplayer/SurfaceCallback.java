/*
 * Ties the video view to its drawing surface. Creating the surface stores the holder and opens the
 * video. A change records the new size, tells the size listener, and starts playback once the
 * target state is 3 and the surface matches the video size. Destroying the surface drops the
 * holder, hides the controller and releases the player unless the current state is 6.
 */
package com.lantalia.mediaplayer;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {

    final VideoView videoView;

    SurfaceCallback(VideoView view) {
        this.videoView = view;
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        boolean isValidState;
        boolean hasValidSize = true;
        videoView.surfaceWidth = width;
        videoView.surfaceHeight = height;
        if (videoView.targetState == 3) {
            isValidState = true;
        } else {
            isValidState = false;
        }
        if (videoView.videoWidth != width || videoView.videoHeight != height) {
            hasValidSize = false;
        }
        // The size listener hears every change, including those that do not start playback.
        if (videoView.listener != null) {
            videoView.listener.onSizeChanged(width, height);
        }
        // This completes the start that PreparedListener2 defers while the surface and video sizes
        // differ, seeking first when seekPosition is non-zero.
        if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
            if (videoView.seekPosition != 0) {
                videoView.seekTo(videoView.seekPosition);
            }
            videoView.start();
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceCreated(SurfaceHolder holder) {
        videoView.surfaceHolder = holder;
        videoView.openVideo();
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceDestroyed(SurfaceHolder holder) {
        videoView.surfaceHolder = null;
        if (videoView.mediaController != null) {
            videoView.mediaController.showWithType(ShowType.HIDE);
        }
        // In state 6 the player is kept when the surface goes away; in any other state it is
        // released.
        if (videoView.currentState != 6) {
            videoView.releaseMediaPlayer(true);
        }
    }
}
