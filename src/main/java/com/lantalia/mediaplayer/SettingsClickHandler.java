/*
 * Maps a click in the settings list to its action. Index 0 opens the subtitle browser, indexes 1
 * to 6 open the display, audio, subtitle, subtitle text, gesture and seek pages, and any other
 * index does nothing.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

import com.lantalia.mediaplayer.audio.SettingsPage;

final class SettingsClickHandler implements DialogInterface.OnClickListener {
   final PlayerActivity activity;

   SettingsClickHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      // The list is dismissed before anything else, so it closes even when no page matches.
      dialog.dismiss();
      switch(which) {
         case 0:
            PlayerActivity.openSubtitleBrowser(this.activity);
            return;
         case 1:
            PlayerActivity.showSettingsDialog(this.activity, SettingsPage.DISPLAY);
            return;
         case 2:
            PlayerActivity.showSettingsDialog(this.activity, SettingsPage.AUDIO);
            return;
         case 3:
            PlayerActivity.showSettingsDialog(this.activity, SettingsPage.SUBTITLE);
            return;
         case 4:
            PlayerActivity.showSettingsDialog(this.activity, SettingsPage.SUBTITLE_TEXT);
            return;
         case 5:
            PlayerActivity.showSettingsDialog(this.activity, SettingsPage.GESTURE);
            return;
         case 6:
            PlayerActivity.showSettingsDialog(this.activity, SettingsPage.SEEK);
            return;
         default:
      }
   }
}
