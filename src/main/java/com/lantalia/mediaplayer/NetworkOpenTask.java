/*
 * Points activityData at a new media path, optionally attaches a subtitle path, and replaces the
 * activity's stream source with one opened from the Uri. It then posts message 2 to the activity's
 * handler.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

final class NetworkOpenTask implements Runnable {
   final PlayerActivity activity;
   private final Context context;
   private final String path;
   private final String subtitlePath;
   private final Uri uri;

   NetworkOpenTask(PlayerActivity activity, String path, String subtitlePath, Context context, Uri uri) {
      this.activity = activity;
      this.path = path;
      this.subtitlePath = subtitlePath;
      this.context = context;
      this.uri = uri;
   }

   public final void run() {
      this.activity.activityData.setMediaSource(this.path);
      // A null or empty subtitlePath leaves the media source's subtitle untouched.
      if(this.subtitlePath != null && this.subtitlePath.length() > 0) {
         this.activity.activityData.getMediaSource().setSubtitlePath(this.subtitlePath, true);
      }

      // Any previous stream source is closed and then dropped before a new one is opened; a
      // failure there is ignored.
      if(this.activity.streamSource != null) {
         try {
            this.activity.streamSource.close();
         } catch (Exception e) {
            ;
         }

         this.activity.streamSource = null;
      }

      this.activity.streamSource = StreamDataSource.open(this.context, this.uri);
      Message message = this.activity.messageHandler.obtainMessage(2);
      // Removing queued 2s before sending leaves a single pending message 2; the message just
      // obtained is not queued yet, so it survives the removal.
      this.activity.messageHandler.removeMessages(2);
      this.activity.messageHandler.sendMessage(message);
   }
}
