package com.lantalia.mediaplayer;

import android.widget.FrameLayout;

import com.lantalia.mediaplayer.audio.SettingsListener;

final class OptionHandler implements SettingsListener {
   final PlayerActivity activity;

   OptionHandler(PlayerActivity activity) {
      this.activity = activity;
   }

   /**
    * Runs only if playback was paused for the settings panel; the flag is cleared so a second
    * close does nothing.
    */
   public final void onSettingsClosed() {
      if(this.activity.resumeNeeded) {
         if(this.activity.videoSurface != null) {
            this.activity.videoSurface.resume();
         }

         this.activity.resumeNeeded = false;
         // A changed setting marks the activity ready, so playback restarts once and the flag is
         // dropped to avoid a repeat restart.
         if(this.activity.ready) {
            this.activity.startPlayback();
            this.activity.ready = false;
         }
      }

   }

   public final void setFloatOption(float value) {
      // The value is stored first and read back, so the surface gets whatever the stored
      // brightness ends up as.
      this.activity.activityData.setBrightness(value);
      if(this.activity.videoSurface != null) {
         this.activity.videoSurface.setBrightness(this.activity.activityData.getBrightness());
      }

   }

   /**
    * Failures are swallowed, so a bad mode leaves playback running with the previous setting.
    */
   public final void setIntOption(int value) {
      try {
         if(this.activity.controller != null) {
            this.activity.controller.setMode(value);
         }

         if(this.activity.videoSurface != null) {
            this.activity.videoSurface.setVolume(this.activity.activityData.getVolume());
         }
      } catch (Exception e) {
         ;
      }

   }

   public final void setStringOption(String value) {
      try {
         this.activity.activityData.setOrientation(value);
         this.activity.applyOrientation(value);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Turning the option off writes the stored last position back to the activity straight away.
    */
   public final void setBoolOption(boolean enabled) {
      try {
         this.activity.activityData.setPlayOnResume(enabled);
         if(!enabled) {
            this.activity.setLastPosition(this.activity.activityData.getLastPosition());
         }
      } catch (Exception e) {
         ;
      }

   }

   public final void setFontSizeOption(int value) {
      try {
         this.activity.activityData.setSpeed((float)value);
         // The position is only pushed back when decode mode reads 0.
         if(this.activity.activityData.getDecodeMode() == 0) {
            this.activity.setLastPosition(this.activity.activityData.getLastPosition());
         }
      } catch (Exception e) {
         ;
      }

   }

   public final void setSynctimeOption(String value) {
      try {
         // A non-numeric value throws here and is ignored, leaving the stored index untouched.
         int syncTime = Integer.parseInt(value);
         this.activity.activityData.setSubtitleIndex(syncTime);
         if(this.activity.subtitleLoader != null) {
            this.activity.subtitleLoader.setSyncTime(syncTime);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Disabling releases the loader and nulls it so later callbacks skip it; enabling from off
    * marks a restart.
    */
   public final void setSubtitleEnabled(boolean enabled) {
      try {
         if(!enabled) {
            if(this.activity.subtitleLoader != null) {
               this.activity.subtitleLoader.release();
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
         // Only a real change marks the activity ready; picking the same value again does not
         // restart.
         if(this.activity.activityData.getAudioIndex() != order) {
            this.activity.ready = true;
         }

         this.activity.activityData.setAudioIndex(order);
      } catch (Exception e) {
         ;
      }

   }

   public final void setEncodingOption(String value) {
      try {
         // A null value throws here and is swallowed, so nothing is stored.
         if(!value.equals(this.activity.activityData.getSubtitlePath())) {
            this.activity.ready = true;
         }

         this.activity.activityData.setSubtitlePath(value);
      } catch (Exception e) {
         ;
      }

   }

   public final void setEmbeddedEnabled(boolean enabled) {
      try {
         if(this.activity.activityData.isAudioEnabled() != enabled) {
            this.activity.ready = true;
         }

         this.activity.activityData.setAudioEnabled(enabled);
      } catch (Exception e) {
         ;
      }

   }

   public final void setDisplayOption(String value) {
      try {
         this.activity.activityData.setSubtitleFont(value);
         this.activity.applySubtitleTypeface();
      } catch (Exception e) {
         ;
      }

   }

   public final void setDisplayEnabled(boolean enabled) {
      try {
         this.activity.activityData.setSubtitleItalic(enabled);
         this.activity.subtitleView.setEdgeColor(this.activity.activityData.getSubtitleOutline());
      } catch (Exception e) {
         ;
      }

   }

   public final void setSavePosition(int position) {
      try {
         this.activity.activityData.setSavePosition(position);
      } catch (Exception e) {
         ;
      }

   }

   public final void setGestureOption(String value) {
      try {
         int option = Integer.parseInt(value);
         this.activity.activityData.setGestureOption(option);
      } catch (Exception e) {
         ;
      }

   }

   public final void setGestureEnabled(boolean enabled) {
      try {
         this.activity.activityData.setSubtitleBold(enabled);
         this.activity.subtitleView.setTextColor(this.activity.activityData.getSubtitleColor());
      } catch (Exception e) {
         ;
      }

   }

   public final void setGravity(int gravity) {
      try {
         this.activity.activityData.setSubtitleGravity(gravity);
         // -2 is wrap_content in both directions; 80 is Gravity.BOTTOM, so the view always sticks
         // to the bottom edge.
         this.activity.subtitleView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, gravity | 80));
      } catch (Exception e) {
         ;
      }

   }

   public final void setSeekEnabled(boolean enabled) {
      try {
         this.activity.activityData.setSeekEnabled(enabled);
      } catch (Exception e) {
         ;
      }

   }

   public final void setSeekOption(int value) {
      try {
         this.activity.activityData.setSubtitleSize(value);
         this.activity.subtitleView.setTextColor(this.activity.activityData.getSubtitleSize());
      } catch (Exception e) {
         ;
      }

   }

   public final void setAudioEnabled(boolean enabled) {
      this.activity.activityData.setKeepScreenOn(enabled);
   }

   public final void setAudioOption(int value) {
      try {
         this.activity.activityData.setTimeOffset(value);
         this.activity.subtitleView.setBottomMargin(this.activity.activityData.getBottomPadding());
      } catch (Exception e) {
         ;
      }

   }

   public final void setAudioChannel(int value) {
      try {
         this.activity.activityData.setSubtitleEdgeColor(value);
         this.activity.subtitleView.setEdgeColor(this.activity.activityData.getGravity());
      } catch (Exception e) {
         ;
      }

   }

   public final void setAudioTrack(int value) {
      try {
         this.activity.activityData.setAudioChannel(value);
      } catch (Exception e) {
         ;
      }

   }

   public final void setVolumeOption(int value) {
      try {
         this.activity.activityData.setVolumeLevel(value);
      } catch (Exception e) {
         ;
      }

   }

   public final void setBrightnessOption(int value) {
      try {
         this.activity.activityData.setBrightnessLevel(value);
      } catch (Exception e) {
         ;
      }

   }

   public final void setSpeedOption(int value) {
      try {
         this.activity.activityData.setLanguage(value);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Not wrapped in try, so an exception here reaches the caller.
    */
   public final void setLanguageOption(int value) {
      this.activity.activityData.setDecodeOption(value);
      if(this.activity.videoSurface != null) {
         this.activity.videoSurface.setDecodeMode(this.activity.activityData.getAudioChannel());
      }

   }
}
