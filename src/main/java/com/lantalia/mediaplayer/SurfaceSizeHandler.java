package com.lantalia.mediaplayer;

/**
 * Stores the sample aspect ratio as a numerator and a denominator.
 */
final class SurfaceSizeHandler
  implements VideoAspectRatioListener
{
  final GLVideoView videoView;

  SurfaceSizeHandler(GLVideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public final void onVideoAspectRatioChanged(int num, int den)
  {
    this.videoView.videoSarNum = num;
    this.videoView.videoSarDen = den;
  }
}
