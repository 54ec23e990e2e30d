/*
 * Applies the audio track picked in a dialog to the activity's video surface, then dismisses the
 * dialog.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class AudioTrackChoiceHandler implements DialogInterface.OnClickListener {
   final PlayerActivity activity;
   private final boolean resumeOnChoice;

   AudioTrackChoiceHandler(PlayerActivity activity, boolean resumeOnChoice) {
      this.activity = activity;
      this.resumeOnChoice = resumeOnChoice;
   }

   public final void onClick(DialogInterface dialog, int which) {
      if(this.activity.videoSurface != null) {
         // The surface switches track only when which differs from the stored index, but the index
         // is stored either way; with no surface, only the dismiss runs.
         if(which != this.activity.activityData.getAudioTrackIndex()) {
            this.activity.videoSurface.setAudioTrack(which);
         }

         this.activity.activityData.setAudioTrackIndex(which);
         if(this.resumeOnChoice) {
            this.activity.videoSurface.start();
         }
      }

      dialog.dismiss();
   }
}
