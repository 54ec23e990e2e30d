/*
 * Carries out player commands for PlayerActivity. Each method reads the activity's shared fields,
 * mainly activityData, videoSurface and controller. It acts on the video surface or the settings
 * and then asks the controller, when present, to show a short text message. Seeking is gated by
 * activityData's landscape lock flag, and speed changes are skipped for the STOCK decoder. The
 * name, size and current-time requests and popupPlayOff do nothing.
 */
package com.lantalia.mediaplayer;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lantalia.mediaplayer.util.MediaUtils;

final class PlayerControlCallback implements PlayerControl {
	final PlayerActivity activity;
	
	PlayerControlCallback(PlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Stop ends the whole activity rather than stopping the surface.
	 */
	@Override
	public final void stop() {
		activity.finish();
	}

	/**
	 * percent outside 0 to 100 is ignored. The duration is divided by 100 before multiplying, so
	 * up to 99 ms is lost. For example, a duration of 125,099 ms at 40 percent gives 1250 * 40 =
	 * 50,000 ms.
	 */
	@Override
	public final void seekTo(int percent) {
		boolean canSeek = this.activity.activityData.isLandscapeLocked();
		
		if (canSeek && this.activity.videoSurface != null) {
			if (percent >= 0 && percent <= 100) {
				int total = this.activity.videoSurface.getDuration();
				int p = 0;
				p = total / 100 * percent;
				
				this.activity.videoSurface.seekTo(p);
				
				final String message = String.format("seek (%d percent)", percent);
				
				if (this.activity.controller != null) {
					this.activity.controller.showMessageDelayed(message, this.activity.messageTextSize, 1000);
				}
			}
		}
	}

	/**
	 * Only HDMI_PLUGGED is handled. A state of true hides the video surface and false shows it,
	 * and a missing state extra counts as false.
	 */
	@Override
	public final void handleIntent(Intent intent) {
		if (intent.getAction().equals("android.intent.action.HDMI_PLUGGED")) {
	        boolean plugged = intent.getBooleanExtra("state", false);
	        Log.d(PlayerActivity.logTag, intent.getAction() + " : " + intent.getBooleanExtra("state", true));
	        if (plugged) {
	        	this.activity.videoSurface.setVisibility(View.INVISIBLE);
	        } else {
	        	this.activity.videoSurface.setVisibility(View.VISIBLE);
	        }
	    }
	}

	/**
	 * Null or empty paths are ignored. Any other path goes to the activity's file selection
	 * listener as if it were picked there.
	 */
	@Override
	public final void setSubtitle(String path) {
		if (this.activity.fileSelectListener != null && path != null && path.length() > 0) {
			this.activity.fileSelectListener.onPathSelected(path);
		}
	}

	/**
	 * Acts only in screen-off mode, passing locked through to setSeekActive.
	 */
	@Override
	public final void setScreenOff(boolean locked) {
		if (this.activity.activityData != null && this.activity.activityData.isScreenOffMode() && this.activity.videoSurface != null) {
			this.activity.videoSurface.setSeekActive(locked);
		}
	}

	@Override
	public final void play() {
		if (this.activity.videoSurface != null) {
			this.activity.videoSurface.start();
			
			if (this.activity.controller != null) {
				this.activity.controller.showMessageDelayed("start", this.activity.messageTextSize, 1000);
			}
		}
	}

	@Override
	public final void pause() {
		if (this.activity.videoSurface != null) {
			this.activity.videoSurface.pause();
			
			if (this.activity.controller != null) {
				this.activity.controller.showMessageDelayed("pause", this.activity.messageTextSize, 1000);
			}
		}
	}

	/**
	 * The seek interval is in seconds, since it is multiplied by 1000 against millisecond
	 * positions, and rewind raises it to at least 12. For example, an interval of 10 becomes 12,
	 * and at 5,000 ms the target is 5,000 - 12,000 = -7,000, which is passed to seekTo as it is.
	 */
	@Override
	public final void rewind() {
		boolean canSeek = this.activity.activityData.isLandscapeLocked();
		
		if (canSeek) {
			int rew = this.activity.activityData.getSeekInterval();
			if (rew < 12) {
				rew = 12;
			}

			if (this.activity.videoSurface != null) {
				int p = this.activity.videoSurface.getCurrentPosition() - rew * 1000;
				
				this.activity.videoSurface.seekTo(p);

				CharSequence time = MediaUtils.formatDurationOrUnknown(p);
				final String message = String.format("rew (current : %s)", time);
				
				if (this.activity.controller != null) {
					this.activity.controller.showMessageDelayed(message, this.activity.messageTextSize, 1000);
				}
			}
		}
	}

	/**
	 * Unlike rewind, no minimum interval is applied. For example, an interval of 10 at 30,000 ms
	 * seeks to 40,000 ms.
	 */
	@Override
	public final void fastForward() {
		boolean canSeek = this.activity.activityData.isLandscapeLocked();
		
		if (canSeek && this.activity.videoSurface != null) {
			int ffm = this.activity.activityData.getSeekInterval();

			int p = this.activity.videoSurface.getCurrentPosition() + ffm * 1000;
			
			this.activity.videoSurface.seekTo(p);

			CharSequence time = MediaUtils.formatDurationOrUnknown(p);
			final String message = String.format("ff (current : %s)", time);
			
			if (this.activity.controller != null) {
				this.activity.controller.showMessageDelayed(message, this.activity.messageTextSize, 1000);
			}
		}
	}

	@Override
	public final void speedUp() {
		// Nothing happens without a surface, activity data and a media source. This class places
		// no bound on the step.
		if (this.activity.videoSurface != null && this.activity.activityData != null && this.activity.activityData.getMediaSource() != null) {
			DecoderType type = this.activity.activityData.getDecoderType();

			if (type != DecoderType.STOCK) {
				/*
				 * plus 10%
				 */
				int idx = this.activity.activityData.getSpeedStep();
				idx++;
				this.activity.videoSurface.setSpeedStep(idx);

				// The label reads the stored index, not idx, so it shows the new speed only if
				// setSpeedStep updates activityData. For example, index 2 gives x1.2.
				float s = (this.activity.activityData.getSpeedStep() * 10 + 100.0f) / 100.0f;

				final String message = String.format("speed up(current : x%1.1f)", s);

				if (this.activity.controller != null) {
					this.activity.controller.showMessageDelayed(message, this.activity.messageTextSize, 1000);
				}
			}
		}
	}

	@Override
	public final void speedDown() {
		if (this.activity.videoSurface != null && this.activity.activityData != null && this.activity.activityData.getMediaSource() != null) {
			DecoderType type = this.activity.activityData.getDecoderType();
			if (type != DecoderType.STOCK) {
				/*
				 * minus 10%
				 */
				int idx = this.activity.activityData.getSpeedStep();
				idx--;
				this.activity.videoSurface.setSpeedStep(idx);

				// Each step is 10 percent. For example, step -1 gives (-10 + 100) / 100 = 0.9,
				// shown as x0.9.
				float s = (this.activity.activityData.getSpeedStep() * 10 + 100.0f) / 100.0f;

				final String message = String.format("speed down(current : x%1.1f)", s);

				if (this.activity.controller != null) {
					this.activity.controller.showMessageDelayed(message, this.activity.messageTextSize, 1000);
				}
			}
		}
	}

	/**
	 * Popup play on only asks the decoder listener to reset.
	 */
	@Override
	public final void popupPlayOn() {
		if (this.activity.decoderListener != null) {
			this.activity.decoderListener.onDecoderReset();
		}
	}

	@Override
	public final void popupPlayOff() {
	}

	@Override
	public final void volumeDown() {
		// The new level is shown right away; bounds handling is left to volumeDown and volumeUp.
		this.activity.activityData.volumeDown();
		PlayerActivity.showVolume(this.activity, this.activity.activityData.getVolume());
	}

	@Override
	public final void volumeUp() {
		this.activity.activityData.volumeUp();
		PlayerActivity.showVolume(this.activity, this.activity.activityData.getVolume());
	}

	/**
	 * The mute flag is only stored in activityData; this class does not touch the surface.
	 */
	@Override
	public final void muteOn() {
		this.activity.activityData.setMute(true);
		
		if (this.activity.controller != null) {
			this.activity.controller.showMessageDelayed("Mute", this.activity.messageTextSize, 1000);
		}
	}

	@Override
	public final void muteOff() {
		this.activity.activityData.setMute(false);
		
		if (this.activity.controller != null) {
			this.activity.controller.showMessageDelayed("UnMute", this.activity.messageTextSize, 1000);
		}
	}

	/**
	 * true means up and false means down for adjustSubtitleSync. Without a screenLockController,
	 * nothing happens.
	 */
	@Override
	public final void subtitleSyncUp() {
		if (this.activity.screenLockController != null) {
			this.activity.screenLockController.adjustSubtitleSync(true);
		}
	}

	@Override
	public final void subtitleSyncDown() {
		if (this.activity.screenLockController != null) {
			this.activity.screenLockController.adjustSubtitleSync(false);
		}
	}

	@Override
	public final void requestFileName() {
	}

	@Override
	public final void requestFileSize() {
	}

	@Override
	public final void requestCurrentTime() {
	}
}
