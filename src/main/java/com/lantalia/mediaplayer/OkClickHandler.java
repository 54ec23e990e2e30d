/*
 * Finishes the activity when the dialog it is attached to reports a click, whatever button index
 * arrives.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class OkClickHandler implements DialogInterface.OnClickListener {
   final PlayerActivity activity;

   OkClickHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.activity.finish();
   }
}
