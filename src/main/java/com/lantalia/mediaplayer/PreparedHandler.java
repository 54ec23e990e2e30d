package com.lantalia.mediaplayer;

final class PreparedHandler
  implements PreparedListener
{
  final GLVideoView videoView;

  PreparedHandler(GLVideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public final void onPrepared(FrameData frameData, int status, byte[] trackData)
  {
    // Play state 2 marks the player as prepared. The outside listener is called before the size is
    // read.
    this.videoView.playState = 2;
    this.videoView.attachController();
    this.videoView.pausable = true;
    if (this.videoView.preparedListener != null)
    {
      this.videoView.preparedListener.onPrepared(this.videoView.mediaPlayer, status, trackData);
    }
    if (this.videoView.mediaController != null)
      this.videoView.mediaController.setEnabledState(true);
    this.videoView.videoWidth = frameData.getVideoWidth();
    this.videoView.videoHeight = frameData.getVideoHeight();
    int seekPosition = this.videoView.seekPosition;
    if (seekPosition != 0)
      this.videoView.seekTo(seekPosition);
    if ((this.videoView.videoWidth != 0) && (this.videoView.videoHeight != 0))
    {
      this.videoView.getHolder().setFixedSize(this.videoView.videoWidth, this.videoView.videoHeight);
      // The controller is shown only when the stored surface width and height already equal
      // the new video size.
      if ((this.videoView.surfaceWidth == this.videoView.videoWidth)
          && (this.videoView.surfaceHeight == this.videoView.videoHeight))
      {
        // Target state 3 means playback was asked for, so playback starts and the controller is
        // shown.
        if (this.videoView.targetState == 3)
        {
          this.videoView.start();
          if (this.videoView.mediaController != null)
            this.videoView.mediaController.showWithType(this.videoView.config.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW);
        }
        else if (!this.videoView.isPlaying()
            && ((seekPosition != 0) || (this.videoView.getCurrentPosition() > 0))
            && (this.videoView.mediaController != null))
        {
          // When paused with a pending seek or a position reached, the controller stays visible with a
          // timeout of 0.
          this.videoView.mediaController.showWithDelay(this.videoView.config.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW, 0);
        }
      }
    }
    else if (this.videoView.targetState == 3)
    {
      this.videoView.start();
      if (this.videoView.mediaController != null)
        this.videoView.mediaController.showWithType(this.videoView.config.isLockScreen() ? ShowType.LOCK_SHOW : ShowType.UNLOCK_SHOW);
    }
  }
}
