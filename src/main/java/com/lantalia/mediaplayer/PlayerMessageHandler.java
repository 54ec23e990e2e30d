/*
 * Runs PlayerActivity work on the looper of the thread that created the handler, chosen by
 * msg.what. Code 0 ends a touch gesture, 1 resumes and refreshes the controls, 2 starts playback,
 * 3 starts subtitles and 4 applies a zoom. Other codes are ignored. Codes 0 and 1 share the
 * activity's resumeNeeded flag, and each clears it after calling start.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;

final class PlayerMessageHandler extends Handler {
	final PlayerActivity activity;
	
	PlayerMessageHandler(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// In SEEK mode the controller's seek offset is applied before resuming. Touch mode returns
		// to NONE whatever the mode was.
		case 0:
			TouchMode mode = this.activity.activityData.getTouchMode();

			switch (mode) {
			case SEEK:
				if (this.activity.controller != null) {
					this.activity.controller.applySeekOffset();
				}
				// Clearing resumeNeeded keeps a later message from calling start again.
				if (this.activity.videoSurface != null && this.activity.resumeNeeded) {
					this.activity.videoSurface.start();
					this.activity.resumeNeeded = false;
				}
				break;
			
			default:
				;
			}

			this.activity.activityData.setTouchMode(TouchMode.NONE);
			break;
		
		case 1:
			if (this.activity.videoSurface != null && this.activity.resumeNeeded) {
				this.activity.videoSurface.start();
				this.activity.resumeNeeded = false;
			}

			if (this.activity.controller != null) {
				this.activity.controller.updatePlayPauseIcon();
			}

			// A failure to set the border is swallowed, so hasSubtitleOverride is still cleared.
			try {
				if (this.activity.subtitleView != null) {
					this.activity.subtitleView.setBorder(this.activity.activityData.getSubtitleBorders());
				}
			} catch (Exception e) {
			}

			this.activity.hasSubtitleOverride = false;
			break;
		
		case 2:
			this.activity.startPlayback();
			break;

		// Subtitle settings are loaded, then the track stored in activityData is selected, and
		// only then does the index refresh start.
		case 3:
			/* 자막 설정 가져오기 */
			PlayerActivity.onSubtitlesLoaded(this.activity);

			/* 자막 시작 */
			if (this.activity.subtitleLoader != null) {
				this.activity.subtitleLoader.selectTrack(this.activity.activityData.getSubtitleSelection());
			}
			
			/* 자막 인덱스 갱신 태스크 */
			this.activity.startSubtitleIndexControlDelay();
			
			// A road-play state (0 or above) means playback should stay paused once subtitles
			// start.
			if (this.activity.videoSurface != null && this.activity.activityData != null && this.activity.activityData.getPlayerState() >= 0) {
				this.activity.videoSurface.pause();
			}
			break;
		
		// arg1 holds the zoom as an integer. For example, 150 calls applyZoom(150.0f).
		case 4:
			this.activity.applyZoom(msg.arg1 * 1.0f);
			break;
		
		default:
			;
		}
	}
}
