/*
 * Restarts playback when the dialog it listens to is cancelled, but only if it was built with
 * resumeOnCancel true and the activity still has a video surface.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class AudioTrackCancelHandler implements DialogInterface.OnCancelListener {
   final PlayerActivity activity;
   private final boolean resumeOnCancel;

   AudioTrackCancelHandler(PlayerActivity activity, boolean resumeOnCancel) {
      this.activity = activity;
      this.resumeOnCancel = resumeOnCancel;
   }

   public final void onCancel(DialogInterface dialog) {
      if(this.activity.videoSurface != null && this.resumeOnCancel) {
         this.activity.videoSurface.start();
      }

   }
}
