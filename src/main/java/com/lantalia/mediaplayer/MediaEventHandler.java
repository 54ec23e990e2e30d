/*
 * Records each player error callback as the boolean "onError" in the DICE_SETTINGS preferences and
 * returns false; SurfaceHandler.onDecoderChanged removes that flag again.
 */
package com.lantalia.mediaplayer;

import android.content.SharedPreferences;

final class MediaEventHandler implements ErrorListener {
   final PlayerActivity activity;

   MediaEventHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final boolean onError(int what, int extra) {
      SharedPreferences.Editor editor = this.activity.getSharedPreferences("DICE_SETTINGS", 0).edit();
      editor.putBoolean("onError", true);
      editor.commit();
      return false;
   }
}
