package com.lantalia.mediaplayer;

/**
 * Stores the sample aspect ratio as a numerator and a denominator.
 */
final class SurfaceSizeHandler
  implements VideoAspectRatioListener
{
  final GLVideoView videoView;

  SurfaceSizeHandler(GLVideoView paramGLVideoView)
  {
    this.videoView = paramGLVideoView;
  }

  @Override
  public final void onVideoAspectRatioChanged(int paramInt1, int paramInt2)
  {
    this.videoView.videoSarNum = paramInt1;
    this.videoView.videoSarDen = paramInt2;
  }
}
