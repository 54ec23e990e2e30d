/*
 * Copies a newly reported video size into the view and fixes the surface holder to it. A width or
 * height of 0 leaves the earlier fixed surface size unchanged.
 */
package com.lantalia.mediaplayer;

final class VideoSizeChangeHandler
  implements VideoSizeListener
{
  final GLVideoView videoView;

  VideoSizeChangeHandler(GLVideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public final void onVideoSizeChanged(FrameData frameData)
  {
    this.videoView.videoWidth = frameData.getVideoWidth();
    this.videoView.videoHeight = frameData.getVideoHeight();
    if ((this.videoView.videoWidth != 0) && (this.videoView.videoHeight != 0))
    {
      this.videoView.getHolder().setFixedSize(this.videoView.videoWidth, this.videoView.videoHeight);
    }
  }
}
