/*
 * At the end of playback, sets both play and target state to 5, hides the media controller and
 * passes the completion on to the view's own listener, each step only where that object is set.
 */
package com.lantalia.mediaplayer;

final class CompletionHandler
  implements CompletionListener
{
  final GLVideoView videoView;

  CompletionHandler(GLVideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public final void onCompletion()
  {
    this.videoView.playState = 5;
    this.videoView.targetState = 5;
    if (this.videoView.mediaController != null)
      this.videoView.mediaController.showWithType(ShowType.HIDE);
    if (this.videoView.onCompletionListener != null)
    {
      this.videoView.onCompletionListener.onCompletion();
    }
  }
}
