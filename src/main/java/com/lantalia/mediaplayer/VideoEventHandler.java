/*
 * Answers each info callback from the player with false, whatever the what code.
 */
package com.lantalia.mediaplayer;

final class VideoEventHandler implements InfoListener {
   final PlayerActivity activity;

   VideoEventHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final boolean onInfo(int what) {
      return false;
   }
}
