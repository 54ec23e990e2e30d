/*
 * Handles the subtitle track picker: cancelling restarts playback when built with resumeOnFinish,
 * and a pick applies the stored selection to the surface and the subtitle loader.
 */
package com.lantalia.mediaplayer;

final class SubtitleSelectHandler implements SubtitleTrackPickerListener {
   final PlayerActivity activity;
   private final boolean resumeOnFinish;

   SubtitleSelectHandler(PlayerActivity activity, boolean resumeOnFinish) {
      this.activity = activity;
      this.resumeOnFinish = resumeOnFinish;
   }

   public final void onPickerCancelled() {
      if(this.resumeOnFinish && this.activity.videoSurface != null) {
         this.activity.videoSurface.start();
      }

   }

   /**
    * Selects the embedded stream only when the stored position is enabled and not negative; the
    * loader then gets the position either way.
    */
   public final void onTrackPicked(boolean resume) {
      // With no loader or no subtitle tracks, the pick changes nothing and only the resume below
      // can still run.
      if(this.activity.subtitleLoader != null && this.activity.activityData.getSubtitleTrackCount() > 0) {
         MediaPosition position = this.activity.activityData.getSubtitleSelection();
         if(position.enabled && this.activity.videoSurface != null && position.startValue >= 0) {
            this.activity.videoSurface.setSubtitleIndex(position.startValue);
         }

         this.activity.subtitleLoader.selectTrack(this.activity.activityData.getSubtitleSelection());
      }

      // This resume comes from the picker, not from resumeOnFinish, which only governs cancelling.
      if(resume && this.activity.videoSurface != null) {
         this.activity.videoSurface.start();
      }

   }
}
