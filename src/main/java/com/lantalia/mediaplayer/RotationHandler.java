package com.lantalia.mediaplayer;

/**
 * Only records the buffering percentage.
 */
final class RotationHandler
  implements BufferingUpdateListener
{
  final GLVideoView videoView;

  RotationHandler(GLVideoView paramGLVideoView)
  {
    this.videoView = paramGLVideoView;
  }

  @Override
  public final void onBufferingUpdate(int paramInt)
  {
    this.videoView.bufferPercent = paramInt;
  }
}
