/*
 * Receives subtitle loader callbacks. Text goes to the activity for height adjustment, a track
 * selection updates the seek state and reopens the controller's popup menu, and a finished load
 * waits for the subtitle to be shown before posting message 3.
 */
package com.lantalia.mediaplayer;

import android.os.Message;

final class SubtitleHandler implements StatusCallback {
   final PlayerActivity activity;

   SubtitleHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final void onSubtitleText(String text) {
      PlayerActivity.adjustSubtitleHeight(this.activity, text);
   }

   /**
    * The external flag also drives the surface's auto-resume: true replays its saved state.
    */
   public final void onTrackSelected(boolean external) {
      this.activity.activityData.setSeekPending(external);
      if(this.activity.videoSurface != null) {
         this.activity.videoSurface.setAutoResume(external);
      }

      if(this.activity.controller != null) {
         this.activity.controller.showPopupMenu();
      }

   }

   /**
    * This loop blocks the calling thread, checking isShowSubtitle every 500 ms, and message 3
    * replaces any queued one. An interrupt restores the interrupt flag and returns without
    * posting, and a stopped load posts nothing.
    */
   public final void onLoadFinished(boolean stopped) {
      if(!stopped) {
         // poll until the file is ready or the activity is destroyed
         do {
            if(this.activity.activityData.isShowSubtitle()) {
               Message message = this.activity.messageHandler.obtainMessage(3);
               this.activity.messageHandler.removeMessages(3);
               this.activity.messageHandler.sendMessage(message);
               return;
            }

            try {
               Thread.sleep(500L);
            } catch (InterruptedException e) {
               e.printStackTrace();
               Thread.currentThread().interrupt();
               return;
            }
         } while(!this.activity.isDestroyed);
      }

   }
}
