/*
 * Lets a drag on the subtitle view move the subtitle while the screen is unlocked and gestures are
 * on. The first touch pauses a playing video, marks the border yellow and sets resumeNeeded; every
 * touch then reposts message 1 with a 500 ms delay.
 */
package com.lantalia.mediaplayer;

import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

final class SubtitleTouchHandler implements View.OnTouchListener {
   final PlayerActivity activity;
   /**
    * Set only on ACTION_DOWN, so each move is measured from the press point: after a press at 100,
    * moves to 103, 108 and 120 give no step, a step down, and another step down.
    */
   float lastY;

   SubtitleTouchHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final boolean onTouch(View view, MotionEvent event) {
      boolean handled = true;
      if(!this.activity.activityData.isLockScreen() && this.activity.activityData.isGestureEnabled()) {
         // A move over 5 px down lowers the subtitle
         // and one over 5 px up raises it.
         if(event.getAction() == MotionEvent.ACTION_DOWN) {
            this.lastY = event.getY();
         }

         if(event.getAction() == MotionEvent.ACTION_MOVE) {
            if(this.activity.screenLockController != null) {
               float y = event.getY();
               if(this.lastY < y) {
                  if(y - this.lastY > 5.0F) {
                     this.activity.screenLockController.moveSubtitle(false);
                  }
               } else if(this.lastY > y && this.lastY - y > 5.0F) {
                  this.activity.screenLockController.moveSubtitle(true);
               }
            }
         }

         // hasSubtitleOverride keeps this from repeating on later touches.
         if(!this.activity.hasSubtitleOverride) {
            if(this.activity.subtitleView != null) {
               this.activity.subtitleView.setBorder(Color.YELLOW);
            }

            if(this.activity.videoSurface != null && this.activity.videoSurface.isPlaying()) {
               this.activity.resumeNeeded = true;
               this.activity.videoSurface.pause();
            }

            this.activity.hasSubtitleOverride = true;
         }

         Message message = this.activity.messageHandler.obtainMessage(1);
         // Removing the pending message 1 first means it fires 500 ms after the last event.
         this.activity.messageHandler.removeMessages(1);
         this.activity.messageHandler.sendMessageDelayed(message, 500L);
      } else {
         // Returning false lets the touch pass on while the screen is locked or gestures are
         // disabled.
         handled = false;
      }

      return handled;
   }
}
