/*
 * Bridges controller events to the activity. It shows the lock or unlock controls to match
 * activityData's lock flag, forwards progress updates, refreshes the layout when the controls
 * hide, and moves subtitles up or down within stored limits.
 */
package com.lantalia.mediaplayer;

final class ScreenLockHandler implements ControlsListener {
   final PlayerActivity activity;

   ScreenLockHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final void onControlsShown() {
      if(this.activity.activityData.isLockScreen()) {
         this.showLocked(true);
      } else {
         this.showLocked(false);
      }
   }

   public final void showLocked(boolean locked) {
      if(locked) {
         if(this.activity.controller != null) {
            this.activity.controller.showWithType(ShowType.LOCK_SHOW);
         }
      } else if(this.activity.controller != null) {
         this.activity.controller.showWithType(ShowType.UNLOCK_SHOW);
      }

   }

   public final void scheduleProgressUpdate(boolean show, int value) {
      if(this.activity.controller != null) {
         this.activity.controller.scheduleProgressUpdate(show, value);
      }

   }

   public final void onControlsHidden() {
      // A relayout is requested only when refreshNeeded is set and a surface exists; the last
      // position is cleared regardless.
      if(this.activity.refreshNeeded && this.activity.videoSurface != null) {
         this.activity.videoSurface.requestLayout();
      }

      PlayerActivity.clearLastPosition(this.activity);
   }

   /**
    * Passes the sync direction on to the loader and returns true.
    */
   public final boolean adjustSubtitleSync(boolean visible) {
      if(this.activity.subtitleLoader != null) {
         this.activity.subtitleLoader.adjustOffset(visible);
      }

      return true;
   }

   /**
    * Up adds 5 to the stored offset but snaps to the maximum once within 2 of it; down subtracts 5
    * with a floor of -40. With maximum 101, offset 90 becomes 95 and then 101; offset -38 moved
    * down becomes -40.
    */
   public final boolean moveSubtitle(boolean up) {
      int paddingBottomValue = -40;
      int bottomPadding = this.activity.activityData.getSubtitleOffset();
      if(up) {
         paddingBottomValue = bottomPadding + 5;
         if(paddingBottomValue > this.activity.activityData.getMaxSubtitlePadding() - 2) {
            paddingBottomValue = this.activity.activityData.getMaxSubtitlePadding();
         }
      } else {
         bottomPadding -= 5;
         // stays at -40 when moved further down
         if(bottomPadding > -40) {
            paddingBottomValue = bottomPadding;
         }
      }

      this.activity.activityData.setSubtitleOffset(paddingBottomValue);
      try {
         this.activity.subtitleView.setPadding(0, 0, 0, paddingBottomValue);
      } catch (Exception e) {
         ;
      }

      if(this.activity.videoSurface != null) {
         // The empty message at size 40 is shown after every move, and true is returned even when
         // the view update fails.
         this.activity.videoSurface.showMessage("", 40.0F);
      }

      return true;
   }
}
