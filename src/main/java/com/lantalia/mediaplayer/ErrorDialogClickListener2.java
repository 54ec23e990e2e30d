/*
 * Handles the error dialog's button by running the video view's completion listener, so playback
 * ends as if the file had finished.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ErrorDialogClickListener2 implements DialogInterface.OnClickListener {
    final ErrorListener3 owner;

    ErrorDialogClickListener2(ErrorListener3 listener) {
        this.owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.videoView.onCompletionListener != null) {
            owner.videoView.onCompletionListener.onCompletion();
        }
    }
}
