package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * The button on the error dialog. It ends playback by raising completion on the listener.
 */
final class ErrorRetryListener
  implements DialogInterface.OnClickListener
{
  final ErrorHandler handler;

  ErrorRetryListener(ErrorHandler paramErrorHandler)
  {
    this.handler = paramErrorHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (this.handler.videoView.onCompletionListener != null)
    {
      this.handler.videoView.onCompletionListener.onCompletion();
    }
  }
}
