/*
 * Routes the player's popup menu selections by item id. Settings and help open through static
 * PlayerActivity helpers, exit tears playback down before finishing the activity, and any other id
 * is ignored.
 */
package com.lantalia.mediaplayer;

import android.view.MenuItem;

import com.ygjh.ytuhbj.R;

final class ControlHandler implements MenuItemListener2 {
   final PlayerActivity activity;

   ControlHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final void onMenuItemSelected(MenuItem item) {
      switch(item.getItemId()) {
         case R.id.video_player_popup_setting:
            PlayerActivity.showSettingsMenu(this.activity);
            return;
         case R.id.video_player_popup_help:
            PlayerActivity.showHelp(this.activity);
            return;
         case R.id.video_player_popup_exit:
            // Exit suspends the surface and stops the subtitle loader first; the loader field is
            // nulled so later null checks elsewhere skip it.
            if(this.activity.videoSurface != null) {
               this.activity.videoSurface.suspend();
            }

            if(this.activity.subtitleLoader != null) {
               this.activity.subtitleLoader.stop();
               this.activity.subtitleLoader = null;
            }

            this.activity.finish();
            return;
         default:
      }
   }
}
