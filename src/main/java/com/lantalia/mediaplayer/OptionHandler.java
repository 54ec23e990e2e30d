/*
 * Applies each setting changed in the settings dialog: the new value goes into activityData and,
 * where the activity has a live target, is read back and pushed to the video surface, subtitle
 * view, controller or subtitle loader. Subtitle settings that change how subtitles load set the
 * activity's ready flag instead of applying at once, and onSettingsClosed then restarts playback
 * when resumeNeeded and ready are both set. Most setters wrap their work in a try that swallows
 * any exception, so a failure skips only the remaining steps of that setter.
 */
package com.lantalia.mediaplayer;

import android.widget.FrameLayout;

import com.lantalia.mediaplayer.audio.SettingsListener;

final class OptionHandler implements SettingsListener {
   final PlayerActivity activity;

   OptionHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   /**
    * Nothing happens unless resumeNeeded was set, for example by SubtitleTouchHandler when it
    * pauses playback for a subtitle drag.
    */
   public final void onSettingsClosed() {
      if(this.activity.resumeNeeded) {
         if(this.activity.videoSurface != null) {
            this.activity.videoSurface.start();
         }

         // A changed setting marks the activity ready, so playback restarts once and the flag is
         // dropped to avoid a repeat restart. The restart keeps resumeNeeded, so its prepare
         // resumes playback instead of resetting the player, from the position it had reached;
         // the subtitle waits for that prepare, as after a decoder change.
         if(this.activity.ready) {
            // A missing surface gives position 0, and the start position is only set for a
            // positive value, so such a restart begins wherever startPlayback puts it.
            int position = this.activity.videoSurface != null ? this.activity.videoSurface.getCurrentPosition() : 0;
            // Hiding the subtitle keeps SubtitleHandler.onLoadFinished polling until
            // PlaybackHandler.onPrepared sets it back to true.
            this.activity.activityData.setShowSubtitle(false);
            this.activity.startPlayback();
            if(position > 0) {
               this.activity.videoSurface.setStartPosition(position);
            }
            this.activity.ready = false;
         } else {
            // With nothing changed, the start above already resumed playback, so the flag is
            // cleared here.
            this.activity.resumeNeeded = false;
         }
      }

   }

   public final void setAudioLatency(float value) {
      // The value is stored first and read back, so the surface gets whatever the stored
      // latency ends up as.
      this.activity.activityData.setAudioLatency(value);
      if(this.activity.videoSurface != null) {
         this.activity.videoSurface.setAudioLatency(this.activity.activityData.getAudioLatency());
      }

   }

   /**
    * The controller takes the raw value, while the surface is handed the stored screen-size
    * setting from activityData rather than value.
    */
   public final void setScreenSize(int value) {
      try {
         if(this.activity.controller != null) {
            this.activity.controller.setScreenType(value);
         }

         if(this.activity.videoSurface != null) {
            this.activity.videoSurface.setScreenSize(this.activity.activityData.getScreenSizeSetting());
         }
      } catch (Exception e) {
         ;
      }

   }

   public final void setRotation(String value) {
      try {
         // The rotation string is stored before the orientation is requested, so a failure in the
         // request still leaves it saved.
         this.activity.activityData.setRotation(value);
         PlayerActivity.requestOrientation(this.activity, value);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Turning the option off applies the stored brightness to the window straight away.
    */
   public final void setAutoBrightness(boolean enabled) {
      try {
         this.activity.activityData.setAutoBrightness(enabled);
         if(!enabled) {
            PlayerActivity.showBrightness(this.activity, this.activity.activityData.getBrightness());
         }
      } catch (Exception e) {
         ;
      }

   }

   public final void setBrightness(int value) {
      try {
         this.activity.activityData.setBrightness(value);
         // The brightness is only applied to the window when the brightness mode reads 0 (manual).
         if(this.activity.activityData.getBrightnessMode() == 0) {
            PlayerActivity.showBrightness(this.activity, this.activity.activityData.getBrightness());
         }
      } catch (Exception e) {
         ;
      }

   }

   public final void setSynctimeOption(String value) {
      try {
         // A non-numeric value throws here and is ignored, leaving the stored sync time untouched.
         int syncTime = Integer.parseInt(value);
         this.activity.activityData.setSubtitleSyncTime(syncTime);
         if(this.activity.subtitleLoader != null) {
            // A running subtitle loader takes the new step at once; without one, only the stored
            // value changes.
            this.activity.subtitleLoader.setSyncStep(syncTime);
         }
      } catch (Exception e) {
         ;
      }

   }

   public final void setSubtitleEnabled(boolean enabled) {
      try {
         // Turning subtitles off stops and drops the loader immediately, with no restart needed.
         if(!enabled) {
            if(this.activity.subtitleLoader != null) {
               this.activity.subtitleLoader.stop();
               this.activity.subtitleLoader = null;
            }
         } else if(!this.activity.activityData.isSubtitleEnabled()) {
            this.activity.ready = true;
         }

         this.activity.activityData.setSubtitleEnabled(enabled);
      } catch (Exception e) {
         ;
      }

   }

   public final void setSubtitleOrder(int order) {
      try {
         // ready is only set on a real change, so picking the same order again causes no restart;
         // the same rule holds for encoding and embedded subtitles below.
         if(this.activity.activityData.getSubtitleOrder() != order) {
            this.activity.ready = true;
         }

         this.activity.activityData.setSubtitleOrder(order);
      } catch (Exception e) {
         ;
      }

   }

   public final void setEncodingOption(String value) {
      try {
         // A null value throws here and is swallowed, so neither ready nor the stored encoding
         // changes.
         if(!value.equals(this.activity.activityData.getSubtitleEncoding())) {
            this.activity.ready = true;
         }

         this.activity.activityData.setSubtitleEncoding(value);
      } catch (Exception e) {
         ;
      }

   }

   public final void setEmbeddedEnabled(boolean enabled) {
      try {
         if(this.activity.activityData.isEmbeddedSubtitleEnabled() != enabled) {
            this.activity.ready = true;
         }

         this.activity.activityData.setEmbeddedSubtitleEnabled(enabled);
      } catch (Exception e) {
         ;
      }

   }

   public final void setSubtitleFont(String value) {
      try {
         this.activity.activityData.setSubtitleFont(value);
         // The font is stored before applySubtitleTypeface runs, so a failure there still leaves
         // the choice saved.
         this.activity.applySubtitleTypeface();
      } catch (Exception e) {
         ;
      }

   }

   public final void setSubtitleBold(boolean enabled) {
      try {
         this.activity.activityData.setSubtitleBold(enabled);
         // As with shadow, color, borders and font size, the value is stored and read back for
         // subtitleView; a null view throws, the exception is swallowed, and the stored value
         // stays.
         this.activity.subtitleView.setBold(this.activity.activityData.isSubtitleBold());
      } catch (Exception e) {
         ;
      }

   }

   public final void setSavePosition(int position) {
      try {
         this.activity.activityData.setSubtitleSavePosition(position);
      } catch (Exception e) {
         ;
      }

   }

   public final void setGestureSeekRange(String value) {
      try {
         // A non-numeric range throws before anything is stored, leaving the old range.
         int option = Integer.parseInt(value);
         this.activity.activityData.setGestureSeekRange(option);
      } catch (Exception e) {
         ;
      }

   }

   public final void setSubtitleShadow(boolean enabled) {
      try {
         this.activity.activityData.setSubtitleShadow(enabled);
         this.activity.subtitleView.setShadow(this.activity.activityData.isSubtitleShadow());
      } catch (Exception e) {
         ;
      }

   }

   public final void setGravity(int gravity) {
      try {
         this.activity.activityData.setSubtitleGravity(gravity);
         // The new layout params OR the given gravity with 80, so that bit is always set whatever
         // gravity arrives.
         this.activity.subtitleView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, gravity | 80));
      } catch (Exception e) {
         ;
      }

   }

   public final void setGestureEnabled(boolean enabled) {
      try {
         this.activity.activityData.setGestureEnabled(enabled);
      } catch (Exception e) {
         ;
      }

   }

   public final void setSubtitleColor(int value) {
      try {
         this.activity.activityData.setSubtitleColor(value);
         this.activity.subtitleView.setTextColor(this.activity.activityData.getSubtitleColor());
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Not wrapped in try, like setAudioLatency and setVolumeBoost, so any exception from these
    * calls reaches the caller.
    */
   public final void setUseAudioLatency(boolean enabled) {
      this.activity.activityData.setUseAudioLatency(enabled);
      // The stored latency reads 0 while the switch is off, and the surface gets it at once.
      if(this.activity.videoSurface != null) {
         this.activity.videoSurface.setAudioLatency(this.activity.activityData.getAudioLatency());
      }
   }

   public final void setSubtitleBorders(int value) {
      try {
         this.activity.activityData.setSubtitleBorders(value);
         this.activity.subtitleView.setBorder(this.activity.activityData.getSubtitleBorders());
      } catch (Exception e) {
         ;
      }

   }

   public final void setSubtitleFontSize(int value) {
      try {
         this.activity.activityData.setSubtitleFontSize(value);
         this.activity.subtitleView.setTextSize(this.activity.activityData.getSubtitleFontSize());
      } catch (Exception e) {
         ;
      }

   }

   public final void setGestureSeekRow(int value) {
      try {
         // Like the gesture switch, seek range, side options and seek interval, the row is only
         // stored; nothing is applied to a view or the surface here.
         this.activity.activityData.setGestureSeekRow(value);
      } catch (Exception e) {
         ;
      }

   }

   public final void setGestureLeftOption(int value) {
      try {
         this.activity.activityData.setGestureLeftOption(value);
      } catch (Exception e) {
         ;
      }

   }

   public final void setGestureRightOption(int value) {
      try {
         this.activity.activityData.setGestureRightOption(value);
      } catch (Exception e) {
         ;
      }

   }

   public final void setSeekInterval(int value) {
      try {
         this.activity.activityData.setSeekInterval(value);
      } catch (Exception e) {
         ;
      }

   }

   public final void setVolumeBoost(int value) {
      this.activity.activityData.setVolumeBoost(value);
      // The boost is read back from activityData before reaching the surface;
      // PlaybackHandler.onPrepared reapplies the same stored value after each prepare.
      if(this.activity.videoSurface != null) {
         this.activity.videoSurface.setVolumeBooster(this.activity.activityData.getVolumeBoost());
      }

   }
}
