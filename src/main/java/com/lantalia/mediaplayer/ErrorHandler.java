/*
 * Handles a playback error for a GLVideoView: it sets the play and target states to -1, hides the
 * controller and offers the error to the view's own error listener. If that listener does not
 * consume it, and the view is attached to a window and not in aspect mode, a non-cancelable alert
 * shows a message chosen from the error codes, and its button runs ErrorRetryListener. onError
 * reports every error as handled.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;

import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

final class ErrorHandler
  implements ErrorListener
{
  final GLVideoView videoView;

  ErrorHandler(GLVideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public final boolean onError(int what, int extra)
  {
    int messageId = R.string.VideoView_error_text_unknown;
    // Once both states are -1, later errors return true without showing a second dialog.
    if ((this.videoView.playState != -1) || (this.videoView.targetState != -1))
    {
      this.videoView.playState = -1;
      this.videoView.targetState = -1;
      if (this.videoView.mediaController != null)
        this.videoView.mediaController.showWithType(ShowType.HIDE);
      if (this.videoView.onErrorListener != null)
      {
        if (this.videoView.onErrorListener.onError(what, extra))
          return true;
      }
      if (!this.videoView.useAspectMode && (this.videoView.getWindowToken() != null))
      {
        this.videoView.context.getResources();
        if (what == 200)
        {
          messageId = R.string.VideoView_error_text_invalid_progressive_playback;
        }
        else if (what == 110706)
        {
          messageId = R.string.VideoView_error_license_unknown;
        }
        else if ((extra != 110729) && (extra != Integer.MIN_VALUE) && (extra == -110802))
        {
          String path = this.videoView.getPathWithoutScheme();
          if ((this.videoView.dataSource == null) && MediaUtils.isNetworkUri(path))
          {
          }
        }
        new AlertDialog.Builder(this.videoView.context).setTitle(R.string.VideoView_error_title).setMessage(messageId)
            .setPositiveButton(R.string.VideoView_error_button, new ErrorRetryListener(this)).setCancelable(false).show();
      }
    }
    return true;
  }
}
