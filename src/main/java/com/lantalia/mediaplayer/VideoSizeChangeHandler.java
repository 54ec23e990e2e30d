package com.lantalia.mediaplayer;

/**
 * Sets the surface buffer to the new video size, only when both sides are non-zero.
 */
final class VideoSizeChangeHandler
  implements VideoSizeListener
{
  final GLVideoView videoView;

  VideoSizeChangeHandler(GLVideoView paramGLVideoView)
  {
    this.videoView = paramGLVideoView;
  }

  @Override
  public final void onVideoSizeChanged(FrameData paramFrameData)
  {
    this.videoView.videoWidth = paramFrameData.getVideoWidth();
    this.videoView.videoHeight = paramFrameData.getVideoHeight();
    if ((this.videoView.videoWidth != 0) && (this.videoView.videoHeight != 0))
    {
      this.videoView.getHolder().setFixedSize(this.videoView.videoWidth, this.videoView.videoHeight);
    }
  }
}
