/*
 * When the player reports a new video size, copies the width and height into the view. The surface
 * holder is fixed to that size only when both are non-zero, so a zero dimension leaves the surface
 * size unchanged.
 */
package com.lantalia.mediaplayer;

final class VideoSizeListener2 implements VideoSizeListener {

    final VideoView videoView;

    VideoSizeListener2(VideoView view) {
        this.videoView = view;
    }

    @Override // com.lantalia.mediaplayer.VideoSizeListener
    public final void onVideoSizeChanged(FrameData mediaPlayer) {
        videoView.videoWidth = mediaPlayer.getVideoWidth();
        videoView.videoHeight = mediaPlayer.getVideoHeight();
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
        }
    }
}
