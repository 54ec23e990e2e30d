/*
 * Records the latest buffering percentage from the player in the view's bufferPercent field;
 * nothing else reacts here.
 */
package com.lantalia.mediaplayer;

final class BufferPercentHandler
  implements BufferingUpdateListener
{
  final GLVideoView videoView;

  BufferPercentHandler(GLVideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public final void onBufferingUpdate(int percent)
  {
    this.videoView.bufferPercent = percent;
  }
}
