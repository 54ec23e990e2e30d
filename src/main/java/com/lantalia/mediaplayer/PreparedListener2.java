/*
 * Runs once the player has prepared a file. It marks the view state 2, allows pausing and seeking
 * both ways, notifies the client and enables the controller. It then records the video size and
 * applies any saved start position. Playback starts right away only for zero-size video or when
 * the surface already matches the video size; otherwise SurfaceCallback.surfaceChanged starts it
 * once the sizes match.
 */
package com.lantalia.mediaplayer;

final class PreparedListener2 implements PreparedListener {
    final VideoView videoView;

    PreparedListener2(VideoView view) {
        this.videoView = view;
    }

    @Override
    public final void onPrepared(FrameData mp, int totalDuration, byte[] info) {
        videoView.currentState = 2;
        videoView.pausable = true;
        videoView.canSeekBack = true;
        videoView.canSeekForward = true;
        if (videoView.onPreparedListener != null) {
            // The client receives the view's mediaPlayer field, not the FrameData argument.
            videoView.onPreparedListener.onPrepared(videoView.mediaPlayer, totalDuration, info);
        }
        if (videoView.mediaController != null) {
            videoView.mediaController.setEnabledState(true);
        }
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();
        int seekToPosition = videoView.seekPosition;
        // A seekPosition of 0 means no saved start position.
        if (seekToPosition != 0) {
            videoView.seekTo(seekToPosition);
        }
        // A zero dimension skips surface sizing; playback starts at once if the target state is 3.
        if (videoView.videoWidth == 0 || videoView.videoHeight == 0) {
            if (videoView.targetState == 3) {
                videoView.start();
                if (videoView.mediaController != null) {
                    videoView.mediaController.showWithType(videoView.controllerSettings.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW);
                    return;
                }
                return;
            }
            return;
        }
        videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
        if (videoView.surfaceWidth != videoView.videoWidth || videoView.surfaceHeight != videoView.videoHeight) {
            // The surface is not yet resized to the video, so starting is left to surfaceChanged.
            return;
        }
        if (videoView.targetState != 3) {
            // When the view is not meant to play, the controller is shown at once only for a
            // paused file with a saved position or a positive duration.
            if (!videoView.isPlaying() && (seekToPosition != 0 || videoView.getDuration() > 0) && videoView.mediaController != null) {
                videoView.mediaController.showWithDelay(videoView.controllerSettings.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW, 0);
                return;
            }
            return;
        }
        videoView.start();
        if (videoView.mediaController != null) {
            videoView.mediaController.showWithType(videoView.controllerSettings.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW);
        }
    }
}
