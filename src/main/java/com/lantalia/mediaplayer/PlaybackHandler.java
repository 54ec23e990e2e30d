package com.lantalia.mediaplayer;

final class PlaybackHandler implements PreparedListener {
   final PlayerActivity activity;

   PlaybackHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   /**
    * A failure reading the preference leaves the speed feature off.
    */
   public final void onPrepared(FrameData frameData, int status, byte[] data) {
      boolean speedEnabled = false;

      try {
         speedEnabled = this.activity.getSharedPreferences("DICE_SETTINGS", 0).getBoolean("playback_speed", false);
      } catch (Exception e) {
         ;
      }

      try {
         if(speedEnabled) {
            // Decode state 0 always forces speed -5, whatever the preference says.
            if(this.activity.activityData != null && this.activity.activityData.getDecodeState() == 0) {
               this.activity.videoSurface.setPlaybackSpeed(-5);
            } else {
               this.activity.videoSurface.setPlaybackSpeed(this.activity.activityData.getSubtitleTrackList().getSpeed());
            }
         } else if(this.activity.activityData != null && this.activity.activityData.getDecodeState() == 0) {
            this.activity.videoSurface.setPlaybackSpeed(-5);
         } else {
            this.activity.videoSurface.setPlaybackSpeed(0);
         }

         // A forced speed above -10 overrides everything chosen above.
         if(this.activity.forcedSpeed > -10) {
            this.activity.videoSurface.setPlaybackSpeed(this.activity.forcedSpeed);
         }
      } catch (Exception e) {
         ;
      }

      if(this.activity.activityData != null && this.activity.videoSurface != null) {
         this.activity.videoSurface.setDecodeMode(this.activity.activityData.getAudioChannel());
         this.activity.videoSurface.setBrightness(this.activity.activityData.getBrightness());
      }

      // A loading dialog shows this is the first prepare: tracks are rebuilt and playback starts.
      if(this.activity.loadingDialog != null) {
         this.activity.loadingDialog.dismiss();
         PlayerActivity.access$5200(this.activity);
         this.activity.activityData.setSubtitleTracks((TrackList)null);
         if(data != null && data.length > 0) {
            try {
               PlayerActivity.access$3000(this.activity, data);
            } catch (Exception e) {
               ;
            }
         }

         TrackList trackList = this.activity.activityData.getTrackList();
         if(trackList != null) {
            this.activity.activityData.setSelectedAudio(trackList.countByName("Audio"));
         } else {
            this.activity.activityData.setSelectedAudio(0);
         }

         this.activity.activityData.setKeepScreenOnFlag(true);
         int trackIndex = this.activity.activityData.getTrackIndex();
         // Track 0 is the default and is never set explicitly; out-of-range indices are skipped.
         if(trackIndex > 0 && trackIndex < this.activity.activityData.getTrackCount() && this.activity.videoSurface != null) {
            this.activity.videoSurface.setAudioTrack(trackIndex);
         }

         if(this.activity.videoSurface != null) {
            this.activity.videoSurface.resume();
         }
      } else {
         this.activity.activityData.setKeepScreenOnFlag(true);
         // On a later prepare without a pending resume the surface is reset and not resumed.
         if(this.activity.resumeNeeded) {
            int trackIndex = this.activity.activityData.getTrackIndex();
            if(trackIndex > 0 && trackIndex < this.activity.activityData.getTrackCount() && this.activity.videoSurface != null) {
               this.activity.videoSurface.setAudioTrack(trackIndex);
            }
         } else if(this.activity.videoSurface != null) {
            this.activity.videoSurface.reset();
         }
      }

   }
}
