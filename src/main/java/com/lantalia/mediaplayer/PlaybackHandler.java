/*
 * Runs when the player finishes preparing: it sets the speed step, reapplies volume boost and
 * audio latency, and then either completes a first load or handles a re-prepare. A live loading
 * dialog marks the first load: the handler dismisses it, rebuilds the track list from data, counts
 * the audio tracks and starts playback. Otherwise, it restores the chosen audio track when
 * resumeNeeded is set and resets the surface when it is not.
 */
package com.lantalia.mediaplayer;

final class PlaybackHandler implements PreparedListener {
   final PlayerActivity activity;

   PlaybackHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final void onPrepared(FrameData frameData, int status, byte[] data) {
      boolean speedEnabled = false;

      try {
         // A failed preference read leaves speedEnabled false.
         speedEnabled = this.activity.getSharedPreferences("DICE_SETTINGS", 0).getBoolean("playback_speed", false);
      } catch (Exception e) {
         ;
      }

      try {
         if(speedEnabled) {
            // Road-play state 0 always forces speed -5, whatever the preference says.
            if(this.activity.activityData != null && this.activity.activityData.getPlayerState() == 0) {
               this.activity.videoSurface.setSpeedStep(-5);
            } else {
               this.activity.videoSurface.setSpeedStep(this.activity.activityData.getMediaSource().getSpeedStep());
            }
         } else if(this.activity.activityData != null && this.activity.activityData.getPlayerState() == 0) {
            this.activity.videoSurface.setSpeedStep(-5);
         } else {
            this.activity.videoSurface.setSpeedStep(0);
         }

         // A forcedSpeed above -10 overrides every choice above, while -10 or less means none; for
         // example, forcedSpeed 3 sets step 3 even in state 0.
         if(this.activity.forcedSpeed > -10) {
            this.activity.videoSurface.setSpeedStep(this.activity.forcedSpeed);
         }
      } catch (Exception e) {
         ;
      }

      if(this.activity.activityData != null && this.activity.videoSurface != null) {
         this.activity.videoSurface.setVolumeBooster(this.activity.activityData.getVolumeBoost());
         this.activity.videoSurface.setAudioLatency(this.activity.activityData.getAudioLatency());
      }

      if(this.activity.loadingDialog != null) {
         this.activity.loadingDialog.dismiss();
         PlayerActivity.clearLoadingDialog(this.activity);
         // The track list is cleared before data is applied; if data is null or empty, or applying
         // it leaves no list, the audio count becomes 0.
         this.activity.activityData.setSubtitleTrack(null);
         if(data != null && data.length > 0) {
            try {
               PlayerActivity.applyTrackData(this.activity, data);
            } catch (Exception e) {
               ;
            }
         }

         TrackList trackList = this.activity.activityData.getSubtitleTrack();
         if(trackList != null) {
            this.activity.activityData.setAudioTrackCount(trackList.countByName("Audio"));
         } else {
            this.activity.activityData.setAudioTrackCount(0);
         }

         this.activity.activityData.setShowSubtitle(true);
         int trackIndex = this.activity.activityData.getAudioTrackIndex();
         // Only indexes 1 up to count minus 1 are sent: with 3 audio tracks, index 2 is selected,
         // while 0 or 3 leaves the surface on its own track.
         if(trackIndex > 0 && trackIndex < this.activity.activityData.getAudioTrackCount() && this.activity.videoSurface != null) {
            this.activity.videoSurface.setAudioTrack(trackIndex);
         }

         if(this.activity.videoSurface != null) {
            this.activity.videoSurface.start();
         }
      } else {
         this.activity.activityData.setShowSubtitle(true);
         if(this.activity.resumeNeeded) {
            int trackIndex = this.activity.activityData.getAudioTrackIndex();
            if(trackIndex > 0 && trackIndex < this.activity.activityData.getAudioTrackCount() && this.activity.videoSurface != null) {
               this.activity.videoSurface.setAudioTrack(trackIndex);
            }
         } else if(this.activity.videoSurface != null) {
            this.activity.videoSurface.reset();
         }
      }

   }
}
