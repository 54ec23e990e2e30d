package com.lantalia.mediaplayer;

final class SubtitleSelectHandler implements SeekListener {
   final PlayerActivity activity;
   private final boolean resumeOnFinish;

   SubtitleSelectHandler(PlayerActivity activity, boolean resumeOnFinish) {
      this.activity = activity;
      this.resumeOnFinish = resumeOnFinish;
   }

   public final void onSeekCancelled() {
      if(this.resumeOnFinish && this.activity.videoSurface != null) {
         this.activity.videoSurface.resume();
      }

   }

   /**
    * Seeks only when the stored position is enabled and not negative; the loader then gets the
    * position even when no seek took place.
    */
   public final void onSeekFinished(boolean resume) {
      if(this.activity.subtitleLoader != null && this.activity.activityData.getSubtitleTrackCount() > 0) {
         MediaPosition position = this.activity.activityData.getSubtitlePosition();
         if(position.enabled && this.activity.videoSurface != null && position.startValue >= 0) {
            this.activity.videoSurface.seekTo(position.startValue);
         }

         this.activity.subtitleLoader.setPosition(this.activity.activityData.getSubtitlePosition());
      }

      // The resume flag comes from the caller, not from the value stored in the constructor.
      if(resume && this.activity.videoSurface != null) {
         this.activity.videoSurface.resume();
      }

   }
}
