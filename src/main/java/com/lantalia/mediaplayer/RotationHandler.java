package com.lantalia.mediaplayer;

/**
 * Only records the buffering percentage.
 */
final class RotationHandler
  implements BufferingUpdateListener
{
  final GLVideoView videoView;

  RotationHandler(GLVideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public final void onBufferingUpdate(int percent)
  {
    this.videoView.bufferPercent = percent;
  }
}
