/*
 * The error dialog's button reports completion to the video view's completion listener, if one is
 * set, so the end-of-playback handler runs here too.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ErrorRetryListener
  implements DialogInterface.OnClickListener
{
  final ErrorHandler handler;

  ErrorRetryListener(ErrorHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.handler.videoView.onCompletionListener != null)
    {
      this.handler.videoView.onCompletionListener.onCompletion();
    }
  }
}
