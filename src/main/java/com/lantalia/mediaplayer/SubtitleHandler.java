package com.lantalia.mediaplayer;

import android.os.Message;

final class SubtitleHandler implements StatusCallback {
   final PlayerActivity activity;

   SubtitleHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final void onSubtitleText(String message) {
      PlayerActivity.adjustSubtitleHeight(this.activity, message);
   }

   /**
    * The ready value also drives the surface's auto-resume: true replays its saved state.
    */
   public final void onTrackSelected(boolean ready) {
      this.activity.activityData.setSeekPending(ready);
      if(this.activity.videoSurface != null) {
         this.activity.videoSurface.setAutoResume(ready);
      }

      if(this.activity.controller != null) {
         this.activity.controller.showPopupMenu();
      }

   }

   /**
    * Blocks the calling thread, checking every 500 ms; it never posts if the activity is destroyed
    * first.
    */
   public final void onLoadFinished(boolean waiting) {
      if(!waiting) {
         // poll until the file is ready or the activity is destroyed
         do {
            if(this.activity.activityData.isShowSubtitle()) {
               Message message = this.activity.messageHandler.obtainMessage(3);
               // Drops any pending message 3 so only one is queued.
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
