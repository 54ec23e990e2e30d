/*
 * Forwards seek, embedded subtitle and dialog requests from the player to the subtitle loader and
 * the activity, and recomputes the subtitle padding limits when the screen size changes. Each
 * loader call is skipped while the activity has no loader.
 */
package com.lantalia.mediaplayer;

import android.util.Log;
import android.view.Display;

final class StateHandler implements SubtitleListener {
   final PlayerActivity activity;

   StateHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final void onSeekComplete() {
      if(this.activity.subtitleLoader != null) {
         this.activity.subtitleLoader.clearText();
      }

   }

   public final void onSeek(int seconds) {
      if(this.activity.subtitleLoader != null) {
         this.activity.subtitleLoader.onSeek(seconds);
      }

   }

   public final void onSubtitleData(byte[] data) {
      if(this.activity.activityData.isSubtitleEnabled() && this.activity.subtitleLoader != null) {
         // Embedded subtitle bytes are dropped while subtitles are disabled.
         this.activity.subtitleLoader.onEmbeddedSubtitle(data);
      }

   }

   public final void onScreenSizeChanged() {
      int padding = 5;

      try {
         Display display = this.activity.getWindowManager().getDefaultDisplay();
         int width = display.getWidth();
         int height = display.getHeight();
         // Nothing changes while the display matches the stored size. The maximum padding grows by
         // the stored width minus the stored height, read before updateScreenSize; for example, a
         // stored 1280 by 720 with maximum 300 gives 860.
         if(this.activity.activityData.getScreenWidth() != width || this.activity.activityData.getScreenHeight() != height) {
            int maxPadding = this.activity.activityData.getMaxSubtitlePadding() + this.activity.activityData.getScreenWidth() - this.activity.activityData.getScreenHeight();
            this.activity.activityData.setMaxSubtitlePadding(maxPadding);
            int bottomPadding = this.activity.activityData.getSubtitleOffset();
            // The offset snaps to the maximum within 2 of it, then falls back to 5 below 5: offset
            // 40 stays 40, while offset -20 becomes 5.
            if(bottomPadding > maxPadding - 2) {
               bottomPadding = maxPadding;
            }

            // never go below the minimum padding of 5
            if(bottomPadding >= 5) {
               padding = bottomPadding;
            }

            this.activity.activityData.setSubtitleOffset(padding);
            this.activity.subtitleView.setPadding(0, 0, 0, padding);
            if(this.activity.videoSurface != null) {
               this.activity.videoSurface.showMessage("", 40.0F);
            }

            this.activity.activityData.updateScreenSize();
         }
      } catch (Exception e) {
         ;
      }

   }

   public final void onShowAudioTrackDialog() {
      // If the surface is playing, it is paused and the dialog is told with true to resume
      // afterwards; a stopped player gets false, and with no surface no dialog appears.
      if(this.activity.videoSurface != null) {
         if(this.activity.videoSurface.isPlaying()) {
            this.activity.videoSurface.pause();
            PlayerActivity.showAudioTrackDialog(this.activity, this.activity.activityData.getSubtitleTrack(), true);
         } else {
            PlayerActivity.showAudioTrackDialog(this.activity, this.activity.activityData.getSubtitleTrack(), false);
         }
      }

   }

   public final void onShowSelectSubtitleDialog() {
      Log.d(PlayerActivity.logTag, "[OnShowSelectSubtitleDlg]");
      if(this.activity.videoSurface != null) {
         if(this.activity.videoSurface.isPlaying()) {
            this.activity.videoSurface.pause();
            PlayerActivity.showSubtitleTrackPicker(this.activity, true);
         } else {
            PlayerActivity.showSubtitleTrackPicker(this.activity, false);
         }
      }

   }
}
