/*
 * Copies the numerator and denominator of each reported video aspect ratio into the view's
 * videoSarNum and videoSarDen fields.
 */
package com.lantalia.mediaplayer;

final class AspectRatioHandler
  implements VideoAspectRatioListener
{
  final GLVideoView videoView;

  AspectRatioHandler(GLVideoView videoView)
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
