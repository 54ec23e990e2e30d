/*
 * Stores the aspect-ratio numerator and denominator the player reports into the video view.
 */
package com.lantalia.mediaplayer;

final class VideoDimensionListener implements VideoAspectRatioListener {

    final VideoView videoView;

    VideoDimensionListener(VideoView view) {
        this.videoView = view;
    }

    @Override // com.lantalia.mediaplayer.VideoAspectRatioListener
    public final void onVideoAspectRatioChanged(int num, int den) {
        videoView.videoAspectNum = num;
        videoView.videoAspectDen = den;
    }
}
