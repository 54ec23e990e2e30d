package com.lantalia.mediaplayer;

final class ScreenLockHandler implements ControlsListener {
   final PlayerActivity activity;

   ScreenLockHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final void onControlsShown() {
      if(this.activity.activityData.isLocked()) {
         this.setLocked(true);
      } else {
         this.setLocked(false);
      }
   }

   public final void setLocked(boolean locked) {
      if(locked) {
         if(this.activity.controller != null) {
            this.activity.controller.setLockState(ShowType.LOCK_SHOW);
         }
      } else if(this.activity.controller != null) {
         this.activity.controller.setLockState(ShowType.UNLOCK_SHOW);
      }

   }

   public final void showControls(boolean show, int value) {
      if(this.activity.controller != null) {
         this.activity.controller.showControls(show, value);
      }

   }

   public final void onControlsHidden() {
      if(this.activity.refreshNeeded && this.activity.videoSurface != null) {
         this.activity.videoSurface.refresh();
      }

      PlayerActivity.access$5500(this.activity);
   }

   /**
    * Always allows hiding and just passes visibility on to the loader.
    */
   public final boolean canHide(boolean visible) {
      if(this.activity.subtitleLoader != null) {
         this.activity.subtitleLoader.setVisible(visible);
      }

      return true;
   }

   /**
    * Moving up adds 5 and snaps to the maximum within 2 of it; moving down subtracts 5 with -40 as
    * the floor, e.g. -38 goes to -40.
    */
   public final boolean canShow(boolean up) {
      int paddingBottomValue = -40;
      int bottomPadding = this.activity.activityData.getPaddingBottom();
      if(up) {
         paddingBottomValue = bottomPadding + 5;
         if(paddingBottomValue > this.activity.activityData.getMaxPadding() - 2) {
            paddingBottomValue = this.activity.activityData.getMaxPadding();
         }
      } else {
         bottomPadding -= 5;
         // stays at -40 when moved further down
         if(bottomPadding > -40) {
            paddingBottomValue = bottomPadding;
         }
      }

      // The value is stored even if setting the view padding fails.
      this.activity.activityData.setBottomPadding(paddingBottomValue);
      try {
         this.activity.subtitleView.setPadding(0, 0, 0, paddingBottomValue);
      } catch (Exception e) {
         ;
      }

      if(this.activity.videoSurface != null) {
         this.activity.videoSurface.setVideoTransform("", 40.0F);
      }

      return true;
   }
}
