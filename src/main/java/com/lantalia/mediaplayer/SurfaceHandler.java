/*
 * Reacts to decoder events from the surface. A reset saves the position and speed and, when the
 * application provides an engine, leaves for the home screen, suspends and finishes the activity,
 * waits a second and hands activityData to that engine. A decoder change tears playback down,
 * clears the onError flag and reopens the same media with the given decoder type forced.
 */
package com.lantalia.mediaplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.lantalia.mediaplayer.launcher.DicePlayerApplication;

final class SurfaceHandler implements DecoderListener {
   final PlayerActivity activity;

   SurfaceHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   public final void onDecoderReset() {
      this.activity.saveCurrentPosition();
      PlayerActivity.applyPlaybackSpeed(this.activity, this.activity.activityData.getSpeedStep());
      DicePlayerApplication application = (DicePlayerApplication)this.activity.getApplication();
      if(application != null) {
         // Without an engine, the reset only saves position and speed.
         PopupClient popupClient = DicePlayerApplication.getEngine();
         if(popupClient != null) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setFlags(268435456);
            this.activity.startActivity(intent);
            this.activity.videoSurface.suspend();
            this.activity.finish();

            try {
               Thread.sleep(1000L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            Log.e(PlayerActivity.logTag, "popup start");
            popupClient.sendSettings(this.activity.activityData);
         }
      }
   }

   public final void onDecoderChanged(DecoderType decoderType) {
      Log.d(PlayerActivity.logTag, "[onRestart]");
      PlayerActivity.applyPlaybackSpeed(this.activity, 0);
      if(this.activity.videoSurface != null) {
         this.activity.videoSurface.suspend();
      }

      if(this.activity.subtitleLoader != null) {
         this.activity.subtitleLoader.stop();
         this.activity.subtitleLoader = null;
      }

      if(this.activity.loadingDialog != null) {
         this.activity.loadingDialog.dismiss();
         PlayerActivity.clearLoadingDialog(this.activity);
      }

      // Hiding the subtitle holds SubtitleHandler's polling until the reopened media is prepared;
      // the onError flag is removed so it starts clear for the new decoder.
      this.activity.activityData.setShowSubtitle(false);
      this.activity.activityData.setForcedDecoderType(decoderType);
      SharedPreferences.Editor editor = this.activity.getSharedPreferences("DICE_SETTINGS", 0).edit();
      editor.remove("onError");
      editor.commit();
      // The media path serves as both the Uri and the path, with a null subtitle path.
      this.activity.openMedia(this.activity, Uri.parse(this.activity.activityData.getMediaPath()), this.activity.activityData.getMediaPath(), null);
   }
}
